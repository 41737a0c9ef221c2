/*
 * Captures bitmaps from an activity's window or from a single view through the drawing cache, and
 * writes a bitmap as a PNG to a fixed file on external storage. Each capture builds the cache,
 * copies a region with Bitmap.createBitmap and then destroys the cache, so the returned bitmap is
 * the only copy kept.
 */
package com.talnemex.iarcarphone3.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.view.Display;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenUtil {
	
	/**
	 * 截取当前Activity的屏幕（不含状态栏）
	 * @param act
	 * @return Bitmap
	 */
	public static Bitmap screenShot(Activity act) {  
        View view = act.getWindow().getDecorView();  
		view.buildDrawingCache();
		/* 确认屏幕的高度 */
  		Rect rect = new Rect();
		// 得到整个窗口内容的可见区域,layou部分。
		view.getWindowVisibleDisplayFrame(rect);
		/* 获取status bar的高度 */
		int statusBarHeights = rect.top;
  		Display display = act.getWindowManager().getDefaultDisplay();
  		/* 屏幕宽度 */
  		int widths = display.getWidth();
  		/* 屏幕高度 */
  		int heights = display.getHeight();
  		MLog.e("状态栏高度：", statusBarHeights + "");
  		MLog.e("显示屏宽度：", widths + "");
  		MLog.e("显示屏高度：", heights + "");
		view.setDrawingCacheEnabled(true);
		MLog.e("图片高度：", view.getDrawingCache().getHeight() + "");
		/*
		 * statusBarHeights是系统状态栏的高度
		 */
		int bitmHeight = view.getDrawingCache().getHeight();
		Bitmap bmp;
		// The crop starts below the status bar, and its height is the smaller of the cache and
		// display heights, minus the bar. For example, a 1920 cache, a 1920 display and a 75 bar
		// take the else branch and give 1845 rows.
		if (bitmHeight < heights) {
			bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeights,
					widths, bitmHeight - statusBarHeights);
		} else {
			bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeights,
					widths, heights - statusBarHeights);
		}
		view.destroyDrawingCache();
        return bmp;  
    } 
	
	public static Bitmap Shot(Activity act, View view) {  
        View actview = act.getWindow().getDecorView();  
		view.buildDrawingCache();
		/* 确认屏幕的高度 */
  		Rect rect = new Rect();
		// 得到整个窗口内容的可见区域,layou部分。
		actview.getWindowVisibleDisplayFrame(rect);
		/* 获取status bar的高度 */
		int statusBarHeights = rect.top;
  		Display display = act.getWindowManager().getDefaultDisplay();
  		/* View宽度 */
  		int widths = view.getWidth();
  		/* View高度 */
  		int heights = view.getHeight();
		view.setDrawingCacheEnabled(true);
		// Copies the whole view, width by height, starting from its top-left corner.
		Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, widths, heights);
		view.destroyDrawingCache();
        return bmp;  
    } 
	
	public final static String SAVE_PATH = "/sdcard/donen/";
	public static void saveToSD(Bitmap bmp) {
		try {
			// Nothing is written unless external storage is mounted. I/O failures are only
			// printed, so the caller gets no sign of success.
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {

				// mkdir creates only the last directory, so the parent path must already exist.
				File saveDir = new File(SAVE_PATH);
				if (!saveDir.exists()) {
					saveDir.mkdir();
				}
				// Every call writes to the same share.png and replaces the previous image.
				File file = new File(SAVE_PATH + "share.png");
				if (!file.exists())
					file.createNewFile();
				FileOutputStream fos = null;
				fos = new FileOutputStream(file);
				if (null != fos) {
					// PNG is lossless, so the quality argument 100 has no effect.
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
