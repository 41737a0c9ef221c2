/*
 * Keeps one shared VersionBean in a static field, created on the first getVersionBean call and
 * replaceable through setVersionBean. Both strings default to "", so a bean built here reads as
 * empty text rather than null.
 */
package com.talnemex.iarcarphone3.model;

/**
 * 新版本信息
 */
public class VersionBean {
	private static VersionBean versionBean;

	private String updateContent = ""; // 更新内容
	private String downloadPath = ""; // 下载路径

	public static void initVersionBean() {
		versionBean = new VersionBean();
	}

	public static VersionBean getVersionBean() {
		if (versionBean == null) {
			initVersionBean();
		}
		return versionBean;
	}

	/**
	 * Passing null makes the next getVersionBean call build a fresh, empty bean.
	 */
	public static void setVersionBean(VersionBean bean) {
		versionBean = bean;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}
}
