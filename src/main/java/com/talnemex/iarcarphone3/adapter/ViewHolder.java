/*
 * Per-row view cache for list adapters. The holder inflates the row layout once, stores itself as
 * the row view's tag, and caches child views by id in a SparseArray so each id is looked up once
 * per row. Every setter looks up a child, changes it and returns this, so calls can be chained
 * inside an adapter's convert.
 */
package com.talnemex.iarcarphone3.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

/**
 * 列表行的控件缓存，由CommonAdapter/MCommonAdapter创建
 */
public class ViewHolder {
	private final SparseArray<View> mViews;
	private View mConvertView;
	private int mPosition;

	/**
	 * Inflating with attachToRoot false lets the list attach the row itself while still using the
	 * parent's layout params.
	 */
	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * 取得一行的ViewHolder，行布局只创建一次
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A recycled row is reused as it is: its tag must be the ViewHolder set by the
		// constructor, only the position is refreshed, and the context and layout id passed in are
		// not used.
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * 通过id取得行内控件
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// The cast to T is unchecked, so asking for the wrong view type fails with
		// ClassCastException where the result is assigned; an id not found in the row yields null
		// and is searched again next time.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setText(int viewId, String text, int color) {
		TextView view = getView(viewId);
		view.setText(text);
		view.setTextColor(color);
		return this;
	}

	/** 文字及左侧图标（图标大小由调用者设定） */
	public ViewHolder setText(int viewId, String text, int color, Drawable left) {
		TextView view = getView(viewId);
		view.setText(text);
		view.setTextColor(color);
		view.setCompoundDrawables(left, null, null, null);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/** 加载网络图片 */
	public ViewHolder setIntentBitmap(int viewId, String url, BitmapUtils bitmapUtils) {
		ImageView view = getView(viewId);
		bitmapUtils.display(view, url);
		return this;
	}

	public ViewHolder setVisible(int viewId, boolean visible) {
		// false uses GONE, so the hidden view gives up its space instead of staying INVISIBLE.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public ViewHolder hideView(int viewId) {
		getView(viewId).setVisibility(View.GONE);
		return this;
	}

	/** 在控件(ViewGroup)上显示角标文字，如故障数 */
	public ViewHolder setBaderText(Context context, int viewId, String text) {
		ViewGroup target = getView(viewId);
		// The badge is found again by its "badge" tag, so repeated calls update one TextView
		// instead of adding more; the target must be a ViewGroup, and the badge fills it with
		// white text on red.
		TextView badge = (TextView) target.findViewWithTag("badge");
		if (badge == null) {
			badge = new TextView(context);
			badge.setTag("badge");
			badge.setGravity(Gravity.CENTER);
			badge.setTextColor(Color.WHITE);
			badge.setBackgroundColor(Color.RED);
			target.addView(badge, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		badge.setText(text);
		return this;
	}

	public ViewHolder setAnim(int viewId, Animation animation) {
		getView(viewId).startAnimation(animation);
		return this;
	}

	public ViewHolder stopAnim(int viewId, Animation animation) {
		getView(viewId).clearAnimation();
		return this;
	}

	public ViewHolder setTag(int viewId, Object tag) {
		getView(viewId).setTag(tag);
		return this;
	}

	public ViewHolder setViewOnclick(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}
}
