/*
 * Date-string helpers that format and parse with SimpleDateFormat patterns in the default time
 * zone, plus a double-press detector. clickTimes holds the last press time for each category and
 * is shared by all callers in the process.
 */
package com.talnemex.iarcarphone3.utils;

import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 时间工具
 */
public class TimeUtils {

	/** 连按的有效间隔（毫秒） */
	private static final long CLICK_INTERVAL = 2000;
	/**
	 * An entry is removed when a double press is detected, so a third quick press starts a new
	 * pair.
	 */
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
	 * @return 今天加days天的日期 yyyy-MM-dd
	 */
	public static String currentDatePlus(int days) {
		Calendar c = Calendar.getInstance();
		// Adding to DAY_OF_MONTH carries into the month and year, and a negative value goes back.
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/**
	 * @param time 日期或时间，以yyyy-MM-dd开头
	 * @return 其中的日期 yyyy-MM-dd，不能识别时原样返回
	 */
	public static String parseDate(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// parse reads only the leading date and ignores the rest, so a "yyyy-MM-dd HH:mm:ss"
			// input yields just its date. Lenient parsing rolls out-of-range fields over.
			return format.format(format.parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * @return 从日期from到日期to的天数（to在前时为负），缺少或不能识别时为0
	 */
	public static int compareDate(String from, String to) {
		if (from == null || to == null) {
			return 0;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			long days = format.parse(to).getTime() - format.parse(from).getTime();
			// Rounding absorbs 23- or 25-hour days across daylight-saving changes. A from three
			// days before to gives 3, and swapping them gives -3.
			return (int) Math.round(days / (24 * 60 * 60 * 1000.0));
		} catch (ParseException e) {
			return 0;
		}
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
		// Presses at 0 ms and 1500 ms: the second returns false and clears the entry, so a press
		// at 2500 ms finds none and returns true. elapsedRealtime does not change when the wall
		// clock is set.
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
