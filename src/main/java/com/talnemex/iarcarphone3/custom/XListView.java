/*
 * Adds a text header whose height follows a downward drag at the top of the list, and a footer
 * that asks for more rows when tapped or dragged past. A move event grows the header by the finger
 * distance divided by OFFSET_RADIO. Releasing with the header taller than mRefreshHeight sets
 * mRefreshing, holds the header at that height and calls onRefresh. An upward drag longer than
 * mRefreshHeight while the footer row is visible, or a tap on the footer, goes to startLoadMore,
 * which calls onLoadMore once. Neither callback fires again until completeOnRefresh clears both
 * busy flags.
 */
package com.talnemex.iarcarphone3.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的列表。头部固定占第0行，所以列表数据从position 1开始。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/** 手指移动距离与头部拉开高度之比 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private TextView mHeaderText;
	private TextView mFooterText;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * -1 means no previous Y is known, so the next move starts measuring from its own position.
	 */
	private float mLastY = -1;
	/**
	 * Upward drag accumulated since the last down or release, in pixels.
	 */
	private float mPullUp;
	/**
	 * The 60 dp threshold serves both pull-to-refresh and pull-to-load; with density 2 it is 120
	 * px.
	 */
	private int mRefreshHeight;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mRefreshHeight = (int) (60 * density);

		LinearLayout header = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setText("下拉刷新");
		// The header starts at height 0, and its LayoutParams height is the state that the pull
		// gesture reads and writes.
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setText("查看更多");
		// The footer stays hidden until setPullLoadEnable(true).
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (50 * density)));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 刷新或加载结束，收起头部，恢复底部
	 */
	public void completeOnRefresh() {
		mRefreshing = false;
		mLoading = false;
		// Both busy flags are cleared together, so one call ends either a refresh or a load.
		setHeaderHeight(0);
		mHeaderText.setText("下拉刷新");
		mFooterText.setText("查看更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Covers a move that arrives with no preceding down, such as one after the list was
			// reset.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = getHeaderHeight();
			// Grows the header only at the top, with pull enabled and no refresh running, when it
			// is already open or the finger moves down; once open, upward moves shrink it.
			if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				// A 90 px downward move adds 90 / 1.8 = 50 px of header height.
				setHeaderHeight(height + (int) (deltaY / OFFSET_RADIO));
				mHeaderText.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
				// Pins the list to row 0 so the list does not scroll while the header stretches.
				setSelection(0);
			} else if (mPullLoadEnable && !mLoading && getLastVisiblePosition() == getCount() - 1) {
				// deltaY is negative when moving up, so subtracting it adds to the upward total.
				mPullUp -= deltaY;
				mFooterText.setText(mPullUp > mRefreshHeight ? "松开载入更多" : "查看更多");
			}
			break;
		// UP, CANCEL and any other action end the gesture here.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && !mRefreshing && getHeaderHeight() > 0) {
				if (mPullRefreshEnable && getHeaderHeight() > mRefreshHeight) {
					mRefreshing = true;
					// The header is held at the threshold height while the refresh runs;
					// completeOnRefresh collapses it.
					setHeaderHeight(mRefreshHeight);
					mHeaderText.setText("正在刷新...");
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			// Load more is triggered on release, not during the drag.
			if (mPullUp > mRefreshHeight) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		// The event is always passed on, so normal ListView scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// This guard stops duplicate onLoadMore calls from taps and drags while a load is in
		// progress.
		if (!mPullLoadEnable || mLoading) {
			return;
		}
		mLoading = true;
		mFooterText.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		// Clamping at 0 lets an upward drag fully collapse the header without a negative height.
		lp.height = Math.max(height, 0);
		mHeaderText.setLayoutParams(lp);
	}
}
