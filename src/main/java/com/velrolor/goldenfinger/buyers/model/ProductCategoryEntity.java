/*
 * Holds a shop's category list, nested as outer answer, then resultValue, then a list of
 * categories. Each category has an id, a name and a selection flag.
 */
package com.velrolor.goldenfinger.buyers.model;

import java.util.List;

/**
 * Answer of product/productCategoryTenant: {success, message, resultValue:{productCategoryTenant:[{id,
 * name}]}}. The checked flag of a category is kept on the client only.
 */
public class ProductCategoryEntity {
    private String success;
    private String message;
    /**
     * Null until set. getResultValue returns it as is, so callers must handle an answer without a
     * result.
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
         * Null until set. A missing list and an empty list are different states, and a reader has
         * to handle both.
         */
        private List<ProductCategoryTenantEntity> productCategoryTenant;

        public void setProductCategoryTenant(List<ProductCategoryTenantEntity> productCategoryTenant) {
            this.productCategoryTenant = productCategoryTenant;
        }

        public List<ProductCategoryTenantEntity> getProductCategoryTenant() {
            return productCategoryTenant;
        }

        /**
         * One product category of the shop.
         */
        public static class ProductCategoryTenantEntity {
            private String id;
            private String name;
            /**
             * Defaults to false, so every category starts unchecked after parsing.
             */
            private boolean isChecked;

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

            /**
             * The getter is isChecked while the setter is setIsChecked, so the pair does not match
             * the usual bean naming of one property.
             */
            public boolean isChecked() {
                return isChecked;
            }

            public void setIsChecked(boolean isChecked) {
                this.isChecked = isChecked;
            }
        }
    }
}
