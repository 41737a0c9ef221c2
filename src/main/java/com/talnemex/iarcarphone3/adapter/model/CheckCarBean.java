/*
 * Holds one vehicle check item together with its int result, an error count and an error type
 * string.
 */
package com.talnemex.iarcarphone3.adapter.model;

public class CheckCarBean {
	/**
	 * Result codes for checkResult; a new bean's checkResult is 0, which matches none of them
	 * until setCheckResult is called.
	 */
	public static final int IS_SAFE = 0X10;
	public static final int IS_MATTER = 0X11;
	public static final int IS_CHECKING = 0x12;
	private String checkItem;
	private int checkResult;
	/**
	 * error发生次数
	 */
	private int eCount;
	/**
	 * 错误类型，首次发生时间
	 */
	private String eType = "err";

	public String geteType() {
		return eType;
	}
	public void seteType(String eType) {
		this.eType = eType;
	}
	public int geteCount() {
		return eCount;
	}
	public void seteCount(int eCount) {
		this.eCount = eCount;
	}
	public String getCheckItem() {
		return checkItem;
	}
	public void setCheckItem(String checkItem) {
		this.checkItem = checkItem;
	}
	public int getCheckResult() {
		return checkResult;
	}
	public void setCheckResult(int checkResult) {
		this.checkResult = checkResult;
	}
	@Override
	public String toString() {
		return "CheckCarBean [checkItem=" + checkItem + ", checkResult="
				+ checkResult + ", eCount=" + eCount + ", eType=" + eType + "]";
	}
}
