/*
 * Downloads a document from a URL into DocumentFile with xUtils HttpUtils while a horizontal
 * ProgressDialog shows the progress in kilobytes. downloadDocument shows the dialog first, then
 * starts the download and keeps its HttpHandler, which the dialog's cancel button uses. The
 * callbacks update and dismiss the dialog and delete the file on failure. Each call replaces
 * dialog and httpHandler, so an instance tracks one download at a time.
 */
package com.talnemex.iarcarphone3.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.trinea.android.common.util.FileUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 文档下载
 */
public class UpdateManager {

	/**
	 * The concatenation puts two slashes in a row, which file paths treat as one.
	 */
	public static final String DocumentFile = "/sdcard/donen/" + "/Document/";

	private Context mContext;
	private ProgressDialog dialog;
	private HttpHandler<File> httpHandler;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	private void showDownloadDocument(String title) {
		dialog = new ProgressDialog(mContext);
		dialog.setTitle(title);
		// Back and outside touches do not close the dialog, so the cancel button is the only early
		// way out.
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		dialog.setIndeterminate(false);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取  消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				// Stops the request through the handler that downloadDocument stored.
				httpHandler.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * 下载文档到 /sdcard/donen/Document/
	 *
	 * @param url
	 */
	public void downloadDocument(String url) {
		// The file name is everything after the last slash; ".../doc/guide.pdf", for example,
		// gives "guide.pdf".
		final String fileName = url.substring(url.lastIndexOf("/") + 1);
		showDownloadDocument(fileName);
		String path = DocumentFile + fileName;
		HttpUtils http = new HttpUtils();
		// The first flag turns off resuming, so the download does not continue from an existing
		// partial file.
		httpHandler = http.download(url, path, false, true, new RequestCallBack<File>() {

			@Override
			public void onStart() {
				MToast.show(mContext, "开始下载");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Bytes are shown as kilobytes and the maximum is reset on each callback; a total
				// of 2,048,000 bytes, for example, gives a maximum of 2000.
				dialog.setMax((int) (total / 1024));
				dialog.setProgress((int) (current / 1024));
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				dialog.dismiss();
				// An unknown content length of -1 is treated as a failure, and the saved file is
				// deleted.
				if (responseInfo.contentLength == -1) {
					MToast.show(mContext, "下载失败,请稍后重试");
					FileUtils.deleteFile(DocumentFile + fileName);
				} else {
					MToast.show(mContext, "下载完成");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				FileUtils.deleteFile(DocumentFile + fileName);
				MToast.show(mContext, "下载失败");
				dialog.dismiss();
			}
		});
	}
}
