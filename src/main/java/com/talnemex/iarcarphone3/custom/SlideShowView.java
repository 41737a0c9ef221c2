/*
 * Stacks a ViewPager and a title bar pinned to its bottom edge, and moves to the next page every
 * DELAY milliseconds while the view is attached to a window. The pages come from the adapter given
 * to setAdapter. The count used for wrapping comes from the list given to setImageViewsList. The
 * titles come from setmAd_title and follow whichever page is selected. The auto-advance Runnable
 * reposts itself, so it runs from onAttachedToWindow until onDetachedFromWindow removes it.
 */
package com.talnemex.iarcarphone3.custom;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 广告栏：图片可左右滑动，每隔几秒自动翻到下一张，底部显示当前图片的标题
 */
public class SlideShowView extends FrameLayout {

	/** 自动翻页间隔 */
	private static final int DELAY = 4000;

	private ViewPager viewPager;
	private TextView titleText;
	private List<ImageView> imageViewsList;
	private String[] mAd_title;

	/** 翻到下一张，最后一张之后回到第一张 */
	private Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			if (imageViewsList != null && imageViewsList.size() > 0) {
				// With 3 images on page 2, (2 + 1) % 3 = 0, so it wraps back to the first page; a
				// null or empty list skips the move.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViewsList.size());
			}
			// Reposting even when no move happened keeps the loop alive, so a list set later
			// starts advancing on the next tick.
			postDelayed(this, DELAY);
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		titleText = new TextView(context);
		titleText.setTextColor(Color.WHITE);
		// Alpha 0x80 makes the black background half transparent, so the image stays visible
		// behind the title.
		titleText.setBackgroundColor(0x80000000);
		titleText.setPadding(10, 5, 10, 5);
		addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
	}

	public void setImageViewsList(List<ImageView> imageViewsList) {
		this.imageViewsList = imageViewsList;
	}

	public void setmAd_title(String[] mAd_title) {
		this.mAd_title = mAd_title;
		// Updates the title at once so the current page shows its text without waiting for a page
		// change.
		showTitle(viewPager.getCurrentItem());
	}

	public void setAdapter(PagerAdapter adapter) {
		viewPager.setAdapter(adapter);
		showTitle(viewPager.getCurrentItem());
	}

	private void showTitle(int position) {
		// A page beyond the end of the title array keeps whatever title was shown before.
		if (mAd_title != null && position < mAd_title.length) {
			titleText.setText(mAd_title[position]);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postDelayed(nextPage, DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the Runnable before super stops the self-reposting loop; without this it would
		// keep firing after detach.
		removeCallbacks(nextPage);
		super.onDetachedFromWindow();
	}
}
