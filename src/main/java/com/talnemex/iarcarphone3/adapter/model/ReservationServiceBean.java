/*
 * Holds one service reservation's id, type, creation time, plate number, reserved time, reason and
 * result, all as strings, and is Serializable for Java object serialization.
 */
package com.talnemex.iarcarphone3.adapter.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * renaming a member changes it, and streams written before the change then fail to deserialize.
 */
public class ReservationServiceBean implements Serializable {
	private String reserVationID;
	private String reserVationType;
	private String reserVationCreateTime;
	private String reserVationplateNumber;
	private String reserVationTime;
	private String whyReservation;
	public String getReserVationID() {
		return reserVationID;
	}

	public void setReserVationID(String reserVationID) {
		this.reserVationID = reserVationID;
	}

	public String getReserVationType() {
		return reserVationType;
	}

	public void setReserVationType(String reserVationType) {
		this.reserVationType = reserVationType;
	}

	public String getReserVationCreateTime() {
		return reserVationCreateTime;
	}

	public void setReserVationCreateTime(String reserVationCreateTime) {
		this.reserVationCreateTime = reserVationCreateTime;
	}

	public String getReserVationplateNumber() {
		return reserVationplateNumber;
	}

	public void setReserVationplateNumber(String reserVationplateNumber) {
		this.reserVationplateNumber = reserVationplateNumber;
	}

	public String getWhyReservation() {
		return whyReservation;
	}

	public void setWhyReservation(String whyReservation) {
		this.whyReservation = whyReservation;
	}

	public String getReserVationTime() {
		return reserVationTime;
	}

	public void setReserVationTime(String reserVationTime) {
		this.reserVationTime = reserVationTime;
	}

	public String getReserVationResult() {
		return reserVationResult;
	}

	public void setReserVationResult(String reserVationResult) {
		this.reserVationResult = reserVationResult;
	}

	/**
	 * Declared after its accessors, which Java permits; it is part of the serialized state like
	 * the other fields.
	 */
	private String reserVationResult;

	@Override
	public String toString() {
		// Prints every field except reserVationID, so log lines do not show which reservation they
		// belong to.
		return "ReservationServiceBean [whyReservation=" + whyReservation
				+ ", reserVationTime=" + reserVationTime
				+ ", reserVationResult=" + reserVationResult
				+ ", reserVationType=" + reserVationType
				+ ", reserVationCreateTime=" + reserVationCreateTime
				+ ", reserVationplateNumber=" + reserVationplateNumber + "]";
	}
	
}
