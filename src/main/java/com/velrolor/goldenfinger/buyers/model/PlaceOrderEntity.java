/*
 * Mirrors the nested answer. The outer success and message sit beside a resultValue object, whose
 * nested class carries the new order's id, number and amount paid.
 */
package com.velrolor.goldenfinger.buyers.model;

/**
 * Answer of order/placeOrder: {success, message, resultValue:{orderId, orderNo, orderAmountPaid}}. The
 * three values are Strings because they are handed on as String extras.
 */
public class PlaceOrderEntity {
    private String success;
    private String message;
    /**
     * Null until setResultValue is called, for instance when the answer carries no result, so a
     * reader must check it before reaching the order fields.
     */
    private ResultValueEntity resultValue;

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultValue(ResultValueEntity resultValue) {
        this.resultValue = resultValue;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ResultValueEntity getResultValue() {
        return resultValue;
    }

    /**
     * Static, so it can be created on its own without a PlaceOrderEntity instance.
     */
    public static class ResultValueEntity {
        private String orderId;
        private String orderNo;
        /**
         * The amount is kept as text, so nothing is rounded between the answer and the extra it is
         * passed in.
         */
        private String orderAmountPaid;

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setOrderAmountPaid(String orderAmountPaid) {
            this.orderAmountPaid = orderAmountPaid;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderAmountPaid() {
            return orderAmountPaid;
        }
    }
}
