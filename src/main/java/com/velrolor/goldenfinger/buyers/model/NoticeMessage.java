/*
 * Every one of the seven fields has a setter, but only receivedTime, title and content have
 * getters. messageId, sentTime, targetId and userId can be stored but not read back through this
 * class.
 */
package com.velrolor.goldenfinger.buyers.model;

/**
 * A stored system message (tables notice, BuyerMsg and SellerMsg); the times are milliseconds.
 */
public class NoticeMessage {
    private String messageId;
    /**
     * Held as long rather than String, so messages can be ordered by time without parsing.
     */
    private long receivedTime;
    private long sentTime;
    private String targetId;
    private String title;
    private String content;
    private String userId;

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
