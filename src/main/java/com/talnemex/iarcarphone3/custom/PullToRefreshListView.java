/*
 * ListView with a pull-down refresh header. Touch events move a four-state machine through DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and setState sets the header text and height
 * together. Releasing past the threshold calls the listener and keeps the header open until
 * onRefreshComplete.
 */
package com.talnemex.iarcarphone3.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表：列表在顶部时向下拉出头部，拉过一定距离松手即刷新，刷新完成后由调用者收起头部
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private TextView headerText;
	private int refreshHeight;// 松手刷新所需的下拉距离
	private int state = DONE;
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50 density-independent pixels: at density 2 this is 100 pixels, which takes a 200-pixel
		// drag because the drag distance is halved.
		refreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		// The header starts at height 0 and grows through setState; passing false to addHeaderView
		// keeps it from being selected.
		header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		// Until this is called, the state stays REFRESHING and new pulls are ignored.
		setState(DONE, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only when the first row is visible; -1 means not tracking.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			// While refreshing, moves fall through to normal scrolling.
			if (startY >= 0 && state != REFRESHING) {
				int distance = (int) ((ev.getY() - startY) / 2);
				if (distance > 0) {
					setState(distance >= refreshHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH, distance);
					// Consuming the move keeps the list from scrolling while the header is pulled.
					return true;
				}
				// Dragging back above the start point collapses the header.
				setState(DONE, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING, refreshHeight);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				// A release short of the threshold collapses the header without a refresh.
				setState(DONE, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state, int height) {
		this.state = state;
		switch (state) {
		case PULL_TO_REFRESH:
			headerText.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			headerText.setText("松开刷新");
			break;
		case REFRESHING:
			headerText.setText("正在刷新...");
			break;
		default:
			headerText.setText("");
			break;
		}
		headerText.getLayoutParams().height = height;
		headerText.requestLayout();
	}
}
