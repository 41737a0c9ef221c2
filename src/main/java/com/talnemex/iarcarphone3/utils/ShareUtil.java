/*
 * Shares a screenshot of the given activity through the system chooser. baiduShare saves the
 * screenshot with ScreenUtil and attaches share.png from ScreenUtil.SAVE_PATH when that file
 * exists; otherwise it sends a text-only share.
 */
package com.talnemex.iarcarphone3.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 分享当前界面的截图（先由ScreenUtil保存为share.png）
 */
public class ShareUtil {

	public static void baiduShare(Activity act) {
		ScreenUtil.saveToSD(ScreenUtil.screenShot(act));
		Intent intent = new Intent(Intent.ACTION_SEND);
		File file = new File(ScreenUtil.SAVE_PATH + "share.png");
		if (file.exists()) {
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		} else {
			intent.setType("text/plain");
		}
		// The activity title goes along as text in both cases.
		intent.putExtra(Intent.EXTRA_TEXT, act.getTitle());
		act.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
