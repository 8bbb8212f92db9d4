/*
 * Carries one friend or invitation entry: a friend's name, avatar and phone, plus brand, inviter
 * and invitation-image fields for an invitation. Every field is a String that defaults to null.
 * Two setters feed the phone field, so a value supplied under either the friendPhone or the mobile
 * property ends up in friendPhone.
 */
package com.velrolor.goldenfinger.seller.model;

/**
 * 好友：已邀请的好友，或邀请自己开店的店长邀请（品牌、邀请人、邀请函）
 */
public class PersonFriend {
    /**
     * 姓名
     */
    private String friendName;
    /**
     * 头像
     */
    private String friendHeadimage;
    /**
     * 手机（setFriendPhone 与 setMobile 写的是同一个手机号）
     */
    private String friendPhone;
    /**
     * 邀请人姓名
     */
    private String recommandName;
    /**
     * 品牌id
     */
    private String tenantId;
    /**
     * 品牌名称
     */
    private String tenantName;
    /**
     * 品牌logo
     */
    private String logo;
    /**
     * 邀请函图片
     */
    private String invationImage;
    /**
     * 邀请人id
     */
    private String recommandId;
    private String tenantShopkeeperId;

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendHeadimage() {
        return friendHeadimage;
    }

    public void setFriendHeadimage(String friendHeadimage) {
        this.friendHeadimage = friendHeadimage;
    }

    public String getFriendPhone() {
        return friendPhone;
    }

    public void setFriendPhone(String friendPhone) {
        this.friendPhone = friendPhone;
    }

    /**
     * A second way into friendPhone: whichever of setMobile or setFriendPhone runs last wins.
     */
    public void setMobile(String mobile) {
        this.friendPhone = mobile;
    }

    public String getRecommandName() {
        return recommandName;
    }

    public void setRecommandName(String recommandName) {
        this.recommandName = recommandName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getInvationImage() {
        return invationImage;
    }

    public void setInvationImage(String invationImage) {
        this.invationImage = invationImage;
    }

    /**
     * recommandId and recommandName identify the inviter; the class keeps them independent and
     * never checks that they match.
     */
    public String getRecommandId() {
        return recommandId;
    }

    public void setRecommandId(String recommandId) {
        this.recommandId = recommandId;
    }

    public String getTenantShopkeeperId() {
        return tenantShopkeeperId;
    }

    public void setTenantShopkeeperId(String tenantShopkeeperId) {
        this.tenantShopkeeperId = tenantShopkeeperId;
    }
}
