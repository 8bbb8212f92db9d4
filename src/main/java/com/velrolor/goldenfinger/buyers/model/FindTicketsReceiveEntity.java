/*
 * Data holder for a reply carrying a textual success flag and a message, filled through its
 * setters.
 */
package com.velrolor.goldenfinger.buyers.model;

/**
 * Answer of ticket/findTicketsReceive: {success, message}.
 */
public class FindTicketsReceiveEntity {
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
