/*
 * Holds one withdrawal already requested: the same period, amount and record-id strings as
 * WithdrawCharge, without the button fields, plus the date of the withdrawal.
 */
package com.velrolor.goldenfinger.seller.model;

public class Withdrawn {
	/**
	 * 提成时间段
	 */
    private String chargeDateType;
	/**
	 * 提成
	 */
    private String charge;
	/**
	 * 提成记录编号（如果已申请提现，则为申请提现记录的编号。）
	 */
    private String chargeId;

    /**
     * Stored as text in whatever format the source supplies and never parsed here.
     */
    private String withdrawnDate;

    public String getWithdrawnDate() {
        return withdrawnDate;
    }

    public void setWithdrawnDate(String withdrawnDate) {
        this.withdrawnDate = withdrawnDate;
    }

    public String getChargeDateType() {
        return chargeDateType;
    }

    public void setChargeDateType(String chargeDateType) {
        this.chargeDateType = chargeDateType;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }
}
