/*
 * Nests the method list the same way as the other answers: outer success and message, then
 * resultValue, then receiverList entries with an id and a name. PaymentMethodEntity reuses this
 * whole shape by extending it, with nothing added.
 */
package com.velrolor.goldenfinger.buyers.model;

import java.util.List;

/**
 * Answer of order/shippingMethodList: {success, message, resultValue:{receiverList:[{id, name}]}}.
 */
public class ShippingMethod {
    private String success;
    private String message;
    /**
     * Null until set, so a reader must check it before reading the list.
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

    public static class ResultValueEntity {
        /**
         * Null until set and stored by reference. Payment method answers read into
         * PaymentMethodEntity land in this same list type.
         */
        private List<ReceiverListEntity> receiverList;

        public void setReceiverList(List<ReceiverListEntity> receiverList) {
            this.receiverList = receiverList;
        }

        public List<ReceiverListEntity> getReceiverList() {
            return receiverList;
        }

        /**
         * Each entry has only an id and a name. Any further field in an answer has nowhere to go
         * in this class.
         */
        public static class ReceiverListEntity {
            private String id;
            private String name;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
