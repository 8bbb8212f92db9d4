/*
 * Holds one enterprise or brand entry as three plain string properties, a logo address, a name and
 * a tenant id, none of them validated.
 */
package com.velrolor.goldenfinger.seller.model;

/**
 * 企业（品牌）
 */
public class ShopList {
    /**
     * logo地址
     */
    private String image;
    /**
     * 企业名称
     */
    private String name;
    /**
     * Kept as a string; nothing here checks its form or that it is set.
     */
    private String tenantId;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
