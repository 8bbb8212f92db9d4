/*
 * Pairs an invoice content and its id from the server with a client-side ischeck flag, which only
 * setIscheck changes.
 */
package com.velrolor.goldenfinger.buyers.model;

/**
 * One invoice content a shop offers (order/getInvoiceContent), with the client's choice flag.
 */
public class InvoiceInformation {
    private String invoiceContent;
    private String invoiceId;
    /**
     * Defaults to false, so a freshly built item counts as not chosen until setIscheck(true) is
     * called.
     */
    private boolean ischeck;

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public boolean getIscheck() {
        return ischeck;
    }
}
