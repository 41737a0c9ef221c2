/*
 * Draws a pill-shaped two-state switch and flips it on each click. performClick toggles the state
 * through setChecked, which only redraws, and then passes the new state to the listener. Calling
 * setChecked directly changes the state without notifying anyone.
 */
package com.talnemex.iarcarphone3.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关：点一下在开、关之间切换并通知监听者；开为绿色滑块在右，关为灰色滑块在左
 */
public class SlideSwitchView extends View {

	public interface OnSwitchChangedListener {
		void onSwitchChange(SlideSwitchView switchView, boolean isChecked);
	}

	private boolean checked = false;
	private OnSwitchChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SlideSwitchView(Context context) {
		super(context);
		setClickable(true);
	}

	public SlideSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public SlideSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	/** 只改状态，不通知监听者 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnChangeListener(OnSwitchChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// The state is flipped before the listener runs, so isChecked is the new value.
		setChecked(!checked);
		if (listener != null) {
			listener.onSwitchChange(this, checked);
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// r is half the height, which gives fully round ends; for a 120×60 view r = 30, the knob
		// centre is x = 90 when on and x = 30 when off, and its radius is 27, leaving a 3 px
		// margin.
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(checked ? Color.rgb(0x4C, 0xAF, 0x50) : Color.rgb(0xBD, 0xBD, 0xBD));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
	}
}
