/*
 * Stand-in for Google Play services' GoogleCloudMessaging, which no registry serves. There is no
 * GCM connection here: register hands out a registration id for the sender (the same one each time
 * in a process), and send delivers the message at once to this app's own GCM receiver as the
 * com.google.android.c2dm.intent.RECEIVE broadcast that GCM would deliver.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final Map<String, String> registrations = new HashMap<String, String>();
    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GoogleCloudMessaging(context);
        }
        return instance;
    }

    /** Returns the registration id of this app for the first sender. */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null) {
            throw new IOException("MISSING_SENDER");
        }
        String key = context.getPackageName() + "|" + senderIds[0];
        synchronized (registrations) {
            String id = registrations.get(key);
            if (id == null) {
                id = senderIds[0] + ":" + UUID.randomUUID().toString().replace("-", "");
                registrations.put(key, id);
            }
            return id;
        }
    }

    /** Delivers data to this app's GCM receiver as a message from "to". */
    public void send(String to, String msgId, Bundle data) throws IOException {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtras(data);
        intent.putExtra("from", to);
        intent.putExtra("google.message_id", msgId);
        context.sendOrderedBroadcast(intent, null);
    }

    /** The type of a received GCM intent: the "message_type" extra, or a plain message. */
    public String getMessageType(Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
