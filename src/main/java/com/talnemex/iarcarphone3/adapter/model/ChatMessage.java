/*
 * One consultation chat message: a direction code for the sender and the message text, both set at
 * construction and changeable later.
 */
package com.talnemex.iarcarphone3.adapter.model;

/**
 * 在线咨询的一条聊天消息
 */
public class ChatMessage {

	/** 1:用户发送的消息 2:客服回复的消息 */
	private int direction;
	private String content;

	public ChatMessage(int direction, String content) {
		this.direction = direction;
		this.content = content;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
