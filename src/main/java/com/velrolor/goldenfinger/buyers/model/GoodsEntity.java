/*
 * Holds one cart line. All ten values are set once through the constructor, and only goodsNum has
 * a setter, so changing the count is the one in-place edit the class allows. tenantId and
 * tenantName are stored but have no getter here.
 */
package com.velrolor.goldenfinger.buyers.model;

/**
 * One row of the local shopping cart (table Goods); every value is kept as the String stored in the
 * database.
 */
public class GoodsEntity {
    private String goodsId;
    private String goodsName;
    private String goodsPrice;
    private String marketPrice;
    private String goodsImage;
    private String goodsNum;
    private String tenantId;
    private String specifications;
    private String tenantName;
    private String token;

    /**
     * Arguments follow the field order. Every parameter is a String, so swapping two of them
     * compiles without warning, and callers must keep this order.
     */
    public GoodsEntity(String goodsId, String goodsName, String goodsPrice, String marketPrice,
                       String goodsImage, String goodsNum, String tenantId, String specifications,
                       String tenantName, String token) {
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.marketPrice = marketPrice;
        this.goodsImage = goodsImage;
        this.goodsNum = goodsNum;
        this.tenantId = tenantId;
        this.specifications = specifications;
        this.tenantName = tenantName;
        this.token = token;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    /**
     * The quantity stays textual, so any arithmetic on it has to parse the String first.
     */
    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getSpecifications() {
        return specifications;
    }

    public String getToken() {
        return token;
    }
}
