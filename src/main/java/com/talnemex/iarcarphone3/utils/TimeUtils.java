package com.talnemex.iarcarphone3.utils;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 时间工具
 */
public class TimeUtils {

	/** 连按的有效间隔（毫秒） */
	private static final long CLICK_INTERVAL = 2000;
	private static Map<Integer, Long> clickTimes = new HashMap<Integer, Long>();

	/**
	 * @return 当前日期 yyyy-MM-dd
	 */
	public static String getSystemDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * @return 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getSystemTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 记录一次点击
	 *
	 * @param which 点击的类别
	 * @return 是第一次点击（距上次同类点击超过间隔）时返回true，间隔内的第二次点击返回false
	 */
	public static boolean clickTime(int which) {
		long now = SystemClock.elapsedRealtime();
		Long last = clickTimes.get(which);
		if (last != null && now - last <= CLICK_INTERVAL) {
			clickTimes.remove(which);
			return false;
		}
		clickTimes.put(which, now);
		return true;
	}

	/**
	 * @return 当前小时 yyyy-MM-dd HH（论坛接口校验用）
	 */
	public static String getSystemTimeHour() {
		return new SimpleDateFormat("yyyy-MM-dd HH").format(new Date());
	}
}
