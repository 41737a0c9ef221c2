/*
 * Carries one geofence: centre latitude and longitude as strings, a radius in metres, a device id
 * and the time it was set, each with a plain getter and setter.
 */
package com.talnemex.iarcarphone3.model;

/**
 * 电子围栏：中心坐标、半径（米）、设备号、设置时间
 */
public class GeoFenceBean {
	/**
	 * 中心坐标为字符串，"0"表示尚未取得汽车位置
	 */
	private String latitude = "0";
	/**
	 * Longitude has the same "0" default, so a new bean has both coordinates unset.
	 */
	private String longitude = "0";
	/**
	 * Stays 0 until setRadius is called.
	 */
	private int radius;
	private String deviceId;
	private String time;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
