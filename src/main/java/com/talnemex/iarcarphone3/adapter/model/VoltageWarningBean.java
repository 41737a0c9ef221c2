/*
 * Holds one battery voltage warning: the voltage and the warning time, both as strings.
 */
package com.talnemex.iarcarphone3.adapter.model;

public class VoltageWarningBean{
	private String batteryVoltage,WarningTime;

	public String getBatteryVoltage() {
		return batteryVoltage;
	}

	public void setBatteryVoltage(String batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	public String getWarningTime() {
		return WarningTime;
	}

	/**
	 * The parameter differs from the field only in case, so the assignment needs no this prefix.
	 */
	public void setWarningTime(String warningTime) {
		WarningTime = warningTime;
	}

	@Override
	public String toString() {
		return "VoltageWarningBean [batteryVoltage=" + batteryVoltage
				+ ", WarningTime=" + WarningTime + "]";
	}
}
