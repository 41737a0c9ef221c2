/*
 * String helpers that trim one trailing comma, left-pad a number with zeros and format the current
 * time.
 */
package cn.net.melrevik.uorm.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

	/** 去掉末尾的逗号（只去掉最后一个字符为逗号的情况） */
	public static StringBuffer deleteLastComma(StringBuffer sb) {
		// Only one comma goes: "a,b," becomes "a,b" and "a,," becomes "a,"; an empty buffer comes
		// back unchanged, and the buffer passed in is edited in place.
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb;
	}

	public static String deleteLastComma(String s) {
		return deleteLastComma(new StringBuffer(s)).toString();
	}

	/** 按指定位数补零，如 formatNumberPlace(3, 7) 得 "007" */
	public static String formatNumberPlace(int place, int number) {
		// Wider numbers are not cut: formatNumberPlace(2, 123) gives "123".
		return String.format("%0" + place + "d", number);
	}

	/** 当前系统时间 yyyy-MM-dd HH:mm:ss */
	public static String getNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
