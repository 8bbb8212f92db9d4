/*
 * Describes one commission entry in the withdrawal list: its period, amount and record id, plus
 * the text and colour type of its row button.
 */
package com.velrolor.goldenfinger.seller.model;

public class WithdrawCharge {
    private String chargeDateType;//提成时间段
    private String charge;//提成
    /**
     * The list adapter sends this value as chargeId in the withdrawal submit request.
     */
    private String chargeId;//提成记录编号（如果已申请提现，则为申请提现记录的编号。）
    private String buttonStr;//按钮文本：点击申请提现、已申请提现
    /**
     * The adapter treats only the exact string "1" as withdrawable and gives it a red button that
     * starts the flow. Any other non-null value gets a grey button whose click does nothing; null
     * throws when the row is bound.
     */
    private String buttonType;//按钮类型：0:灰色，1：红色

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

    public String getButtonStr() {
        return buttonStr;
    }

    public void setButtonStr(String buttonStr) {
        this.buttonStr = buttonStr;
    }

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }
}
