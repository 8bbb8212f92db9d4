/*
 * Holds one coupon record as mutable properties: a ticket id and remaining count, display and
 * share texts, a status string, the receiver, tenant, recommender and shopkeeper fields. Every
 * value is stored exactly as the setter receives it, with no checks on range, format or
 * consistency between fields.
 */
package com.velrolor.goldenfinger.seller.model;

/**
 * 券券（内购券）：可分享的邀请券、历史券和买家领到的券
 */
public class Volume {
    /**
     * A primitive int, so an unset ticket id reads as 0 rather than null.
     */
    private int ticketId;
    /**
     * 剩余张数
     */
    private int remaining;
    private String logo;
    private String content;
    /**
     * 分享标题（服务端字段名即为 sharetTitle）
     */
    private String sharetTitle;
    private String shareHttp;
    private String shareContent;
    /**
     * 状态：used / expired / nouse / recevied
     */
    private String status;
    /**
     * 领取人
     */
    private String receiver;
    /**
     * Tenant id and short name are separate fields, and nothing keeps the two in step.
     */
    private String tenantId;
    private String tenantShortName;
    private String recommend;
    private String recommendName;
    private String shopkeeperMobile;

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    /**
     * Returns the count as given; nothing here keeps it non-negative.
     */
    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSharetTitle() {
        return sharetTitle;
    }

    public void setSharetTitle(String sharetTitle) {
        this.sharetTitle = sharetTitle;
    }

    public String getShareHttp() {
        return shareHttp;
    }

    public void setShareHttp(String shareHttp) {
        this.shareHttp = shareHttp;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Stores the string without checking it against the values listed on the field, so code
     * comparing it must use those exact spellings, recevied included.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantShortName() {
        return tenantShortName;
    }

    public void setTenantShortName(String tenantShortName) {
        this.tenantShortName = tenantShortName;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getRecommendName() {
        return recommendName;
    }

    public void setRecommendName(String recommendName) {
        this.recommendName = recommendName;
    }

    /**
     * Returns the stored mobile number as given, or null if it was never set.
     */
    public String getShopkeeperMobile() {
        return shopkeeperMobile;
    }

    public void setShopkeeperMobile(String shopkeeperMobile) {
        this.shopkeeperMobile = shopkeeperMobile;
    }
}
