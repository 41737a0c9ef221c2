package com.talnemex.iarcarphone3.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talnemex.iarcarphone3.application.IarcarApplication;

/**
 * 图片工具
 */
public class ImageUtil {

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(IarcarApplication.getInstance().getResources(), bitmap);
	}

	/**
	 * 由图片资源生成Bitmap
	 */
	public static Bitmap creatBitmap(int resId) {
		return BitmapFactory.decodeResource(IarcarApplication.getInstance().getResources(), resId);
	}
}
