/*
 * Carries one chosen product from the detail page toward the cart. Each field has a setter and a
 * getter, and the nested SpecificationsEntity list holds the key and value pairs picked for it.
 */
package com.velrolor.goldenfinger.buyers.model;

import java.util.List;

/**
 * The product the detail page hands over when one is chosen: {productId, fullName, price,
 * marketPrice, image, tenantId, tenantName, specifications:[{key, val}]}. The values are Strings
 * because they go into the cart table as they are.
 */
public class ProductEntity {
    private String productId;
    private String fullName;
    /**
     * Price and market price stay as the Strings received, so their text, including any decimal
     * places, is kept exactly.
     */
    private String price;
    private String marketPrice;
    private String image;
    private String tenantId;
    private String tenantName;
    /**
     * Null until setSpecifications is called. The list reference is stored as given, so changes
     * the caller makes through its own reference show up here.
     */
    private List<SpecificationsEntity> specifications;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public void setSpecifications(List<SpecificationsEntity> specifications) {
        this.specifications = specifications;
    }

    public String getProductId() {
        return productId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPrice() {
        return price;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getImage() {
        return image;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this product's
     * specifications.
     */
    public List<SpecificationsEntity> getSpecifications() {
        return specifications;
    }

    /**
     * One chosen specification, e.g. key "颜色", val "红色".
     */
    public static class SpecificationsEntity {
        /**
         * key names the specification and val holds the chosen option. Neither is checked for null
         * or empty here.
         */
        private String key;
        private String val;

        public void setKey(String key) {
            this.key = key;
        }

        public void setVal(String val) {
            this.val = val;
        }

        public String getKey() {
            return key;
        }

        public String getVal() {
            return val;
        }
    }
}
