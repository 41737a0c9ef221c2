/*
 * Holds one car model's parameters as strings: an id, the model name, the displacement and the
 * maintenance interval in kilometres, each with a plain getter and setter.
 */
package com.talnemex.iarcarphone3.model;

/**
 * 车型参数
 */
public class Carparameter {
	private String id;
	private String cartype; // 车型名称
	private String volume; // 排量
	private String maintenanceperiod; // 保养周期（公里）

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCartype() {
		return cartype;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getMaintenanceperiod() {
		return maintenanceperiod;
	}

	public void setMaintenanceperiod(String maintenanceperiod) {
		this.maintenanceperiod = maintenanceperiod;
	}
}
