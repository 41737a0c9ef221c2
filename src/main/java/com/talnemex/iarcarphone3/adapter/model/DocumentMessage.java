/*
 * Plain record for one help-document list item. isfile tells whether the document is already on
 * the device and is read through isIsfile().
 */
package com.talnemex.iarcarphone3.adapter.model;

/**
 * 帮助文档列表项：显示名、下载地址、服务器上的文件路径、是否已下载到本地
 */
public class DocumentMessage {

	private String title;
	private String url;
	private String content;
	private boolean isfile;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isIsfile() {
		return isfile;
	}

	public void setIsfile(boolean isfile) {
		this.isfile = isfile;
	}
}
