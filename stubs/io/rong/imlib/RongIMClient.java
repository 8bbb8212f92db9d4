// Stand-in for the RongCloud IM client library (callback and listener types) used by this project.
package io.rong.imlib;

import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

public final class RongIMClient {

    private RongIMClient() {
    }

    /** Answer to RongIM.connect. */
    public interface ConnectCallback {
        void onSuccess(String userId);

        void onError(ErrorCode errorCode);

        void onTokenIncorrect();
    }

    /** Connection error. The stand-in answers a bad token with onTokenIncorrect, never with an error. */
    public enum ErrorCode {
        ;

        public String getMessage() {
            return name();
        }
    }

    /** Receives the messages the IM service delivers; left is the number still to come. */
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** Receives push notification messages. */
    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage message);
    }
}
