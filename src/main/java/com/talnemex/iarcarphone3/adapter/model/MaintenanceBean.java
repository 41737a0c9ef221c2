/*
 * Holds one maintenance record's completion time, mileage and notice time as strings, with plain
 * getters and setters.
 */
package com.talnemex.iarcarphone3.adapter.model;

public class MaintenanceBean {
	/**
	 * All three fields share one declaration; the mileage stays a string, so callers must parse it
	 * before doing arithmetic.
	 */
	private String maintenanceTime,// 完成时间
			maintenanceMileage,// 累计里程
			maintenanceNtfcTime;// 通知时间

	public String getMaintenanceTime() {
		return maintenanceTime;
	}

	public void setMaintenanceTime(String maintenanceTime) {
		this.maintenanceTime = maintenanceTime;
	}

	public String getMaintenanceMileage() {
		return maintenanceMileage;
	}

	public void setMaintenanceMileage(String maintenanceMileage) {
		this.maintenanceMileage = maintenanceMileage;
	}

	public String getMaintenanceNtfcTime() {
		return maintenanceNtfcTime;
	}

	public void setMaintenanceNtfcTime(String maintenanceNtfcTime) {
		this.maintenanceNtfcTime = maintenanceNtfcTime;
	}

}
