/*
 * Holds one shared snapshot of the most recent vehicle telemetry reading: position, altitude,
 * heading, satellite fix, fuel use, mileage, throttle and acceleration counts. Every value is kept
 * as a String that starts as "0", so getters return "0" rather than null until a caller stores
 * something, and any numeric parsing is left to the caller. The private constructor and
 * getInstance give every caller the same object, so a setter call made in one place is seen by
 * every later getter call elsewhere.
 */
package com.talnemex.iarcarphone3.model;

public class LastLocationMessage {
	/**
	 * Starts as "0" like every other field, and there is no separate marker for "never set", so a
	 * real reading of "0" and an untouched field look the same.
	 */
	private String add_time = "0";
	private String altitude = "0";// 海拔高度
	private String average_oil_wear = "0";// 平均油耗
	private String latitude = "0";// 纬度
	private String longitude = "0";// 经度
	private String car_turn = "0";// 行驶方向
	private String throttle_percentage = "0";// 节气门开度%
	private String total_oil_wear = "0";// 总油耗
	private String total_travel_course = "0";// 总行驶里程
	private String twoD_threeD = "0";// 2D/3D或无效
	private String this_time_oil_wear = "0";// 本次油耗
	private String satellites_number = "0";// 卫星颗数
	private String moment_add_count = "0";// 瞬时加速次数
	private String moment_less_count = "0";// 瞬时减速次数
	private String moment_oil_wear = "0";// 瞬时油量消耗
	private String moment_errorcode_num = "0";// 当前故障码数量
	/**
	 * Filled lazily by getInstance and never replaced afterwards, since no setter exists for it.
	 * It is not reset between readings, so each field keeps its last stored value until it is
	 * overwritten.
	 */
	private static LastLocationMessage locationMessage;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAltitude() {
		return altitude;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public String getAverage_oil_wear() {
		return average_oil_wear;
	}

	public void setAverage_oil_wear(String average_oil_wear) {
		this.average_oil_wear = average_oil_wear;
	}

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

	public String getCar_turn() {
		return car_turn;
	}

	public void setCar_turn(String car_turn) {
		this.car_turn = car_turn;
	}

	public String getThrottle_percentage() {
		return throttle_percentage;
	}

	public void setThrottle_percentage(String throttle_percentage) {
		this.throttle_percentage = throttle_percentage;
	}

	public String getTotal_oil_wear() {
		return total_oil_wear;
	}

	public void setTotal_oil_wear(String total_oil_wear) {
		this.total_oil_wear = total_oil_wear;
	}

	public String getTotal_travel_course() {
		return total_travel_course;
	}

	public void setTotal_travel_course(String total_travel_course) {
		this.total_travel_course = total_travel_course;
	}

	public String getTwoD_threeD() {
		return twoD_threeD;
	}

	public void setTwoD_threeD(String twoD_threeD) {
		this.twoD_threeD = twoD_threeD;
	}

	public String getThis_time_oil_wear() {
		return this_time_oil_wear;
	}

	public void setThis_time_oil_wear(String this_time_oil_wear) {
		this.this_time_oil_wear = this_time_oil_wear;
	}

	public String getSatellites_number() {
		return satellites_number;
	}

	public void setSatellites_number(String satellites_number) {
		this.satellites_number = satellites_number;
	}

	public String getMoment_add_count() {
		return moment_add_count;
	}

	public void setMoment_add_count(String moment_add_count) {
		this.moment_add_count = moment_add_count;
	}

	public String getMoment_less_count() {
		return moment_less_count;
	}

	public void setMoment_less_count(String moment_less_count) {
		this.moment_less_count = moment_less_count;
	}

	public String getMoment_oil_wear() {
		return moment_oil_wear;
	}

	public void setMoment_oil_wear(String moment_oil_wear) {
		this.moment_oil_wear = moment_oil_wear;
	}

	public String getMoment_errorcode_num() {
		return moment_errorcode_num;
	}

	public void setMoment_errorcode_num(String moment_errorcode_num) {
		this.moment_errorcode_num = moment_errorcode_num;
	}

	/**
	 * Private, so getInstance is the only way to obtain an instance, which keeps a single shared
	 * snapshot.
	 */
	private LastLocationMessage() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call; the
	 * new object starts with all sixteen fields at "0".
	 */
	public static LastLocationMessage getInstance() {
		if (locationMessage == null) {
			locationMessage = new LastLocationMessage();
		}
		return locationMessage;
	}

}
