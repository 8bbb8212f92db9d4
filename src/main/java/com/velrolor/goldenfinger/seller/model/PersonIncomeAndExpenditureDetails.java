/*
 * Holds one income or expense entry as plain strings, covering bonuses, income, top-ups and
 * commission details, with a getter and setter per field and no logic between them. Nothing here
 * decides which fields apply to an entry. The shop-owner name, buyer nickname and order number are
 * described as set only for commissions from downline purchases, so readers must allow them to be
 * null for other entries.
 */
package com.velrolor.goldenfinger.seller.model;

/**
 * 个人中心收支明细Model
 */

public class PersonIncomeAndExpenditureDetails {
    private String bonus;//红包
    private String bonusTime;//红包时间
    private String content;//收支类型
    private String incomeDate;//收入日期
    /**
     * Amounts are kept as text, so any sum or comparison has to parse them first.
     */
    private String incomeAmt;//收入
    private String charge;//充值
    private String chargeDate;//充值日期
    private String shopKeeperName;//当收入类型为下线购买所产生的佣金时，则为卖家店主的姓名。
    private String buyerNickName;//当收入类型为下线购买所产生的佣金时，则为买家的会员卡名称。
    private String orderSn;//当收入类型为下线购买所产生的佣金时，订单号。

    public String getChargeDate() {
        return chargeDate;
    }

    public void setChargeDate(String chargeDate) {
        this.chargeDate = chargeDate;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getBuyerNickName() {
        return buyerNickName;
    }

    public void setBuyerNickName(String buyerNickName) {
        this.buyerNickName = buyerNickName;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getBonusTime() {
        return bonusTime;
    }

    public void setBonusTime(String bonusTime) {
        this.bonusTime = bonusTime;
    }

    public String getShopKeeperName() {
        return shopKeeperName;
    }

    public void setShopKeeperName(String shopKeeperName) {
        this.shopKeeperName = shopKeeperName;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getIncomeDate() {
        return incomeDate;
    }

    public void setIncomeDate(String incomeDate) {
        this.incomeDate = incomeDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIncomeAmt() {
        return incomeAmt;
    }

    public void setIncomeAmt(String incomeAmt) {
        this.incomeAmt = incomeAmt;
    }

}
