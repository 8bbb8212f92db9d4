/*
 * Carries one rent payment record as four strings: payment date, number of months, rent amount and
 * description. Each is stored and returned as given, with no parsing or checks.
 */
package com.velrolor.goldenfinger.seller.model;

public class PayRentDetails {
	private String payRentDate;//支付租金日期
	private String months;// 月数
	private String rent;//租金
	private String Content;//内容

	public String getPayRentDate() {
		return payRentDate;
	}

	public void setPayRentDate(String payRentDate) {
		this.payRentDate = payRentDate;
	}

	public String getMonths() {
		return months;
	}

	public void setMonths(String months) {
		this.months = months;
	}

	public String getRent() {
		return rent;
	}

	public void setRent(String rent) {
		this.rent = rent;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
