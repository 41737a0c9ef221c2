/*
 * Plain holder for one row of the fault-history list: an id, the fault code and its date, all kept
 * as unparsed strings.
 */
package com.talnemex.iarcarphone3.adapter.model;

/**
 * 故障记录(历史列表的一行)
 */
public class CarStoppageCode {
	private String id;
	private String code;
	private String date;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
