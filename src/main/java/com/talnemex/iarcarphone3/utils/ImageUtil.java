/*
 * Small bitmap helpers: they wrap a Bitmap as a Drawable, decode a resource, scale a bitmap, and
 * turn an image file into a Base64 JPEG string. The Drawable and resource helpers take Resources
 * from IarcarApplication.getInstance(), so that instance must already exist.
 */
package com.talnemex.iarcarphone3.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talnemex.iarcarphone3.application.IarcarApplication;

import java.io.ByteArrayOutputStream;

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

	/**
	 * 图片文件压缩为JPEG后转成Base64字符串（上传用）
	 *
	 * @return 读不出图片时返回""
	 */
	public static String Bitmap2StrByBase64(String path) {
		// decodeFile returns null when the file is missing or is not a decodable image, which
		// leads to the empty result.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The image is re-encoded as JPEG at quality 80 whatever its source format. Base64.DEFAULT
		// breaks the output into lines.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 把图片缩放到给定宽高
	 */
	public static Bitmap zoomBimtap(Bitmap bitmap, int width, int height) {
		// Filtering is on for smoother scaling. The aspect ratio is not kept, so unequal factors
		// stretch the image.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
