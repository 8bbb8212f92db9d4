/*
 * Holds one withdrawal record; only amount and date can be read back, while id, memberBankId and
 * memberId have setters only.
 */
package com.velrolor.goldenfinger.seller.model;

/**
 * 提现记录
 */
public class CashRecord {
    private String id;
    /**
     * 提现金额
     */
    private String cashAmt;
    /**
     * 提现时间
     */
    private String cashDate;
    private String memberBankId;
    private String memberId;

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Kept as text, for example 100.00, which the record list shows with a ￥ prefix.
     */
    public String getCashAmt() {
        return cashAmt;
    }

    public void setCashAmt(String cashAmt) {
        this.cashAmt = cashAmt;
    }

    public String getCashDate() {
        return cashDate;
    }

    public void setCashDate(String cashDate) {
        this.cashDate = cashDate;
    }

    public void setMemberBankId(String memberBankId) {
        this.memberBankId = memberBankId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
