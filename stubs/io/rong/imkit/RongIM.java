// Stand-in for the RongCloud IMKit entry point used by this project. It runs no IM service:
// connect accepts the tokens the server replacement issues ("im-<userId>"), and a message
// handed to receive() goes to the listeners as the IM service would deliver it.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class RongIM {

    static final String TOKEN_PREFIX = "im-";

    private static final RongIM instance = new RongIM();
    private static final RongIMClientWrapper client = new RongIMClientWrapper();

    private RongIM() {
    }

    /** Keeps the application context (see RongContext.getInstance()) and starts with no listeners. */
    public static void init(Context context) {
        RongContext.init(context);
        RongIMClientWrapper.clear();
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Connects with an IM token; the callback comes on the main looper. A token "im-<userId>"
     * answers onSuccess(userId), any other token onTokenIncorrect().
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        final String userId = token != null && token.startsWith(TOKEN_PREFIX)
                ? token.substring(TOKEN_PREFIX.length()) : "";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (userId.isEmpty()) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(userId);
                }
            }
        });
    }

    /** Hands a message to every listener set through RongIMClientWrapper, as the IM service delivers one. */
    public static void receive(Message message) {
        RongIMClientWrapper.deliver(message);
    }

    public RongIMClientWrapper getRongIMClient() {
        return client;
    }

    /** Opens the private conversation with targetId through a view intent. */
    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath("private")
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Ends the connection; this stand-in keeps none. */
    public void disconnect() {
    }
}
