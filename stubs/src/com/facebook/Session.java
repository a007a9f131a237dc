/*
 * Stand-in for the Facebook SDK 3.x Session. Facebook's sign-in servers cannot be reached here, so a
 * session opens at once for one stand-in user and is granted the permissions asked for. As in the
 * SDK, state changes reach the callbacks later, on the main thread.
 */
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class NewPermissionsRequest {
        final List<String> permissions;

        /**
         * The activity is dropped, so no permission screen appears, unlike the SDK, which uses it
         * to ask the user.
         */
        public NewPermissionsRequest(Activity activity, String... permissions) {
            this.permissions = Arrays.asList(permissions);
        }
    }

    static final String USER_ID = "100000000000001";
    static final String USER_NAME = "Stand-in User";

    private static Session activeSession;
    /** Callbacks that follow whichever session is active (UiLifecycleHelper's). */
    static final List<StatusCallback> activeSessionCallbacks = new CopyOnWriteArrayList<StatusCallback>();

    private final List<StatusCallback> callbacks = new CopyOnWriteArrayList<StatusCallback>();
    private final List<String> permissions = Collections.synchronizedList(new ArrayList<String>());
    private volatile SessionState state = SessionState.CREATED;

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * The activity and allowLoginUI are ignored and the session always opens. The SDK shows its
     * login UI when allowed, and otherwise opens only from a cached token.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session();
        activeSession = session;
        if (callback != null) {
            session.callbacks.add(callback);
        }
        session.setState(SessionState.OPENED);
        return session;
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (!isOpened()) {
            throw new UnsupportedOperationException("Session: new permissions need an open session.");
        }
        for (String permission : request.permissions) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
        setState(SessionState.OPENED_TOKEN_UPDATED);
    }

    public void closeAndClearTokenInformation() {
        permissions.clear();
        setState(SessionState.CLOSED);
    }

    private void setState(final SessionState newState) {
        state = newState;
        final List<StatusCallback> targets = new ArrayList<StatusCallback>(callbacks);
        if (this == activeSession) {
            targets.addAll(activeSessionCallbacks);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : targets) {
                    callback.call(Session.this, newState, null);
                }
            }
        });
    }
}
