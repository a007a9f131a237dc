/*
 * Stand-in for the Facebook SDK 3.x Request. Facebook's Graph servers cannot be reached here, so a
 * small in-memory Graph answers: "me" gives the stand-in user, and a status update stored for that
 * user comes back with its new post id. As in the SDK, executeAsync works off the main thread and
 * calls back on it.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphPlace;
import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    /** The stand-in Graph's posts, by post id. */
    static final Map<String, String> posts = new HashMap<String, String>();
    private static final AtomicInteger lastPost = new AtomicInteger();

    private final Session session;
    private final String graphPath;
    private final Map<String, String> parameters;
    private final Callback callback;

    private Request(Session session, String graphPath, Map<String, String> parameters, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, new Callback() {
            @Override
            public void onCompleted(Response response) {
                if (callback != null) {
                    GraphObject me = response.getGraphObject();
                    callback.onCompleted(me == null ? null : me.cast(GraphUser.class), response);
                }
            }
        });
    }

    public static Request newStatusUpdateRequest(Session session, String message, GraphPlace place,
                                                 List<GraphUser> tags, Callback callback) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("message", message);
        if (place != null) {
            parameters.put("place", place.getId());
        }
        if (tags != null && !tags.isEmpty()) {
            StringBuilder ids = new StringBuilder();
            for (GraphUser tag : tags) {
                ids.append(ids.length() == 0 ? "" : ",").append(tag.getId());
            }
            parameters.put("tags", ids.toString());
        }
        return new Request(session, "me/feed", parameters, callback);
    }

    /**
     * Returns void here, while the SDK's executeAsync returns the RequestAsyncTask it starts.
     */
    public void executeAsync() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = execute();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompleted(response);
                        }
                    }
                });
            }
        }).start();
    }

    private Response execute() {
        if (session == null || !session.isOpened()) {
            return new Response(null, new FacebookRequestError(2500, "An active access token must be used."));
        }
        Map<String, Object> result = new HashMap<String, Object>();
        if ("me".equals(graphPath)) {
            result.put("id", Session.USER_ID);
            result.put("name", Session.USER_NAME);
        } else {
            if (!session.getPermissions().contains("publish_actions")) {
                return new Response(null, new FacebookRequestError(200, "The user hasn't authorized the application to perform this action"));
            }
            String message = parameters.get("message");
            if (message == null || message.trim().length() == 0) {
                return new Response(null, new FacebookRequestError(100, "Missing message or attachment"));
            }
            String id = Session.USER_ID + "_" + lastPost.incrementAndGet();
            synchronized (posts) {
                posts.put(id, message);
            }
            result.put("id", id);
        }
        return new Response(GraphObjects.create(result), null);
    }
}
