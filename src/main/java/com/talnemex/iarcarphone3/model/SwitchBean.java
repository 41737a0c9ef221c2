/*
 * Holds five on/off notification switches: geofence exit, reservation success, fault warning, new
 * messages and questionnaires. Each starts as true, so a fresh bean has every notice enabled; the
 * class has plain accessors and a toString that lists all five.
 */
package com.talnemex.iarcarphone3.model;

public class SwitchBean {
	/**
	 * Defaults to true, so code that never calls a setter treats this switch as on.
	 */
	private boolean geofenceOut = true; // 电子围栏
	private boolean reservation = true; // 预约成功
	private boolean warning = true; // 故障报警
	private boolean news = true; // 新消息通知
	private boolean questionnaire = true; // 问卷调查

	public boolean isGeofenceOut() {
		return geofenceOut;
	}

	public void setGeofenceOut(boolean geofenceOut) {
		this.geofenceOut = geofenceOut;
	}

	public boolean isReservation() {
		return reservation;
	}

	public void setReservation(boolean reservation) {
		this.reservation = reservation;
	}

	public boolean isWarning() {
		return warning;
	}

	public void setWarning(boolean warning) {
		this.warning = warning;
	}

	public boolean isNews() {
		return news;
	}

	public void setNews(boolean news) {
		this.news = news;
	}

	public boolean isQuestionnaire() {
		return questionnaire;
	}

	public void setQuestionnaire(boolean questionnaire) {
		this.questionnaire = questionnaire;
	}

	@Override
	public String toString() {
		return "SwitchBean [geofenceOut=" + geofenceOut + ", reservation="
				+ reservation + ", warning=" + warning + ", news=" + news
				+ ", questionnaire=" + questionnaire + "]";
	}

}
