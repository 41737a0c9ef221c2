/*
 * Holds the push client id and a survey URL in one lazily created instance. The private
 * constructor leaves getPushMessInfoModel as the only way to get it, so every caller shares the
 * same values.
 */
package com.talnemex.iarcarphone3.pushmessage;

/**
 * 推送信息：个推的clientId，问卷调查推送的URL
 */
public class PushMessInfoModel {

	private static PushMessInfoModel pushMessInfoModel;

	private String clientId;
	private String URL;

	private PushMessInfoModel() {
	}

	public static PushMessInfoModel getPushMessInfoModel() {
		if (pushMessInfoModel == null) {
			pushMessInfoModel = new PushMessInfoModel();
		}
		return pushMessInfoModel;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
