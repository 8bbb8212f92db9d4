/*
 * Models the delivery address list answer in three layers: the outer success and message, a
 * resultValue wrapper, and a list of address entries. Each entry pairs an id with an isDefault
 * flag and the consignee, phone, area name, street address and zip code. Every entry value except
 * the flag is a String.
 */
package com.velrolor.goldenfinger.buyers.model;

import java.util.List;

/**
 * Answer of order/memberReceiverList: {success, message, resultValue:{receiverList:[{id, isDefault,
 * consignee, phone, areaName, address, zipCode}]}}.
 */
public class memberReceiverEntity {
    private String success;
    private String message;
    /**
     * Null until set. getResultValue hands it back as is, so an answer without a result leaves
     * readers holding null.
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
         * Null until set and stored by reference, so edits made through the caller's list are
         * visible here.
         */
        private List<ReceiverListEntity> receiverList;

        public void setReceiverList(List<ReceiverListEntity> receiverList) {
            this.receiverList = receiverList;
        }

        public List<ReceiverListEntity> getReceiverList() {
            return receiverList;
        }

        /**
         * One delivery address.
         */
        public static class ReceiverListEntity {
            private String id;
            /**
             * Primitive boolean, so an entry whose flag is never set counts as not default. A list
             * can therefore come back with no default address at all.
             */
            private boolean isDefault;
            private String consignee;
            private String phone;
            private String areaName;
            private String address;
            /**
             * The zip code is a String, so leading zeros survive.
             */
            private String zipCode;

            public void setId(String id) {
                this.id = id;
            }

            public void setIsDefault(boolean isDefault) {
                this.isDefault = isDefault;
            }

            public void setConsignee(String consignee) {
                this.consignee = consignee;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setZipCode(String zipCode) {
                this.zipCode = zipCode;
            }

            public String getId() {
                return id;
            }

            /**
             * The getter is named getIsDefault to match setIsDefault, not the isX form some
             * boolean getters use.
             */
            public boolean getIsDefault() {
                return isDefault;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getPhone() {
                return phone;
            }

            public String getAreaName() {
                return areaName;
            }

            public String getAddress() {
                return address;
            }

            public String getZipCode() {
                return zipCode;
            }
        }
    }
}
