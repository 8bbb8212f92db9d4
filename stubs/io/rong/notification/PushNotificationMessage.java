// Stand-in for the RongCloud IM push notification message used by this project.
// It is a Message here because RongCloudEvent hands one to code that takes a Message.
package io.rong.notification;

import io.rong.imlib.model.Message;

public class PushNotificationMessage extends Message {

    public PushNotificationMessage() {
    }
}
