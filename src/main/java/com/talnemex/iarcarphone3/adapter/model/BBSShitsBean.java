/*
 * Serializable record of one post in the roast list, with text fields, an image address, praise
 * and reply counts and a praised flag. Being Serializable, it can be put whole into an Intent or
 * Bundle.
 */
package com.talnemex.iarcarphone3.adapter.model;

import java.io.Serializable;

/**
 * 吐槽帖子（列表项"Roastpost"，内容、图片、点赞数、回复数、是否点赞由列表项另给）
 */
public class BBSShitsBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String replyPerson;
	private String sendTime;
	private String content;
	private String imageUrl;
	private int pracount;// 点赞数
	private int count;// 回复数
	/**
	 * Read through isPraise() and written through setPraise().
	 */
	private boolean isPraise;// 是否点过赞

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReplyPerson() {
		return replyPerson;
	}

	public void setReplyPerson(String replyPerson) {
		this.replyPerson = replyPerson;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getPracount() {
		return pracount;
	}

	public void setPracount(int pracount) {
		this.pracount = pracount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}
}
