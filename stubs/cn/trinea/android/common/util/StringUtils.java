/*
 * Replacement for trinea android-common (cn.trinea.android.common.util.StringUtils), written for this project.
 * Only the members the app calls.
 */
package cn.trinea.android.common.util;

public class StringUtils {

	/** True if str is null or has length 0. */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/** True if both are null or they are equal. */
	public static boolean isEquals(String actual, String expected) {
		return actual == null ? expected == null : actual.equals(expected);
	}
}
