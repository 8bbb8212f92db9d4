// Stand-in for the RongCloud IMKit client wrapper used by this project: keeps the message listeners.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class RongIMClientWrapper {

    private static final List<RongIMClient.OnReceiveMessageListener> listeners =
            new ArrayList<RongIMClient.OnReceiveMessageListener>();

    RongIMClientWrapper() {
    }

    /** Adds a listener; every listener set so far keeps receiving. */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /** Forgets every listener (RongIM.init starts the client afresh, as in a new process). */
    static void clear() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    static void deliver(Message message) {
        List<RongIMClient.OnReceiveMessageListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<RongIMClient.OnReceiveMessageListener>(listeners);
        }
        for (RongIMClient.OnReceiveMessageListener listener : copy) {
            listener.onReceived(message, 0);
        }
    }
}
