/*
 * Holds one order row for the personal center as strings: ids and order number, creation time,
 * status in three forms, amounts, quantity, seller name and avatar, payment method, carrier and
 * the extend-receipt flag. Each field has a plain getter and setter with no conversion, so numbers
 * and flags stay text.
 */
package com.velrolor.goldenfinger.seller.model;

/**
 * 个人中心订单Model
 */
public class PersonOrder {
    private String OrderId;// 入库单id
    private String CreateDate;// 出单时间
    /**
     * The three status fields are independent: setting one never updates the others. Whoever fills
     * this object must keep OrderStatus, OrderStatusName and orderMobileStatus consistent.
     */
    private String OrderStatus;// 订单状态（转码后的1,2,3,4）
    /**
     * Kept as text, for example "100.00", so totals or comparisons need parsing by the caller.
     */
    private String AmountPaid;// 应付金额
    private String Quantity;// 数量
    private String NickName;// 卖家信息
    private String ChargeAmt;// 提成总额
    private String Thumbnail;// 卖家头像
    private String orderNo;//订单编号
    private String paymentMethodName;//付款方式
    private String OrderStatusName;// 订单状态
    private String orderMobileStatus;// 订单状态（转码后的0,1,2,3,4,5,6）
    /**
     * A string rather than a Boolean, so callers compare its text value.
     */
    private String isExtend;// 是否可以顺延收货
    private String deliveryCorp;// 物流商

    public String getDeliveryCorp() {
        return deliveryCorp;
    }

    public void setDeliveryCorp(String deliveryCorp) {
        this.deliveryCorp = deliveryCorp;
    }

    public String getIsExtend() {
        return isExtend;
    }

    public void setIsExtend(String isExtend) {
        this.isExtend = isExtend;
    }

    public String getOrderMobileStatus() {
        return orderMobileStatus;
    }

    public void setOrderMobileStatus(String orderMobileStatus) {
        this.orderMobileStatus = orderMobileStatus;
    }

    public String getOrderStatusName() {
        return OrderStatusName;
    }

    /**
     * Setters for the capitalized fields assign without this, which works only because each
     * parameter name starts lowercase and so differs from its field.
     */
    public void setOrderStatusName(String orderStatusName) {
        OrderStatusName = orderStatusName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getAmountPaid() {
        return AmountPaid;
    }

    public void setAmountPaid(String amountPaid) {
        AmountPaid = amountPaid;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getChargeAmt() {
        return ChargeAmt;
    }

    public void setChargeAmt(String chargeAmt) {
        ChargeAmt = chargeAmt;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

}
