/*
 * Holds one warning's type, time and data as strings.
 */
package com.talnemex.iarcarphone3.adapter.model;

/**
 * Has no toString override, so logging an instance prints only the class name and hash code.
 */
public class WarningBean{
	private String waringType,waringTime,waringData;

	public String getWaringType() {
		return waringType;
	}

	public void setWaringType(String waringType) {
		this.waringType = waringType;
	}

	public String getWaringTime() {
		return waringTime;
	}

	public void setWaringTime(String waringTime) {
		this.waringTime = waringTime;
	}

	public String getWaringData() {
		return waringData;
	}

	public void setWaringData(String waringData) {
		this.waringData = waringData;
	}

}
