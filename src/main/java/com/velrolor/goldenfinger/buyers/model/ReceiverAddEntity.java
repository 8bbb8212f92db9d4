/*
 * Two-field answer with a String success flag. It has the same shape as GetTicketCountEntity but
 * is a separate type.
 */
package com.velrolor.goldenfinger.buyers.model;

/**
 * Answer of order/receiverAdd: {success, message}.
 */
public class ReceiverAddEntity {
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
