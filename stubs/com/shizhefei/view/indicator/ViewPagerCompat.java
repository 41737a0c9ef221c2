/*
 * Replacement for the shizhefei Indicator library (com.shizhefei.view.indicator.ViewPagerCompat), written for
 * this project: the pager view of a tab screen, a plain support-v4 ViewPager.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ViewPagerCompat extends ViewPager {

	public ViewPagerCompat(Context context) {
		super(context);
	}

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
