/*
 * Plain holder for vehicle status values: engine, air conditioning and its temperature, doors,
 * trunk lock, four windows and sunroof. Each value is a String with a getter, a setter and a place
 * in toString, and nothing here checks or converts the values. Unlike CarInfomation, it does not
 * implement Serializable.
 */
package com.talnemex.iarcarphone3.model;

/**
 * 
 * <p>
 * Title:车状态
 * </p>
 * 
 */
public class CarState {
	/**
	 * 车发动机当前状态
	 */
	private String engineStatus;
	/**
	 * 空调开启状态
	 */
	private String airConditioning;
	/**
	 * 当前空调温度
	 */
	private String conditioningTemperature;
	/**
	 * 车门状态
	 */
	private String driverDoorStatus;
	/**
	 * Door status for the whole car, held separately from the driver's door value.
	 */
	private String allDoorStatus;
	/**
	 * 车尾箱锁状态
	 */
	private String trunkStatus;
	/**
	 * 车窗状态
	 */
	private String driverWindowStatus;
	/**
	 * Window states for the front passenger and both rear seats, stored next to the driver's
	 * window value.
	 */
	private String copilotWindowStatus;
	private String driverBehindWindowStatus;
	private String copilotBehindWindowStatus;
	/**
	 * 天窗状态
	 */
	private String trap_doorStatus;
	public String getEngineStatus() {
		return engineStatus;
	}
	public void setEngineStatus(String engineStatus) {
		this.engineStatus = engineStatus;
	}
	public String getAirConditioning() {
		return airConditioning;
	}
	public void setAirConditioning(String airConditioning) {
		this.airConditioning = airConditioning;
	}
	public String getConditioningTemperature() {
		return conditioningTemperature;
	}
	public void setConditioningTemperature(String conditioningTemperature) {
		this.conditioningTemperature = conditioningTemperature;
	}
	public String getDriverDoorStatus() {
		return driverDoorStatus;
	}
	public void setDriverDoorStatus(String driverDoorStatus) {
		this.driverDoorStatus = driverDoorStatus;
	}
	public String getAllDoorStatus() {
		return allDoorStatus;
	}
	public void setAllDoorStatus(String allDoorStatus) {
		this.allDoorStatus = allDoorStatus;
	}
	public String getTrunkStatus() {
		return trunkStatus;
	}
	public void setTrunkStatus(String trunkStatus) {
		this.trunkStatus = trunkStatus;
	}
	public String getDriverWindowStatus() {
		return driverWindowStatus;
	}
	public void setDriverWindowStatus(String driverWindowStatus) {
		this.driverWindowStatus = driverWindowStatus;
	}
	public String getCopilotWindowStatus() {
		return copilotWindowStatus;
	}
	public void setCopilotWindowStatus(String copilotWindowStatus) {
		this.copilotWindowStatus = copilotWindowStatus;
	}
	public String getDriverBehindWindowStatus() {
		return driverBehindWindowStatus;
	}
	public void setDriverBehindWindowStatus(String driverBehindWindowStatus) {
		this.driverBehindWindowStatus = driverBehindWindowStatus;
	}
	public String getCopilotBehindWindowStatus() {
		return copilotBehindWindowStatus;
	}
	public void setCopilotBehindWindowStatus(String copilotBehindWindowStatus) {
		this.copilotBehindWindowStatus = copilotBehindWindowStatus;
	}
	public String getTrap_doorStatus() {
		return trap_doorStatus;
	}
	public void setTrap_doorStatus(String trap_doorStatus) {
		this.trap_doorStatus = trap_doorStatus;
	}
	/**
	 * Prints each of the eleven fields in declared order; a null field shows as "null".
	 */
	@Override
	public String toString() {
		return "CarState [engineStatus=" + engineStatus + ", airConditioning="
				+ airConditioning + ", conditioningTemperature="
				+ conditioningTemperature + ", driverDoorStatus="
				+ driverDoorStatus + ", allDoorStatus=" + allDoorStatus
				+ ", trunkStatus=" + trunkStatus + ", driverWindowStatus="
				+ driverWindowStatus + ", copilotWindowStatus="
				+ copilotWindowStatus + ", driverBehindWindowStatus="
				+ driverBehindWindowStatus + ", copilotBehindWindowStatus="
				+ copilotBehindWindowStatus + ", trap_doorStatus="
				+ trap_doorStatus + "]";
	}
	

}
