/*
 * Replacement for the shizhefei Indicator library (com.shizhefei.view.indicator.transition.OnTransitionTextListener),
 * written for this project: colours a tab for its state, text colour on a TextView tab and the tab's
 * background, selected or not (the four colour resources of setColorId).
 */
package com.shizhefei.view.indicator.transition;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class OnTransitionTextListener {
	private int selectColor, unSelectColor, viewSelectColor, viewUnSelectColor;

	public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId,
			int viewSelectColorId, int viewUnSelectColorId) {
		selectColor = context.getResources().getColor(selectColorId);
		unSelectColor = context.getResources().getColor(unSelectColorId);
		viewSelectColor = context.getResources().getColor(viewSelectColorId);
		viewUnSelectColor = context.getResources().getColor(viewUnSelectColorId);
		return this;
	}

	public void onTransition(View tab, boolean selected) {
		if (tab instanceof TextView) {
			((TextView) tab).setTextColor(selected ? selectColor : unSelectColor);
		}
		tab.setBackgroundColor(selected ? viewSelectColor : viewUnSelectColor);
	}
}
