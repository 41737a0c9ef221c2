/*
 * Checked exception that carries only a message for the caller to show.
 */
package com.talnemex.iarcarphone3.custom;

/**
 * 自定义异常，携带提示信息
 */
public class ExtCustomException extends Exception {
	private static final long serialVersionUID = 1L;

	public ExtCustomException(String message) {
		super(message);
	}
}
