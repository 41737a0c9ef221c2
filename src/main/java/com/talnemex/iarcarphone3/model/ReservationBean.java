/*
 * Collects the fields of a new service reservation as strings, each set separately. toString
 * renders all seven fields, mileage included.
 */
package com.talnemex.iarcarphone3.model;

/**
 * 预约服务实体：新建预约时填写的内容
 */
public class ReservationBean {

	private String deptId; // 服务店id
	private String reservationType; // 服务类型 1:保养 2:维修 3:保养、维修
	private String plateNumber; // 车牌号
	private String serviceDescribe; // 服务描述
	private String reservationTime; // 预约时间 yyyy-MM-dd
	private String carFactoryCode; // 服务店名称
	/**
	 * mileage has a setter but no getter, so within this class only toString reads it back.
	 */
	private String mileage; // 当前里程

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getReservationType() {
		return reservationType;
	}

	public void setReservationType(String reservationType) {
		this.reservationType = reservationType;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getServiceDescribe() {
		return serviceDescribe;
	}

	public void setServiceDescribe(String serviceDescribe) {
		this.serviceDescribe = serviceDescribe;
	}

	public String getReservationTime() {
		return reservationTime;
	}

	public void setReservationTime(String reservationTime) {
		this.reservationTime = reservationTime;
	}

	public String getCarFactoryCode() {
		return carFactoryCode;
	}

	public void setCarFactoryCode(String carFactoryCode) {
		this.carFactoryCode = carFactoryCode;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	@Override
	public String toString() {
		// Fields that are unset print as "null", e.g. "ReservationBean [deptId=null,
		// reservationType=1, ...]".
		return "ReservationBean [deptId=" + deptId + ", reservationType="
				+ reservationType + ", plateNumber=" + plateNumber
				+ ", serviceDescribe=" + serviceDescribe + ", reservationTime="
				+ reservationTime + ", carFactoryCode=" + carFactoryCode
				+ ", mileage=" + mileage + "]";
	}
}
