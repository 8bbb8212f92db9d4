// Stand-in for the RongCloud IM message model used by this project.
package io.rong.imlib.model;

/**
 * Holds a message's content, conversation type, ids, times and sender in plain fields; objectName
 * has no setter here, so getObjectName returns null in this stub.
 */
public class Message {

    private MessageContent content;
    private Conversation.ConversationType conversationType;
    private int messageId;
    private long receivedTime;
    private long sentTime;
    private String targetId;
    private String objectName;
    private String senderUserId;

    public Message() {
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }
}
