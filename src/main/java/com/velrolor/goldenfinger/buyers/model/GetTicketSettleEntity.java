/*
 * Carries a response with success and message strings and a list of ResultValueEntity rows. Each
 * row holds a ticket id, a shopkeeper id and name, and a boolean check flag. The flag is false
 * until setIsCheck runs, so rows that were never flagged read as unchecked.
 */
package com.velrolor.goldenfinger.buyers.model;

import java.util.List;

public class GetTicketSettleEntity {

    private String success;
    private String message;
    private List<ResultValueEntity> resultValue;

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultValue(List<ResultValueEntity> resultValue) {
        this.resultValue = resultValue;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<ResultValueEntity> getResultValue() {
        return resultValue;
    }

    public static class ResultValueEntity {

        /**
         * ticketId is an int, so a row whose id was never set reads 0 rather than null.
         */
        private int ticketId;
        private String shopKeeperId;
        private String shopkeeperName;
        /**
         * The flag is read through isCheck() but written through setIsCheck(), so the getter and
         * setter use different method names.
         */
        private boolean isCheck;

        public boolean isCheck() {
            return isCheck;
        }

        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }

        public void setTicketId(int ticketId) {
            this.ticketId = ticketId;
        }

        public void setShopKeeperId(String shopKeeperId) {
            this.shopKeeperId = shopKeeperId;
        }

        public void setShopkeeperName(String shopkeeperName) {
            this.shopkeeperName = shopkeeperName;
        }

        public int getTicketId() {
            return ticketId;
        }

        public String getShopKeeperId() {
            return shopKeeperId;
        }

        public String getShopkeeperName() {
            return shopkeeperName;
        }
    }
}
