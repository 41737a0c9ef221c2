/*
 * Replacement for the ryg tab library's title strip (com.ryg.fragment.ui.TitleIndicator), written for this
 * project: a row with one title per tab of an IndicatorFragmentActivity. Tapping a title shows its page; the
 * current title gets the background set with setClickBack and a dark, bold text, the others a grey one.
 */
package com.ryg.fragment.ui;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleIndicator extends LinearLayout {

	private int mClickBack;
	private int mCurrent;

	public TitleIndicator(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	/** The background of the current tab's title. */
	public void setClickBack(int resId) {
		mClickBack = resId;
		setCurrent(mCurrent);
	}

	void init(List<IndicatorFragmentActivity.TabInfo> tabs, final ViewPager pager) {
		removeAllViews();
		for (int i = 0; i < tabs.size(); i++) {
			TextView title = new TextView(getContext());
			title.setText(tabs.get(i).getName());
			title.setGravity(Gravity.CENTER);
			title.setTextSize(16);
			title.setPadding(0, 12, 0, 12);
			final int index = i;
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	void setCurrent(int position) {
		mCurrent = position;
		for (int i = 0; i < getChildCount(); i++) {
			TextView title = (TextView) getChildAt(i);
			boolean current = i == position;
			title.setBackgroundResource(current ? mClickBack : 0);
			title.setTextColor(current ? Color.BLACK : Color.GRAY);
			title.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
		}
	}
}
