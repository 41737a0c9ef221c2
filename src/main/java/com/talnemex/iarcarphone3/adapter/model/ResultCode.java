/*
 * Carries a request code for each instance and one result code shared by the whole class.
 */
package com.talnemex.iarcarphone3.adapter.model;

import java.io.Serializable;

public class ResultCode implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 订单数量
	 */
	public static int resultCode = 0;
	private int requsetCode = 0;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		ResultCode.resultCode = resultCode;
	}

	public int getRequsetCode() {
		return requsetCode;
	}

	public void setRequsetCode(int requsetCode) {
		this.requsetCode = requsetCode;
	}

}
