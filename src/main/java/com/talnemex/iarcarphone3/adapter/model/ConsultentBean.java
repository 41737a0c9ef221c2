/*
 * Holds one news item's title, time, content, id and type as plain strings, and is Serializable so
 * Java object serialization can write and read it.
 */
package com.talnemex.iarcarphone3.adapter.model;

import java.io.Serializable;

public class ConsultentBean implements Serializable{

	private String consultentTitle;
	private String consultentTime;
	private String consultentContent;
	private String consultentId;
	/**
	 * The type code is kept as text, so comparisons must use String values such as "1", not ints.
	 */
	private String consultentType;//1:公告信息，2:行车咨询，3:促销信息，4:优惠资讯
	
	public String getConsultentTitle() {
		return consultentTitle;
	}
	public void setConsultentTitle(String consultentTitle) {
		this.consultentTitle = consultentTitle;
	}
	public String getConsultentTime() {
		return consultentTime;
	}
	public void setConsultentTime(String consultentTime) {
		this.consultentTime = consultentTime;
	}
	public String getConsultentContent() {
		return consultentContent;
	}
	public void setConsultentContent(String consultentContent) {
		this.consultentContent = consultentContent;
	}
	public String getConsultentId() {
		return consultentId;
	}
	public void setConsultentId(String consultentId) {
		this.consultentId = consultentId;
	}
	public String getConsultentType() {
		return consultentType;
	}
	public void setConsultentType(String consultentType) {
		this.consultentType = consultentType;
	}
	/**
	 * A fixed serialVersionUID keeps streams from an earlier build readable after compatible
	 * changes, such as added fields; without it the JVM derives one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	@Override
	public String toString() {
		return "ConsultentBean [consultentTitle=" + consultentTitle
				+ ", consultentTime=" + consultentTime + ", consultentContent="
				+ consultentContent + ", consultentId=" + consultentId
				+ ", consultentType=" + consultentType + "]";
	}
}
