/*
 * Carries one rent record as seven strings: date, status, description, actual paid, system amount,
 * rent and remark. Each has a plain getter and setter. Nothing here compares actual with rent or
 * interprets rentStat; any such rule lives with the caller.
 */
package com.velrolor.goldenfinger.seller.model;

public class RentDetails {
	private String rentDate;//租金日期
	private String rentStat;// 租金状态
	private String Content;//内容
	private String actual;//实缴
	private String system;//系统
	private String rent;//租金
	private String tips;//备注

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getRentDate() {
		return rentDate;
	}

	public void setRentDate(String rentDate) {
		this.rentDate = rentDate;
	}

	public String getRentStat() {
		return rentStat;
	}

	public void setRentStat(String rentStat) {
		this.rentStat = rentStat;
	}

	public String getActual() {
		return actual;
	}

	public void setActual(String actual) {
		this.actual = actual;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getRent() {
		return rent;
	}

	public void setRent(String rent) {
		this.rent = rent;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}
}
