/*
 * Holds the content of one personal-center message as a single string with a getter and setter.
 */
package com.velrolor.goldenfinger.seller.model;

/**
 * 个人中心消息信息实体类
 */
public class PersonMessage {
	private String messageContent;

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getMessageContent() {
		return messageContent;
	}

}
