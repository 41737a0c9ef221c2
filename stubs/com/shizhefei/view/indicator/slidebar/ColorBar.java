/*
 * Replacement for the shizhefei Indicator library (com.shizhefei.view.indicator.slidebar.ColorBar), written
 * for this project: a bar of one colour and height (px) that ScrollIndicatorView draws under the selected tab.
 */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

public class ColorBar {
	private final int color;
	private final int height;

	public ColorBar(Context context, int color, int height) {
		this.color = color;
		this.height = height;
	}

	public int getColor() {
		return color;
	}

	public int getHeight() {
		return height;
	}
}
