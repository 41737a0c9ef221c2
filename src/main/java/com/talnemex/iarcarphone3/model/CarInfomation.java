/*
 * Serializable holder for one vehicle report: battery, engine, fuel use, mileage, GPS position and
 * fix, device and location states, turn state, map-follow state, address and terminal ID. Every
 * value is held as a String, with units given in the field comments, and nothing here parses or
 * checks the values. Plain getters and setters move the values in and out, and toString prints
 * them all.
 */
package com.talnemex.iarcarphone3.model;

import java.io.Serializable;

/**
 * 
 * <p>
 * Title:车辆信息model
 * </p>
 * 
 */
public class CarInfomation implements Serializable {

	/**
	 * Fixed version value for Java serialization of this class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 当前模块的码值
	 */
	private String ID;
	/**
	 * 蓄电池电压（单位0.1V）
	 */
	private String battery_voltage;
	/**
	 * 发动机转速
	 */
	private String engine_speed;
	/**
	 * 车运行速度
	 */
	private String running_speed;
	/**
	 * 节气门开度百分比
	 */
	private String throttle_percentage;
	/**
	 * 发动机负荷
	 */
	private String engine_load;
	/**
	 * 冷却液温度（单位1℃）
	 */
	private String coolant_temperature;
	/**
	 * 瞬时耗油量 （用电脉冲宽度计算 单位0.1ml）
	 */
	private String moment_oil_wear;
	/**
	 * 平均耗油量(两次传送数据间隔中，车所有瞬时耗油量的加和与车运行里程的比值 单位0.1ml)
	 */
	private String average_oil_wear;
	/**
	 * 本次行驶里程 (单位1m)
	 */
	private String this_time_travel_course;
	/**
	 * 累计里程(单位1m)
	 */
	private String total_travel_course;
	/**
	 * 本次耗油量（累加平均耗油量与车骑行里程 单位0.1毫升）
	 */
	private String this_time_oil_wear;
	/**
	 * 累计耗油量（单位0.1毫升）
	 */
	private String total_oil_wear;
	/**
	 * 瞬时故障码数
	 */
	private String moment_errorcode_num;
	/**
	 * 瞬时加油量
	 */
	private String moment_add_count;
	/**
	 * 瞬时漏油量
	 */
	private String moment_less_count;
	/**
	 * 纬度
	 */
	private String latitude;
	/**
	 * 经度
	 */
	private String longitude;
	/**
	 * 海拔高度(单位1m)
	 */
	private String altitude;
	/**
	 * GPS 数据时间(UTC时间秒转换而来)
	 */
	private String gps_time;
	/**
	 * 2D定位/3D定位
	 */
	private String twoD_threeD;
	/**
	 * 卫星个数
	 */
	private String satellites_number;
	/**
	 * 地面速度
	 */
	private String ground_speed;
	/**
	 * 地面方向角度(正北为0，正东为90度)
	 */
	private String ground_azimuth;
	/**
	 * 终端发送数据时间，唯一标识每次都不一样
	 */
	private String add_time;
	/**
	 * 设备状态(高字节存储在低字节)
	 */
	private String device_state;
	/**
	 * 模式指示(高字节存储在低字节)
	 */
	private String mode_indicate;
	/**
	 * 定位状态(高字节存储在低字节)
	 */
	private String locate_state;
	/**
	 * 定位时间(UTC时间秒转换而来)
	 */
	private String location_time;
	/**
	 * 车转向状态(高字节存储在低字节)
	 */
	private String car_turn;
	/**
	 * 当前车辆地图跟随状态（1：跟随,0：未跟随）
	 */
	private String TrackState;
	/**
	 * 车所在位置地址
	 */
	private String address;
    /**
     * 终端设备ID
     */
	private String Device_Id;
	/**
	 * The setter's parameter iD is assigned straight to the field ID.
	 */
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	/**
	 * Value in units of 0.1 V, for example "125" means 12.5 V.
	 */
	public String getBattery_voltage() {
		return battery_voltage;
	}
	public void setBattery_voltage(String battery_voltage) {
		this.battery_voltage = battery_voltage;
	}
	public String getEngine_speed() {
		return engine_speed;
	}
	public void setEngine_speed(String engine_speed) {
		this.engine_speed = engine_speed;
	}
	public String getRunning_speed() {
		return running_speed;
	}
	public void setRunning_speed(String running_speed) {
		this.running_speed = running_speed;
	}
	public String getThrottle_percentage() {
		return throttle_percentage;
	}
	public void setThrottle_percentage(String throttle_percentage) {
		this.throttle_percentage = throttle_percentage;
	}
	public String getEngine_load() {
		return engine_load;
	}
	public void setEngine_load(String engine_load) {
		this.engine_load = engine_load;
	}
	/**
	 * Value in whole degrees Celsius, for example "90" means 90 °C.
	 */
	public String getCoolant_temperature() {
		return coolant_temperature;
	}
	public void setCoolant_temperature(String coolant_temperature) {
		this.coolant_temperature = coolant_temperature;
	}
	/**
	 * Value in units of 0.1 ml, for example "35" means 3.5 ml.
	 */
	public String getMoment_oil_wear() {
		return moment_oil_wear;
	}
	public void setMoment_oil_wear(String moment_oil_wear) {
		this.moment_oil_wear = moment_oil_wear;
	}
	/**
	 * Value in units of 0.1 ml, taken over the interval between two transmissions.
	 */
	public String getAverage_oil_wear() {
		return average_oil_wear;
	}
	public void setAverage_oil_wear(String average_oil_wear) {
		this.average_oil_wear = average_oil_wear;
	}
	/**
	 * Value in metres, for example "1500" means 1.5 km for this trip.
	 */
	public String getThis_time_travel_course() {
		return this_time_travel_course;
	}
	public void setThis_time_travel_course(String this_time_travel_course) {
		this.this_time_travel_course = this_time_travel_course;
	}
	/**
	 * Value in metres, counted over all trips.
	 */
	public String getTotal_travel_course() {
		return total_travel_course;
	}
	public void setTotal_travel_course(String total_travel_course) {
		this.total_travel_course = total_travel_course;
	}
	/**
	 * Value in units of 0.1 ml, for example "120" means 12 ml.
	 */
	public String getThis_time_oil_wear() {
		return this_time_oil_wear;
	}
	public void setThis_time_oil_wear(String this_time_oil_wear) {
		this.this_time_oil_wear = this_time_oil_wear;
	}
	/**
	 * Total fuel use in units of 0.1 ml.
	 */
	public String getTotal_oil_wear() {
		return total_oil_wear;
	}
	public void setTotal_oil_wear(String total_oil_wear) {
		this.total_oil_wear = total_oil_wear;
	}
	public String getMoment_errorcode_num() {
		return moment_errorcode_num;
	}
	public void setMoment_errorcode_num(String moment_errorcode_num) {
		this.moment_errorcode_num = moment_errorcode_num;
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
	/**
	 * Value in whole metres.
	 */
	public String getAltitude() {
		return altitude;
	}
	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}
	/**
	 * Held as the converted text; no conversion from UTC seconds happens in this class.
	 */
	public String getGps_time() {
		return gps_time;
	}
	public void setGps_time(String gps_time) {
		this.gps_time = gps_time;
	}
	public String getTwoD_threeD() {
		return twoD_threeD;
	}
	public void setTwoD_threeD(String twoD_threeD) {
		this.twoD_threeD = twoD_threeD;
	}
	public String getSatellites_number() {
		return satellites_number;
	}
	public void setSatellites_number(String satellites_number) {
		this.satellites_number = satellites_number;
	}
	public String getGround_speed() {
		return ground_speed;
	}
	public void setGround_speed(String ground_speed) {
		this.ground_speed = ground_speed;
	}
	/**
	 * Degrees from north, for example "90" is east and "180" is south.
	 */
	public String getGround_azimuth() {
		return ground_azimuth;
	}
	public void setGround_azimuth(String ground_azimuth) {
		this.ground_azimuth = ground_azimuth;
	}
	/**
	 * Changes with each terminal transmission, so it tells two reports apart.
	 */
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	/**
	 * The byte-ordered state is kept as the raw string and never decoded in this class.
	 */
	public String getDevice_state() {
		return device_state;
	}
	public void setDevice_state(String device_state) {
		this.device_state = device_state;
	}
	public String getMode_indicate() {
		return mode_indicate;
	}
	public void setMode_indicate(String mode_indicate) {
		this.mode_indicate = mode_indicate;
	}
	public String getLocate_state() {
		return locate_state;
	}
	public void setLocate_state(String locate_state) {
		this.locate_state = locate_state;
	}
	public String getLocation_time() {
		return location_time;
	}
	public void setLocation_time(String location_time) {
		this.location_time = location_time;
	}
	public String getCar_turn() {
		return car_turn;
	}
	public void setCar_turn(String car_turn) {
		this.car_turn = car_turn;
	}
	/**
	 * Per the field comment, "1" means the map follows the vehicle and "0" means it does not.
	 */
	public String getTrackState() {
		return TrackState;
	}
	public void setTrackState(String trackState) {
		TrackState = trackState;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * The setter assigns its device_Id parameter to the field Device_Id.
	 */
	public String getDevice_Id() {
		return Device_Id;
	}
	public void setDevice_Id(String device_Id) {
		Device_Id = device_Id;
	}
	/**
	 * Lists every field in declared order; a null field prints as the text "null" through string
	 * concatenation.
	 */
	@Override
	public String toString() {
		return "CarInfomation [ID=" + ID + ", battery_voltage="
				+ battery_voltage + ", engine_speed=" + engine_speed
				+ ", running_speed=" + running_speed + ", throttle_percentage="
				+ throttle_percentage + ", engine_load=" + engine_load
				+ ", coolant_temperature=" + coolant_temperature
				+ ", moment_oil_wear=" + moment_oil_wear + ", average_oil_wear="
				+ average_oil_wear + ", this_time_travel_course="
				+ this_time_travel_course + ", total_travel_course="
				+ total_travel_course + ", this_time_oil_wear="
				+ this_time_oil_wear + ", total_oil_wear=" + total_oil_wear
				+ ", moment_errorcode_num=" + moment_errorcode_num
				+ ", moment_add_count=" + moment_add_count
				+ ", moment_less_count=" + moment_less_count + ", latitude="
				+ latitude + ", longitude=" + longitude + ", altitude="
				+ altitude + ", gps_time=" + gps_time + ", twoD_threeD="
				+ twoD_threeD + ", satellites_number=" + satellites_number
				+ ", ground_speed=" + ground_speed + ", ground_azimuth="
				+ ground_azimuth + ", add_time=" + add_time + ", device_state="
				+ device_state + ", mode_indicate=" + mode_indicate
				+ ", locate_state=" + locate_state + ", location_time="
				+ location_time + ", car_turn=" + car_turn + ", TrackState="
				+ TrackState + ", address=" + address + ", Device_Id="
				+ Device_Id + "]";
	}



}
