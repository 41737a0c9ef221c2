/*
 * Replacement for the shizhefei Indicator library (com.shizhefei.view.indicator.ScrollIndicatorView), written
 * for this project: a horizontally scrolling row of tabs made by the IndicatorViewPager adapter; a tap selects
 * a tab, the selected tab is coloured by the transition listener and underlined by the scroll bar.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class ScrollIndicatorView extends HorizontalScrollView {

	/** Told when the user taps a tab. */
	interface OnItemSelectListener {
		void onItemSelected(int position);
	}

	private final LinearLayout tabs;
	private final Paint paint = new Paint();
	private ColorBar scrollBar;
	private OnTransitionTextListener transitionListener;
	private OnItemSelectListener itemSelectListener;
	private boolean splitAuto;
	private int current;

	public ScrollIndicatorView(Context context) {
		this(context, null);
	}

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setScrollBar(ColorBar bar) {
		scrollBar = bar;
		invalidate();
	}

	public void setOnTransitionListener(OnTransitionTextListener listener) {
		transitionListener = listener;
		updateTabs();
	}

	/** true: the tabs share the width evenly. */
	public void setSplitAuto(boolean splitAuto) {
		this.splitAuto = splitAuto;
		setFillViewport(splitAuto);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setLayoutParams(tabParams());
		}
	}

	void setOnItemSelectListener(OnItemSelectListener listener) {
		itemSelectListener = listener;
	}

	/** Makes one tab view per page from the adapter. */
	void setAdapter(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter) {
		tabs.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View tab = adapter.getViewForTab(i, null, tabs);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(position);
					if (itemSelectListener != null) itemSelectListener.onItemSelected(position);
				}
			});
			tabs.addView(tab, tabParams());
		}
		setCurrentItem(Math.min(current, Math.max(adapter.getCount() - 1, 0)));
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int position) {
		current = position;
		updateTabs();
		View tab = tabs.getChildAt(position);
		if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
	}

	private LinearLayout.LayoutParams tabParams() {
		return splitAuto ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	private void updateTabs() {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			tab.setSelected(i == current);
			if (transitionListener != null) transitionListener.onTransition(tab, i == current);
		}
		invalidate();
	}

	/**
	 * The bar is drawn only under the selected tab and jumps there as soon as the selection
	 * changes. In the Indicator library, the scroll bar slides along with the page while it is
	 * being swiped.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = tabs.getChildAt(current);
		if (scrollBar != null && tab != null) {
			paint.setColor(scrollBar.getColor());
			canvas.drawRect(tab.getLeft(), getHeight() - scrollBar.getHeight(), tab.getRight(), getHeight(), paint);
		}
	}
}
