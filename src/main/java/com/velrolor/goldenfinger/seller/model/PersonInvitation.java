/*
 * Holds one received invitation: the recommendation record id; the recommending shop's name, id
 * and logo URL; the recommender's shopkeeper id and name; and an invitation image URL. Every field
 * is a string with a matching getter and setter, and none is checked or derived from another.
 */
package com.velrolor.goldenfinger.seller.model;

/**
 * 个人中心收到的邀请Model
 */
public class PersonInvitation {
	/**
	 * 逻辑编号
	 */
	private String recommandId;
	/**
	 * 提铺名称
	 */
	private String tenantName;
	/**
	 * 提铺编号
	 */
	private String tenantId;
	/**
	 * 提铺的logoURL
	 */
	private String tenantLogo;
	/**
	 * 推荐人的店主编号
	 */
	private String tenantShopkeeperId;
	/**
	 * 推荐人名称
	 */
	private String recommandName;
	/**
	 * 邀请图片URL
	 */
	private String invationImage;

	public String getRecommandName() {
		return recommandName;
	}

	public void setRecommandName(String recommandName) {
		this.recommandName = recommandName;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getInvationImage() {
		return invationImage;
	}

	public void setInvationImage(String invationImage) {
		this.invationImage = invationImage;
	}

	public String getRecommandId() {
		return recommandId;
	}

	public void setRecommandId(String recommandId) {
		this.recommandId = recommandId;
	}

	public String getTenantLogo() {
		return tenantLogo;
	}

	public void setTenantLogo(String tenantLogo) {
		this.tenantLogo = tenantLogo;
	}

	public String getTenantShopkeeperId() {
		return tenantShopkeeperId;
	}

	public void setTenantShopkeeperId(String tenantShopkeeperId) {
		this.tenantShopkeeperId = tenantShopkeeperId;
	}
}
