/*
 * EditText with a clear icon on its right. The icon comes from the layout's right compound
 * drawable, or the platform close icon if there is none, and stays hidden until
 * setFoucsClearIconVisible(true) is called. Releasing a tap on the icon empties the text.
 */
package com.talnemex.iarcarphone3.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除图标的输入框：图标显示在右侧，点击图标清空输入
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(
					android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables draws nothing without bounds, so the icon is given its own size
		// here, once.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		setFoucsClearIconVisible(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With width 400, total right padding 60 and right padding 10, a release at x between 340
		// and 390 clears the text, and only while the icon is shown.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 显示或隐藏清除图标
	 */
	public void setFoucsClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Indexes 0 to 3 are left, top, right and bottom, and only the right one changes.
		setCompoundDrawables(drawables[0], drawables[1],
				visible ? mClearDrawable : null, drawables[3]);
	}
}
