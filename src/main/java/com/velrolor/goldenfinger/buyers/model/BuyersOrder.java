/*
 * Holds one buyer order as an id, a time, a state and an int img value, with no logic linking
 * them. Each field is set and read on its own; the strings start as null and img as 0 until their
 * setters run.
 */
package com.velrolor.goldenfinger.buyers.model;

public class BuyersOrder {
    private String  buyersOrderId;
    private String  buyersOrderTime;
    private String  buyersOrderState;
    /**
     * img is an int, unlike the String fields, so an order whose setImg was never called reads 0
     * rather than null.
     */
    private int img;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public void setBuyersOrderId(String buyersOrderId) {
        this.buyersOrderId = buyersOrderId;
    }

    public void setBuyersOrderTime(String buyersOrderTime) {
        this.buyersOrderTime = buyersOrderTime;
    }

    public String getBuyersOrderId() {
        return buyersOrderId;
    }

    public String getBuyersOrderTime() {
        return buyersOrderTime;
    }

    public void setBuyersOrderState(String buyersOrderState) {
        this.buyersOrderState = buyersOrderState;
    }

    public String getBuyersOrderState() {
        return buyersOrderState;
    }
}
