/*
 * Records one geofence event: a time, an out radius, the car's longitude and latitude, and the
 * fence's own longitude and latitude. All are kept as strings, with no parsing or range checks. It
 * is Serializable with a fixed serialVersionUID.
 */
package com.talnemex.iarcarphone3.adapter.model;

import java.io.Serializable;

public class GeofenceHisBean implements Serializable {
	private String geofenceTime;
	private String geofenceOutRadius;
	/**
	 * The car's position pair, kept apart from geofenceLongitude and geofenceLatitude, which are
	 * declared near the bottom of the class.
	 */
	private String geofenceCarLongitude;
	private String geofenceCarLatitude;
	public String getGeofenceTime() {
		return geofenceTime;
	}
	public void setGeofenceTime(String geofenceTime) {
		this.geofenceTime = geofenceTime;
	}
	public String getGeofenceOutRadius() {
		return geofenceOutRadius;
	}
	public void setGeofenceOutRadius(String geofenceOutRadius) {
		this.geofenceOutRadius = geofenceOutRadius;
	}
	public String getGeofenceCarLongitude() {
		return geofenceCarLongitude;
	}
	public void setGeofenceCarLongitude(String geofenceCarLongitude) {
		this.geofenceCarLongitude = geofenceCarLongitude;
	}
	public String getGeofenceCarLatitude() {
		return geofenceCarLatitude;
	}
	public void setGeofenceCarLatitude(String geofenceCarLatitude) {
		this.geofenceCarLatitude = geofenceCarLatitude;
	}
	public String getGeofenceLongitude() {
		return geofenceLongitude;
	}
	public void setGeofenceLongitude(String geofenceLongitude) {
		this.geofenceLongitude = geofenceLongitude;
	}
	public String getGeofenceLatitude() {
		return geofenceLatitude;
	}
	public void setGeofenceLatitude(String geofenceLatitude) {
		this.geofenceLatitude = geofenceLatitude;
	}
	/**
	 * Declared after their accessors; Java allows fields anywhere in the class body, so this order
	 * has no effect.
	 */
	private String geofenceLongitude;
	private String geofenceLatitude;
	@Override
	public String toString() {
		return "GeofenceHisBean [geofenceTime=" + geofenceTime
				+ ", geofenceOutRadius=" + geofenceOutRadius
				+ ", geofenceCarLongitude=" + geofenceCarLongitude
				+ ", geofenceCarLatitude=" + geofenceCarLatitude
				+ ", geofenceLongitude=" + geofenceLongitude
				+ ", geofenceLatitude=" + geofenceLatitude + "]";
	}

	/**
	 * Fixed so that serialized instances stay readable when the class changes in compatible ways.
	 */
	private static final long serialVersionUID = -1878309903620313162L;
}
