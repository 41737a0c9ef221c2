/*
 * TextView whose isFocused always reports true. Android runs marquee scrolling only on a focused
 * or selected view whose ellipsize is set to marquee, so the text keeps scrolling without real
 * focus.
 */
package com.talnemex.iarcarphone3.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：总当作有焦点，过长的文字一直滚动
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
