/*
 * Shows short or long Toasts for a context. Only those two lengths exist, so the overload that
 * takes a duration maps its argument onto one of them.
 */
package com.talnemex.iarcarphone3.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class MToast {

	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @param duration Toast.LENGTH_SHORT/LENGTH_LONG，或毫秒数（超过2000毫秒按长时间显示）
	 */
	public static void show(Context context, String message, int duration) {
		// LENGTH_LONG is 1 and LENGTH_SHORT is 0, so 1 or any value above 2000 shows long.
		// Everything else shows short, including millisecond counts up to 2000; 1500, for example,
		// shows short and 2500 shows long.
		if (duration == Toast.LENGTH_LONG || duration > 2000) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
