/*
 * Builds an ACTION_VIEW intent that asks another app to show a local PDF given its path; the
 * caller starts it.
 */
package com.talnemex.iarcarphone3.utils;

import java.io.File;

import android.content.Intent;
import android.net.Uri;

/**
 * 打开本地文件的Intent
 */
public class OpenFileIntent {

	/** 用本机的PDF阅读器打开文件；没有阅读器时 startActivity 抛出 ActivityNotFoundException */
	public static Intent getPdfFileIntent(String param) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK allows the intent to be started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(param)), "application/pdf");
		return intent;
	}
}
