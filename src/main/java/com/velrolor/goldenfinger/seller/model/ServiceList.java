/*
 * Holds one customer-service contact as plain get/set string properties: an id, a head image, a
 * display name and a phone number, with no checks on any value.
 */
package com.velrolor.goldenfinger.seller.model;

/**
 * 客服
 */
public class ServiceList {
    /**
     * 客服id（私聊的目标id）
     */
    private String serviceId;
    private String headImage;
    private String serviceName;
    private String serviceTel;

    /**
     * Returns the id stored last, or null if it was never set.
     */
    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }
}
