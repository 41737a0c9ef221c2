/*
 * Converts dp and sp values to pixels and reports the screen size, all from the context's display
 * metrics. Each conversion rounds by adding 0.5 before the int cast, which truncates.
 */
package com.talnemex.iarcarphone3.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 尺寸换算
 */
public class DimenUtils {

	/** dp转px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px. The cast truncates
		// toward zero, so this rounds correctly only for non-negative input.
		return (int) (dpValue * scale + 0.5f);
	}

	/** sp转px */
	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 屏幕宽度
	 *
	 * @param type 0：dp，1：px
	 */
	public static int getScreenWidth(Context context, int type) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Any type other than 0 returns pixels. With type 0, a width of 1080 px at density 3.0
		// gives 360 dp.
		return type == 0 ? (int) (dm.widthPixels / dm.density + 0.5f) : dm.widthPixels;
	}

	/**
	 * 屏幕高度
	 *
	 * @param type 0：dp，1：px
	 */
	public static int getScreenHeight(Context context, int type) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return type == 0 ? (int) (dm.heightPixels / dm.density + 0.5f) : dm.heightPixels;
	}
}
