/*
 * Models a pass-through push message as an integer type flag plus a nested content object. Both
 * classes turn themselves back into JSON with fastjson in toString.
 */
package com.talnemex.iarcarphone3.model;

import com.alibaba.fastjson.JSON;

/**
 * 个推透传消息：messageFlag 为消息类型，infomation 为消息内容
 */
public class PushModel {

	/**
	 * Stays 0 unless it is set, for example by a JSON parse that has the field.
	 */
	private int messageFlag;
	private InfomationEntity infomation;

	public int getMessageFlag() {
		return messageFlag;
	}

	public void setMessageFlag(int messageFlag) {
		this.messageFlag = messageFlag;
	}

	public InfomationEntity getInfomation() {
		return infomation;
	}

	public void setInfomation(InfomationEntity infomation) {
		this.infomation = infomation;
	}

	@Override
	public String toString() {
		// fastjson serialises through the getters, so the nested entity shows up as a JSON object
		// under "infomation".
		return JSON.toJSONString(this);
	}

	/**
	 * 消息内容；toString() 为 JSON，新闻消息由它转成 NewsInformationBean（newsId）
	 */
	public static class InfomationEntity {

		/**
		 * Every content field is a String, including the ids, so they pass through JSON unchanged
		 * as text.
		 */
		private String content;
		private String title;
		private String titleId;
		private String username;
		private String newsId;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitleId() {
			return titleId;
		}

		public void setTitleId(String titleId) {
			this.titleId = titleId;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getNewsId() {
			return newsId;
		}

		public void setNewsId(String newsId) {
			this.newsId = newsId;
		}

		@Override
		public String toString() {
			return JSON.toJSONString(this);
		}
	}
}
