/*
 * Holds one order line item for display and return selection: product data as strings plus two
 * Boolean checkbox flags. returnArray flattens the display fields into a six-element array. The
 * selection flag in that array is turned into "1" or "0" by getChockBoxOrNotChockBox. finalPrice,
 * returnQuantity, productId, orderItemId and the return-checkbox flag are not part of that array.
 */
package com.velrolor.goldenfinger.seller.model;

/**
 * 个人中心订单商品详情
 */
public class PersonOrderDetails {
    private String orderItemId;
    /**
     * Boxed Boolean, so it stays null until set; nothing in this class reads it except its getter.
     */
    private Boolean reChockBoxOrNotChockBox;// 退货复选框是不可点击还是可点击。
    // （false---不可点击，true---可点击）
    private Boolean orderDetailsChockBoxOrNotChockBox;// 复选框是选中还是没选中（false---没选中，true----选中）
    private String thumbnail;// 商品图片
    private String fullName;// 商品名称
    private String packagUnitName;// 规格单位
    private String quantity;// 采购数量
    private String price;// 单价
    private String finalPrice;// 最终单价
    private String productId;

    private String returnQuantity;// 卖家已发货的数量

    public String getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    public String getReturnQuantity() {
        return returnQuantity;
    }

    public void setReturnQuantity(String returnQuantity) {
        this.returnQuantity = returnQuantity;
    }

    public Boolean getReChockBoxOrNotChockBox() {
        return reChockBoxOrNotChockBox;
    }

    public void setReChockBoxOrNotChockBox(Boolean reChockBoxOrNotChockBox) {
        this.reChockBoxOrNotChockBox = reChockBoxOrNotChockBox;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderDetailsChockBoxOrNotChockBox(Boolean orderDetailsChockBoxOrNotChockBox) {
        this.orderDetailsChockBoxOrNotChockBox = orderDetailsChockBoxOrNotChockBox;
    }

    public Boolean getOrderDetailsChockBoxOrNotChockBox() {
        return orderDetailsChockBoxOrNotChockBox;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPackagUnitName() {
        return packagUnitName;
    }

    public void setPackagUnitName(String packagUnitName) {
        this.packagUnitName = packagUnitName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Index order is fixed: thumbnail, name, unit, quantity, price, selection flag. Adding or
     * moving an element shifts every later index. Calling this before the selection flag is set
     * throws NullPointerException from unboxing.
     */
    public String[] returnArray() {
        String[] re = new String[]{thumbnail, fullName, packagUnitName, quantity, price, getChockBoxOrNotChockBox()};
        return re;
    }

    /**
     * 获取复选框选中或没选中
     */
    private String getChockBoxOrNotChockBox() {
        // Example: a selected row (true) yields "1" and an unselected one (false) yields "0"; a
        // null flag throws on booleanValue.
        return this.orderDetailsChockBoxOrNotChockBox.booleanValue() ? "1" : "0";
    }

}
