/*
 * Serializable news list item that holds the news id, time, title and image address as strings. It
 * can therefore be put whole into an Intent or Bundle.
 */
package com.talnemex.iarcarphone3.adapter.model;

import java.io.Serializable;

/**
 * 新闻列表项：新闻id、时间、标题、图片地址
 */
public class NewsInformationBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String newsId;
	private String newsTime;
	private String newsTitle;
	private String newsBitMapUrl;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getNewsTime() {
		return newsTime;
	}

	public void setNewsTime(String newsTime) {
		this.newsTime = newsTime;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsBitMapUrl() {
		return newsBitMapUrl;
	}

	public void setNewsBitMapUrl(String newsBitMapUrl) {
		this.newsBitMapUrl = newsBitMapUrl;
	}
}
