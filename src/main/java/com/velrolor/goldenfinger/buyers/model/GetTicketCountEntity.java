/*
 * Plain holder for a two-field server answer. success is a String rather than a boolean, so any
 * test of it works on its text.
 */
package com.velrolor.goldenfinger.buyers.model;

/**
 * Answer of order/receiverDelete, order/updateReceiver and ticket/getTicketCount: {success, message}.
 */
public class GetTicketCountEntity {
    private String success;
    private String message;

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
