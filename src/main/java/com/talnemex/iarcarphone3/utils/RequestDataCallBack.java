/*
 * Turns the outcome of an xUtils string HTTP request into a Message for the caller's Handler,
 * tagged with the caller's what code. Both outcomes put the body or error text under "result" and
 * a timeout code of 0, 1 or 2 under the Timeout key. When isShow is set, the constructor builds
 * and shows a loading dialog. Either callback dismisses it and drops the dialog and context
 * references.
 */
package com.talnemex.iarcarphone3.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

public class RequestDataCallBack extends RequestCallBack<String> {
	
	// ===============超时变量===============
	public static final int NoTimeout = 0; // 无超时
	public static final int ConnectTimeout = 1; // 连接超时
	public static final int SocketTimeout = 2; // 下载超时
	
	// ===============超时标志===============
	public static final String Timeout = "timeout"; // 是否超时标志值
	private Handler handler;
	private int What;
	private Dialog dialog;
	private Context context;
	private int timeoutFlag; // 下载超时标志位
	private String showMessage;
	private boolean isShow; // 是否显示进度条

	/**
	 * @param handler
	 * @param What
	 * @param context
	 * @param showMessage
	 * @param isShow
	 * @param canceled
	 */
	public RequestDataCallBack(Handler handler, int What, Context context, String showMessage, boolean isShow, boolean canceled) {
		this.handler = handler;
		this.What = What;
		this.context = context;
		this.showMessage = showMessage;
		this.isShow = isShow;
		// With isShow true the context must be non-null, because dialog() returns null otherwise
		// and the next line dereferences the result.
		if (isShow) {
			this.dialog = dialog();
			dialog.setCanceledOnTouchOutside(canceled);
		}
	}

	@Override
	public void onFailure(HttpException exception, String errorMsg) {
		if (isShow && null != dialog && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
			context = null;
		}
		LogUtils.e("HttpException:" + errorMsg);
		Message message = new Message();
		Bundle data = new Bundle();
		// An exception without a message reports its class name instead.
		String error = exception.getMessage() != null ? exception.getMessage() : exception.toString();
		data.putString("result", error);
		// The timeout type is read from the error text. For example, text containing
		// java.net.SocketTimeoutException gives 2. When neither name appears, the field keeps its
		// earlier value, which is 0 on a fresh instance.
		if (error.contains("ConnectTimeoutException") == true) {
			timeoutFlag = RequestDataCallBack.ConnectTimeout;
		}
		if (error.contains("java.net.SocketTimeoutException") == true) {
			timeoutFlag = RequestDataCallBack.SocketTimeout;
		}
		data.putInt(RequestDataCallBack.Timeout, timeoutFlag);
		message.setData(data);
		message.what = What;
		handler.sendMessage(message);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		if (isShow && null != dialog && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
			context = null;
		}
		Message message = new Message();
		Bundle data = new Bundle();
		// A success always reports NoTimeout, with the raw response body as the result.
		data.putString("result", responseInfo.result);
		data.putInt(RequestDataCallBack.Timeout, RequestDataCallBack.NoTimeout);
		message.what = What;
		message.setData(data);
		handler.sendMessage(message);
	}
	
	private Dialog dialog() {
		Dialog loadingDialog = null;
		if (null != context) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.dialog_warning_layout, null);
			// A null or empty message leaves the text the layout defines.
			if (null != showMessage && !"".equals(showMessage)) {
				TextView loadingTextView = (TextView) v.findViewById(R.id.loadingText);
				loadingTextView.setText(showMessage);
			}
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
			ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
			// Load the animation from the XML file and attach it to the
			// ImageView
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.drawable.animation);
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);
			// Only the dialog_view child of the inflated layout becomes the content. It is sized
			// to wrap its contents and centered in the window.
			loadingDialog = new Dialog(context, R.style.FullHeightDialog);
			loadingDialog.getWindow().setGravity(Gravity.CENTER);
			loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			if (isShow && !loadingDialog.isShowing() && null != loadingDialog) {
				loadingDialog.show();
			}
		}
		return loadingDialog;
	}
}
