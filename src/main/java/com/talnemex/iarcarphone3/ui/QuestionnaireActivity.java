/*
 * Shows a pushed questionnaire page in a ProgressWebView, at an address built from a fixed base
 * plus the URL held by the shared PushMessInfoModel. JavaScript is enabled, and a
 * JavaScriptInterface is exposed as "Android" so the page can close the activity, show a dialog
 * described by a JSON message, or read the logged-in user serialized to JSON. Both the back key
 * and the title back button step back through web history before leaving the screen.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.application.PushMessageReceiver;
import com.talnemex.iarcarphone3.custom.ProgressWebView;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.pushmessage.PushMessInfoModel;
import com.talnemex.iarcarphone3.utils.DialogUtils;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.lidroid.xutils.util.LogUtils;

public class QuestionnaireActivity extends BaseActivity {

	private ProgressWebView mWebView;
	private String url = "";
	private TextView title_text;
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaire);
		// The page path comes from PushMessInfoModel, which must already hold the pushed message
		// before this activity starts.
		url = "http://manager.example:6062/loginApi/" + PushMessInfoModel.getPushMessInfoModel().getURL();
		MLog.e("推送页面：" + url);
		// Opening this screen also clears the first-login flag in preferences.
		PreferenceUtils.setFirstLogin(false);
		initNotification();
		initView();
	}

	private void initNotification() {
		if ("readed".equals(getIntent().getStringExtra("notification"))) {
			Intent deintent = new Intent(QuestionnaireActivity.this, PushMessageReceiver.class);
			deintent.putExtra("deleFlag", QuestionnaireActivity.class.getSimpleName());
			deintent.setAction("com.talnemex.iarcarphone3.NOTIFICATION_CANCELLED");
			sendBroadcast(deintent);
		}
	}

	@Override
	protected void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("问卷调查");
		mWebView = (ProgressWebView) findViewById(R.id.questionnaire_webView);

		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Javascript和Java交互
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");
		WebSettings webSet = mWebView.getSettings();

		webSet.setJavaScriptEnabled(true);

		webSet.setSupportZoom(false);
		// 自适应屏幕大小
		webSet.setUseWideViewPort(true);
		// Wide viewport together with overview mode scales the page to fit the screen width.
		webSet.setLoadWithOverviewMode(true);

		LogUtils.d("访问地址：" + url);
		mWebView.loadUrl(url);
	}
	
	@Override
	public void titleBack(View view) {
		LogUtils.d("webview -->d点击返回");

		// This mirrors onKeyDown, so the title button and the hardware back key behave the same
		// way.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.titleBack(view);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public class JavaScriptInterface {

		String result;

		@JavascriptInterface
		public void closeWind() {
			finish();
		}

		@JavascriptInterface
		public void showMessage(String message) {
			LogUtils.d(message);
			// The message must be a JSON object with "title", "message" and "isClose". A missing
			// "isClose" leaves a null Boolean, and unboxing it throws.
			JSONObject jsonObject = JSON.parseObject(message);

			boolean isClose = jsonObject.getBoolean("isClose");

			DialogUtils.quickSimpleDialog(QuestionnaireActivity.this, jsonObject.getString("title"), jsonObject.getString("message"),
					isClose);

		}

		@JavascriptInterface
		public String clickOnAndroid() {
			LogUtils.d(LoginUser.getLoginUser().toString());
			// The whole LoginUser is serialized by fastjson and returned to the page. It is also
			// kept in result.
			result = JSON.toJSONString(LoginUser.getLoginUser());
			return result;

		}
	}

	@Override
	protected void refresh(String... arg0) {
	}

	@Override
	protected void skip(Activity act, Class<?> cls) {

	}
}
