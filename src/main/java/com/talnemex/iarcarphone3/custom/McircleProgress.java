/*
 * Draws a ring-shaped progress gauge: a background ring with outlines, a colored arc that starts
 * at the top and sweeps in proportion to the current value over the maximum, centered value or
 * custom text, and optional top text, second-line text and small icon. Everything is computed
 * inside onDraw from the measured size and the fields, so most setters only store a value that
 * shows on the next draw; setProgress, setmCurrentValue, setmMaxValue and reDraw request that
 * draw. One Paint is shared by the ring and all text, so each block sets its own style, size and
 * color first. setProgress also reports to an optional listener.
 */
package com.talnemex.iarcarphone3.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talnemex.iarcarphone3.R;

public class McircleProgress extends View {

	private int width, height;
	private Paint paint = null;// 背景圆环画笔
	private RectF oval;

	private int[] mFillColor;// 填充圆环的颜色

	private Paint fillpaint = null;// 填充
	private boolean reset = false; // 重置

	// 接口变量
	private ProgressChangeListener listener = null;

	private int mCurrentValue;// 当前值
	private int mMaxValue;// 最大值

	private float circleWidth;// 圆环宽度
	private float radius;// 半径

	private float textWidth;// 文字的宽度
	private Bitmap bitmap;// 图片

	private String mCenterText = null;// 中间显示的文字
	private float mCenterTextSize = -1;// 中间显示的文字的大小
	private String suffix = "";// 后缀

	private String mSecondText = null;// 第二行显示的文字
	private float mSecondTextSize = -1;// 第二行显示的文字大小
	private int mSecondImg = -1;// -1为不显示图标
	private int mSecondColor = Color.GREEN;

	private String mTopText = null;// 顶部文字信息
	private float mTopTextSize = -1;// 文字大小
	private int mTopTextColor = Color.BLUE;// 文字颜色

	public McircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray mArray = context.obtainStyledAttributes(attrs,
				R.styleable.mCircleProgress);

		mCurrentValue = mArray.getInteger(R.styleable.mCircleProgress_currentValue,
				0);
		mMaxValue = mArray.getInteger(R.styleable.mCircleProgress_maxValue, 100);
		circleWidth = mArray.getDimension(
				R.styleable.mCircleProgress_circleWidth, 20);

		// Read as an integer; onDraw replaces radius with width / 2 - circleWidth on every draw,
		// so this value and setRadius only last until then.
		radius = mArray.getInteger(R.styleable.mCircleProgress_radius, 120);
		mArray.recycle();

		initView();
	}

	private void initView() {
		// 圆环画笔
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
		paint.setStyle(Paint.Style.STROKE);
		paint.setDither(true); // 防抖动
		paint.setStrokeJoin(Paint.Join.ROUND);

		// 填充画笔
		fillpaint = new Paint();
		fillpaint.setAntiAlias(true);
		fillpaint.setFlags(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
		fillpaint.setStyle(Paint.Style.STROKE);
		fillpaint.setDither(true); // 防抖动
		fillpaint.setStrokeJoin(Paint.Join.ROUND);

		// oval is reset to the ring's bounds on every draw; the color array runs from MCOLOR_9 at
		// index 0 to MCOLOR_0 at index 9, and onDraw picks an index by tenths of progress.
		oval = new RectF();
		//9 8 7 6 5 4 3 2 1 0
		mFillColor = new int[] { Mcolor.MCOLOR_9, Mcolor.MCOLOR_8, Mcolor.MCOLOR_7, Mcolor.MCOLOR_6, Mcolor.MCOLOR_5,
				Mcolor.MCOLOR_4, Mcolor.MCOLOR_3, Mcolor.MCOLOR_2, Mcolor.MCOLOR_1, Mcolor.MCOLOR_0 };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (reset) {
			canvas.drawColor(Color.TRANSPARENT);
			reset = false;
		}

		// The radius leaves room for the stroke, which is centered on it: with width 300 and
		// circleWidth 20, radius is 130 and the stroke spans 120 to 140, inside the half-width of
		// 150.
		width = this.getMeasuredWidth();
		height = this.getMeasuredHeight();

		// 根据控件宽度重新计算半径
		radius = width / 2 - circleWidth;

		// 背景圆环及其内外边线
		paint.setColor(Mcolor.HOLO_LIGHT_GRAY);
		// STROKE is set again because the text blocks below leave the shared paint in FILL from
		// the previous draw.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(circleWidth);
		canvas.drawCircle(width / 2, height / 2, radius, paint);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Mcolor.HOLO_LIGHT_GRAY);   
	    // These 1-pixel circles sit one pixel outside the stroke's outer edge and one pixel inside
	    // its inner edge, outlining the ring.
	    canvas.drawCircle(width / 2 ,height / 2, radius + circleWidth / (float)2.0 + 1, paint);
	    canvas.drawCircle(width / 2 ,height / 2, radius - circleWidth / (float)2.0 - 1, paint);

		// The arc below starts at -90 degrees, the top, and sweeps value / max * 360, so 35 of 100
		// gives 126 degrees.
		fillpaint.setStrokeCap(Paint.Cap.ROUND);

		// 如果圆环当前数值为负数，用默认的颜色，否则根据当前位置显示不同的颜色
		int currColor = 0;
		int colorPer = 0;

		// Picks a color by integer percentage: with ten colors colorPer is i * 10, and the first i
		// whose colorPer is at least the percentage gives index i - 1. For 35 of 100, 35 <= 40 at
		// i = 4, so index 3 (MCOLOR_6). A negative value, or one above the maximum where no
		// threshold matches, keeps index 0. mMaxValue must be nonzero, as integer division by zero
		// throws.
		for (int i = 1; i <= mFillColor.length; i++) {
			colorPer = i * 100 / mFillColor.length;
			if (mCurrentValue < 0) {
				currColor = 0;
				break;
			}
			if ((mCurrentValue * 100 / mMaxValue) <= colorPer) {
				currColor = i - 1;
				break;
			}
		}

		// 修改填充圆环的颜色
		fillpaint.setColor(mFillColor[currColor]);
		// 修改填充圆环的宽度
		fillpaint.setStrokeWidth(circleWidth);
		// 设置填充的区域
		oval.set(width / 2 - radius, height / 2 - radius, width / 2 + radius,
				height / 2 + radius);
		// 画填充的圆环
		canvas.drawArc(oval, -90, (mCurrentValue / (float) mMaxValue) * 360,
				false, fillpaint);

		// /**********中间数值文字显示****************/
		paint.setColor(mFillColor[currColor]);
		paint.setMaskFilter(null);
		// The default of radius / 2 is written into the field on the first draw, so later radius
		// changes do not resize the center text until the size is set again.
		if (mCenterTextSize == -1) {
			mCenterTextSize = radius / 2;
			paint.setTextSize(mCenterTextSize);
		} else {
			paint.setTextSize(mCenterTextSize);
		}
		paint.setStyle(Paint.Style.FILL);
		// 默认显示为数值，如果自定义了文字，则显示自定义文字
		if (mCenterText == null) {
			// Subtracting half the measured width centers the text horizontally; a baseline at
			// center plus a quarter of the text size roughly centers it vertically.
			textWidth = paint.measureText(String.valueOf(mCurrentValue)
					+ suffix);
			canvas.drawText(
					String.valueOf(mCurrentValue) + suffix,
					getWidth() / 2 - textWidth / 2,
					getHeight() / 2 + mCenterTextSize / 4, paint);
		} else {
			textWidth = paint.measureText(mCenterText + suffix);
			canvas.drawText(mCenterText + suffix,
					getWidth() / 2 - textWidth / 2,
					getHeight() / 2 + mCenterTextSize / 4, paint);
		}

		// 顶部文字绘制
		if (mTopText != null) {
			paint.setColor(mTopTextColor);
			paint.setMaskFilter(null);
			// The default of two thirds of the ring width is cached like the center size; the
			// baseline is width / 3, taken from the view's width, not its height.
			if (mTopTextSize == -1) {
				mTopTextSize = 2 * getCircleWidth() / 3;
				paint.setTextSize(mTopTextSize);
			} else {
				paint.setTextSize(mTopTextSize);
			}
			paint.setStyle(Paint.Style.FILL);
			textWidth = paint.measureText(mTopText);
			canvas.drawText(mTopText, getWidth() / 2 - textWidth / 2,
					getWidth() / 3, paint);
		}

		// /***********第二行文字的绘制****************/
		if (mSecondText != null) {
			paint.setColor(mSecondColor);
			paint.setMaskFilter(null);
			// The default of 10 is cached; the icon below derives its size from this field, so the
			// icon needs it positive, either set here or through setmSecondTextSize.
			if (mSecondTextSize == -1) {
				mSecondTextSize = 10;
				paint.setTextSize(mSecondTextSize);
			} else {
				paint.setTextSize(mSecondTextSize);
			}
			paint.setStyle(Paint.Style.FILL);
			textWidth = paint.measureText(mSecondText);

			// The text starts at the horizontal center instead of being centered on it, and its
			// baseline is width / 2 plus four thirds of its own width, so longer text sits lower.
			canvas.drawText(
					mSecondText,
					getWidth() / 2,
					getWidth() / 2
							+ (textWidth + textWidth
									/ 3), paint);

		}
		// 小图标的绘制
		if (mSecondImg != -1) {
			// The resource is decoded and scaled on every draw; with size 10 the icon is 15 by 13
			// pixels, (int) 15 and (int) 13.33, placed with its right edge at the horizontal
			// center.
			bitmap = BitmapFactory.decodeResource(getResources(), mSecondImg);
			if (bitmap != null) {
				bitmap = Bitmap.createScaledBitmap(bitmap,
						(int) (mSecondTextSize + mSecondTextSize / 2),
						(int) (mSecondTextSize + mSecondTextSize / 3), true);
				canvas.drawBitmap(bitmap, getWidth() / 2 - bitmap.getWidth(),
						getWidth() / 2 + bitmap.getHeight() + bitmap.getHeight() / 3, paint);
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the spec sizes whatever the mode, so the view fills all the space the parent
		// offers, including under WRAP_CONTENT.
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	public interface ProgressChangeListener {
		public void onComplete(int complete);

		public void ProgressChange(int progress);
	}

	// 使用接口回调以传递值
	public void setProgressChangeListener(ProgressChangeListener listener) {
		this.listener = listener;
	}

	// 设置当前进度
	public void setProgress(int currentValue) {

		// Stores and redraws before notifying: a value at or above the maximum calls onComplete, a
		// lower one calls ProgressChange, and nothing is reported without a listener.
		// setmCurrentValue redraws without notifying.
		this.mCurrentValue = currentValue;
		this.invalidate();

		// 如果传递对象不为空
		if (listener != null) {

			// 如果当前值大于等于最大值
			if (mMaxValue <= mCurrentValue) {
				listener.onComplete(currentValue);
			} else {
				listener.ProgressChange(currentValue);
			}
		}
	}

	public void reDraw() {
		this.invalidate();
	}

	/**
	 * 获取当前进度
	 */
	public int getmCurrentValue() {
		return mCurrentValue;
	}

	public void setmCurrentValue(int mCurrentValue) {
		this.mCurrentValue = mCurrentValue;
		reDraw();
	}

	/**
	 * 获取进度最大值
	 */
	public int getmMaxValue() {
		return mMaxValue;
	}

	public void setmMaxValue(int mMaxValue) {
		this.mMaxValue = mMaxValue;
		reDraw();
	}

	/**
	 * 获取圆环宽度
	 */
	public float getCircleWidth() {
		return circleWidth;
	}

	public void setCircleWidth(float circleWidth) {
		// Does not redraw; the new width and the radius recomputed from it take effect on the next
		// onDraw.
		this.circleWidth = circleWidth;
	}

	/**
	 * 获取已设置的半径
	 */
	public float getRadius() {
		return radius;
	}

	/**
	 * 设置圆环半径
	 * 
	 * @param radius
	 */
	public void setRadius(float radius) {
		this.radius = radius;
	}

	/**
	 * 获取接口回调对象
	 */
	public ProgressChangeListener getListener() {
		return listener;
	}

	public void setListener(ProgressChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取填充圆环的颜色
	 */
	public int[] getmFillColor() {
		return mFillColor;
	}

	/**
	 * 设置 进度的颜色
	 * 
	 * @param mFillColor
	 */
	public void setmFillColor(int[] mFillColor) {
		// onDraw indexes this array, so it must not be empty; its length sets the threshold step
		// of 100 / length percent per color.
		this.mFillColor = mFillColor;
	}

	/**
	 * 获取中央文字，如果不为空，则代替数值进行绘制
	 */
	public String getmCenterText() {
		return mCenterText;
	}

	public void setmCenterText(String mCenterText) {
		this.mCenterText = mCenterText;
	}

	/**
	 * 获取文字尺寸，-1时则为默认
	 */
	public float getmCenterTextSize() {
		return mCenterTextSize;
	}

	/**
	 * 设置中间文字尺寸
	 * 
	 * @param mCenterTextSize
	 */
	public void setmCenterTextSize(int mCenterTextSize) {
		// Passing -1 restores the radius / 2 default on the next draw.
		this.mCenterTextSize = mCenterTextSize;
	}

	/**
	 * 获取进度单位标识
	 */
	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getmSecondText() {
		return mSecondText;
	}

	public void setmSecondText(String mSecondText) {
		this.mSecondText = mSecondText;
	}

	public float getmSecondTextSize() {
		return mSecondTextSize;
	}

	/**
	 * 设置底部显示文字的尺寸
	 * 
	 * @param mSecondTextSize
	 */
	public void setmSecondTextSize(float mSecondTextSize) {
		this.mSecondTextSize = mSecondTextSize;
	}

	public int getmSecondImg() {
		return mSecondImg;
	}

	/**
	 * 设置底部小图标
	 * 
	 * @param mSecondImg
	 */
	public void setmSecondImg(int mSecondImg) {
		// -1 turns the icon off; any other value is decoded as a drawable resource id on each
		// draw.
		this.mSecondImg = mSecondImg;
	}

	public int getmSecondColor() {
		return mSecondColor;
	}

	/**
	 * 第二行文字的颜色
	 * 
	 * @param mSecondColor
	 */
	public void setmSecondColor(int mSecondColor) {
		this.mSecondColor = mSecondColor;
	}

	public String getmTopText() {
		return mTopText;
	}

	/**
	 * 顶部文字内容
	 * 
	 * @param mTopText
	 */
	public void setmTopText(String mTopText) {
		this.mTopText = mTopText;
	}

	public float getmTopTextSize() {
		return mTopTextSize;
	}

	/**
	 * 设置顶部文字大小
	 * 
	 * @param mTopTextSize
	 */
	public void setmTopTextSize(float mTopTextSize) {
		this.mTopTextSize = mTopTextSize;
	}

	public int getmTopTextColor() {
		return mTopTextColor;
	}

	/**
	 * 设置顶部文字颜色
	 * 
	 * @param mTopTextColor
	 */
	public void setmTopTextColor(int mTopTextColor) {
		this.mTopTextColor = mTopTextColor;
	}

	/**
	 * Recycles the last icon decoded by onDraw; the next draw decodes a new one while mSecondImg
	 * is not -1.
	 */
	public void clearBitmap() {
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle(); // 安全回收
				bitmap = null;
			}
		}

	}
}
