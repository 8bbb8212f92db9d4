/*
 * Holds the text of one business bulletin as a single string with its getter and setter.
 */
package com.velrolor.goldenfinger.seller.model;

/**
 * 首页企业公告Model
 */
public class BusinessBulletin {
	private String businessBulletinContent;//企业公告内容

	public void setBusinessBulletinContent(String businessBulletinContent) {
		this.businessBulletinContent = businessBulletinContent;
	}

	public String getBusinessBulletinContent() {
		return businessBulletinContent;
	}
}
