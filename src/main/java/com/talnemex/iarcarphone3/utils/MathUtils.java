/*
 * Produces random integers and one-decimal random strings within a range.
 */
package com.talnemex.iarcarphone3.utils;

import java.text.DecimalFormat;
import java.util.Random;

public class MathUtils {
	
	public static int getIntRandom(int min, int max) {
		Random random = new Random();
		return random.nextInt(max - min) + min;
	}
	/**
	 * 生成指定范围内保留一位小数的随机数
	 */
	public static String getFloatRandom(int min, int max) {
		DecimalFormat myFormat = new DecimalFormat(
				"#.0"
		);
		// Example: min 3 and max 5 can give 4 + 0.97, formatted as "5.0", so rounding can reach
		// max.
		return myFormat.format(new Random().nextFloat() + getIntRandom(min, max));
	}
}
