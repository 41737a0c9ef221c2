/*
 * Shows a help document in a ProgressWebView. The page URL and title come from the "readUrl" and
 * "title" extras of the starting Intent. The title text drops the part from its last dot on, and
 * links open inside the same view.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.custom.ProgressWebView;

/**
 * 示教文档界面
 */
public class ReadHelpDocumentActivity extends BaseActivity {

	private TextView title_text;
	private ProgressWebView readWebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_readdocumentdetail);
		// Setup is done in inintView; the initView override is left empty.
		inintView();
	}

	@Override
	protected void initView() {

	}

	/**
	 * 初始化控件
	 */
	private void inintView() {
		readWebview = (ProgressWebView) findViewById(R.id.readWebview);
		title_text = (TextView) findViewById(R.id.title_text);

		// Settings are applied before loadUrl so the first page already uses them.
		settingWebview();
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String readUrl = intent.getStringExtra("readUrl");
		System.out.println(readUrl);
		// Cuts the title at its last dot, so "guide.pdf" shows as "guide".
		title_text.setText(title.subSequence(0, title.lastIndexOf(".")));
		readWebview.loadUrl(readUrl);

	}

	/**
	 * 设置webview
	 */
	private void settingWebview() {
		readWebview.getSettings().setJavaScriptEnabled(true);
		readWebview.getSettings().setSupportZoom(true); // 支持缩放
		readWebview.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
		// A wide viewport combined with overview mode zooms the page out to fit the screen width.
		readWebview.getSettings().setUseWideViewPort(true);
		readWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		readWebview.getSettings().setLoadWithOverviewMode(true);

		readWebview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps followed links inside this WebView
				// rather than passing them to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void refresh(String... params) {
	}

	@Override
	protected void skip(Activity act, Class<?> cls) {
	}

}
