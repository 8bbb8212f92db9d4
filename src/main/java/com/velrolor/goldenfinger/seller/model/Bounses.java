/*
 * Plain data holder for one order in the pre-collected invitation bonus list. Every server value
 * is kept as a String, plus one boolean for display state.
 */
package com.velrolor.goldenfinger.seller.model;

/**
 * 预收邀请奖金的一笔订单
 */
public class Bounses {
    /**
     * VIP会员
     */
    private String member;
    /**
     * Both date forms are kept as given; this class does not derive one from the other.
     */
    private String orderShortDate;
    private String orderDate;
    private String tel;
    /**
     * 奖金
     */
    private String orderBonus;
    private String orderSn;
    private String orderStatus;
    /**
     * Like the bonus, the amount is a String, so any arithmetic or formatting must parse it first.
     */
    private String orderAmt;
    /**
     * 是否展开详情
     */
    private boolean isShow;

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getOrderShortDate() {
        return orderShortDate;
    }

    public void setOrderShortDate(String orderShortDate) {
        this.orderShortDate = orderShortDate;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getOrderBonus() {
        return orderBonus;
    }

    public void setOrderBonus(String orderBonus) {
        this.orderBonus = orderBonus;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    /**
     * Defaults to false, so a new order starts collapsed until setIsShow(true) is called.
     */
    public boolean isShow() {
        return isShow;
    }

    /**
     * Named setIsShow while the getter is isShow; both read or write the same field.
     */
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }
}
