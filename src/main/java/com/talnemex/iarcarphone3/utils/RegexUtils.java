/*
 * Checks user input against fixed patterns. Every check goes through matches, which returns false
 * for null, and Pattern.matches requires the whole string to match, not just part of it.
 */
package com.talnemex.iarcarphone3.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class RegexUtils {

	/** 只含数字（设备号） */
	public static boolean checkNumString(String str) {
		return matches("^[0-9]+$", str);
	}

	/** 车架号：17位字母和数字，不含I、O、Q */
	public static boolean checkVin(String vin) {
		return matches("^[A-HJ-NPR-Za-hj-npr-z0-9]{17}$", vin);
	}

	/** 11位手机号码 */
	public static boolean isMobileNO(String mobiles) {
		// 1, then a digit from 3 to 9, then nine digits; strings of 10 or 12 digits fail.
		return matches("^1[3-9][0-9]{9}$", mobiles);
	}

	/** 车牌号，如 浙A12345 */
	public static boolean checkCarNum(String carNum) {
		// One province character, one letter, four or five letters or digits, then a last letter,
		// digit or special suffix character, so 7 or 8 characters in all.
		return matches("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Za-z][A-Za-z0-9]{4,5}[A-Za-z0-9挂学警港澳]$",
				carNum);
	}

	/** 密码：6-16位，数字、字母、特殊字符三种中至少两种 */
	public static boolean checkPWD(String pwd) {
		// The lookaheads reject strings made only of digits, only of letters, or only of other
		// characters, and \S rules out whitespace; so "abc123" passes and "123456" fails.
		return matches("^(?![0-9]+$)(?![a-zA-Z]+$)(?![^0-9a-zA-Z]+$)\\S{6,16}$", pwd);
	}

	/** 登录账号：4-18位字母、数字、下划线，以字母开头 */
	public static boolean checkString(String str) {
		// The first character must be a letter, followed by 3 to 17 more, for 4 to 18 in all.
		return matches("^[a-zA-Z][a-zA-Z0-9_]{3,17}$", str);
	}

	private static boolean matches(String regex, String str) {
		return str != null && Pattern.matches(regex, str);
	}
}
