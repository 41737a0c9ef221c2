/*
 * Animates three trailing dots on a TextView by raising one dot at a time. Builder.build removes
 * dots left by an earlier build, appends a fresh "..." with each dot in its own JumpingSpan, sets
 * the text, and creates the instance, whose constructor posts the jump runnable. Each frame sets
 * the spans' shifts, redraws, and reposts itself after 100 ms. stopJumping removes the runnable
 * and lowers every dot.
 */
package com.talnemex.iarcarphone3.utils;

import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.widget.TextView;

/**
 * 文字后面依次跳动的三个点，如"正在建立连接..."。同一个TextView再次build时先去掉原来的点再加上，
 * 文字被换掉后原来的跳动自行停止。
 */
public class JumpingBeans {
	private static final String DOTS = "...";
	/** 每帧毫秒数 */
	private static final int FRAME_TIME = 100;
	/** 一轮的帧数：三个点依次各跳两帧，再停半拍 */
	private static final int ROUND = 12;

	private final TextView textView;
	private final JumpingSpan[] spans;
	/**
	 * Created with no Looper argument, so the instance must be built on a thread that has one,
	 * such as the main thread, and jump runs there.
	 */
	private final Handler handler = new Handler();
	private int frame;

	private final Runnable jump = new Runnable() {
		@Override
		public void run() {
			CharSequence text = textView.getText();
			// Stops without reposting once the text is no longer Spanned or no longer holds the
			// first span, for example after a plain setText or a later build.
			if (!(text instanceof Spanned) || ((Spanned) text).getSpanStart(spans[0]) < 0) {
				return;
			}
			// The lift is a quarter of the text size; 48 px text, for example, raises a dot 12 px.
			int lift = (int) (textView.getTextSize() / 4);
			// Dot i is up at steps 2i and 2i+1, so dot 0 rises at steps 0–1, dot 1 at 2–3 and dot
			// 2 at 4–5, and steps 6–11 keep all three down.
			int step = frame % ROUND;
			for (int i = 0; i < spans.length; i++) {
				spans[i].shift = (step >= 2 * i && step < 2 * i + 2) ? lift : 0;
			}
			frame++;
			// Changing a span field does not notify the view, so a redraw is requested explicitly.
			textView.invalidate();
			handler.postDelayed(this, FRAME_TIME);
		}
	};

	private JumpingBeans(TextView textView, JumpingSpan[] spans) {
		this.textView = textView;
		this.spans = spans;
		handler.post(jump);
	}

	/**
	 * 停止跳动，点留在原位
	 */
	public void stopJumping() {
		// Shifts are zeroed after the callback is removed so no later frame can raise a dot again.
		handler.removeCallbacks(jump);
		for (JumpingSpan span : spans) {
			span.shift = 0;
		}
		textView.invalidate();
	}

	public static class Builder {
		private TextView textView;

		public Builder appendJumpingDots(TextView textView) {
			this.textView = textView;
			return this;
		}

		public JumpingBeans build() {
			SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
			// start becomes the earliest position of any old dot, so the delete removes the old
			// dots and everything after them. With no old spans, start equals the length and
			// nothing is deleted.
			JumpingSpan[] old = text.getSpans(0, text.length(), JumpingSpan.class);
			int start = text.length();
			for (JumpingSpan span : old) {
				start = Math.min(start, text.getSpanStart(span));
				text.removeSpan(span);
			}
			text.delete(start, text.length());
			JumpingSpan[] spans = new JumpingSpan[DOTS.length()];
			for (int i = 0; i < spans.length; i++) {
				spans[i] = new JumpingSpan();
				text.append(DOTS.charAt(i));
				// EXCLUSIVE_EXCLUSIVE keeps each span on its own single dot even if text is
				// inserted next to it.
				text.setSpan(spans[i], start + i, start + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(text);
			return new JumpingBeans(textView, spans);
		}
	}

	/** 把一个点往上抬 */
	private static class JumpingSpan extends CharacterStyle {
		int shift;

		@Override
		public void updateDrawState(TextPaint tp) {
			// A negative baseline shift raises text, so subtracting shift lifts the dot.
			tp.baselineShift -= shift;
		}
	}
}
