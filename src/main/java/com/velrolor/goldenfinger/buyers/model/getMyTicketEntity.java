/*
 * Carries a ticket-list response made of success, message and code strings plus a list of
 * GetMyTicketResult entries, one per ticket. Each entry holds the ticket id and remaining count as
 * ints, and the tenant id as an int alongside its short name. It also holds logo, recommender
 * name, status, shopkeeper mobile and content as text. Nothing is validated or derived: each
 * setter stores its argument and each getter returns it.
 */
package com.velrolor.goldenfinger.buyers.model;

import java.util.List;

/**
 * Like the other responses, but it also has a code field ("5000" asks the user to log in again).
 */
public class getMyTicketEntity {
    private String success;

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultValue(List<GetMyTicketResult> resultValue) {
        this.resultValue = resultValue;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<GetMyTicketResult> getResultValue() {
        return resultValue;
    }

    /**
     * message, resultValue and code are declared after the accessors that use them, which Java
     * allows, and all three start as null.
     */
    private String message;
    private List<GetMyTicketResult> resultValue;

    /**
     * code is a String, so a test for the value named in the class comment must match its exact
     * text rather than a number.
     */
    private String code;

    public static class GetMyTicketResult {
        private int ticketId;
        private String logo;
        private String recommendName;
        /**
         * tenantId is an int here, unlike the String tenantId in CheckBeShopkeeperEntity, so
         * matching the two needs a conversion.
         */
        private int tenantId;
        private String tenantShortName;
        /**
         * status is free text, and no fixed set of values is enforced here.
         */
        private String status;
        /**
         * remaining defaults to 0, so an entry whose remaining was never set cannot be told apart
         * from one with nothing left.
         */
        private int remaining;
        private String shopkeeperMobile;
        private String content;

        public String getTenantShortName() {
            return tenantShortName;
        }

        public void setTenantShortName(String tenantShortName) {
            this.tenantShortName = tenantShortName;
        }

        public void setTicketId(int ticketId) {
            this.ticketId = ticketId;
        }

        public void setRemaining(int remaining) {
            this.remaining = remaining;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTenantId(int tenantId) {
            this.tenantId = tenantId;
        }

        public void setRecommendName(String recommendName) {
            this.recommendName = recommendName;
        }

        public void setShopkeeperMobile(String shopkeeperMobile) {
            this.shopkeeperMobile = shopkeeperMobile;
        }

        public int getTicketId() {
            return ticketId;
        }

        public int getRemaining() {
            return remaining;
        }

        public String getLogo() {
            return logo;
        }

        public String getContent() {
            return content;
        }

        public String getStatus() {
            return status;
        }

        public int getTenantId() {
            return tenantId;
        }

        public String getRecommendName() {
            return recommendName;
        }

        public String getShopkeeperMobile() {
            return shopkeeperMobile;
        }
    }


}
