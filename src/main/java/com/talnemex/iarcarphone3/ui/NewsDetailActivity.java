/*
 * Shows one news item: the title and time passed in the launching Intent appear at once, then the
 * full article is fetched and rendered in a WebView. onCreate and onNewIntent both read the "data"
 * extra, call initView and then RequestData. The handler parses the reply, refreshes the title and
 * time, wraps or reuses the HTML content, adds inline font and image styles, and loads it. Any
 * failed or empty reply shows an error toast and closes the screen after two seconds.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.model.NewsInformationBean;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.model.User;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.DimenUtils;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 * 新闻详细界面
 */
public class NewsDetailActivity extends BaseActivity {
	private TextView    title_text; // 标题栏
	private TextView    newsTitle;
	private TextView    newsTime;
	private WebView     newsWebView;
	NewsInformationBean informationBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		addActivity(this);
		// The Intent extra must hold a NewsInformationBean; initView reads its title and time
		// right away, and RequestData reads its news id.
		informationBean = (NewsInformationBean) getIntent().getSerializableExtra("data");
		initView();
		RequestData();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles a reused instance, so a new Intent replaces the bean and reloads the page with
		// the same steps as onCreate.
		informationBean = (NewsInformationBean) intent.getSerializableExtra("data");
		initView();
		RequestData();
	}
    
	@Override
	protected void refresh(String... str) {
		
	}
	
	@Override
	protected void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("新闻详细");
	    newsTitle = (TextView) findViewById(R.id.news_title);
	    newsTitle.setText(informationBean.getNewsTitle());
	    newsTime = (TextView) findViewById(R.id.news_time);
	    newsTime.setText(informationBean.getNewsTime());
		newsWebView = (WebView) findViewById(R.id.news_webView);
        newsWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings webSet = newsWebView.getSettings();
		webSet.setJavaScriptEnabled(true);
		// Links tapped inside the article load in this same WebView, and returning true keeps the
		// system from handling them.
		newsWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		DisplayMetrics dm = getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;
        webSet.setSupportZoom(false);
        // Wide viewport together with overview mode fits the page width to the screen; zoom is
        // disabled to match the user-scalable=no viewport added to wrapped content.
        webSet.setUseWideViewPort(true);
        webSet.setLoadWithOverviewMode(true);
	}
	
	@Override
	protected void skip(Activity act, Class<?> cls) {
	}

	
	// 请求最新更新的数据
	private void RequestData() {
		RequestParams params = new RequestParams();
		LoginUser loginUser = LoginUser.getLoginUser();
		User userInfo = User.getUser();
		// The request is sent only when User.getUser() is non-null; the department id comes from
		// LoginUser.
		if (userInfo != null) {
			String deptid = loginUser.getDeptid();
			params.addQueryStringParameter("deptid", deptid);
			params.addQueryStringParameter("id", informationBean.getNewsId());
			// 创建验证信息
			String psd = MD5Security.md5(deptid + TimeUtils.getSystemDate());
			params.addQueryStringParameter("psd", psd);
			RequestData.postData(params, handler, 0, NewsDetailActivity.this, RequestData.NEWS_DETAIL, "正在加载...", true);
		}
	}
	
	/**
	 * msg.what is not checked; every message is treated as the news-detail reply.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			System.out.println("新闻详细："+result);
			try {
				JSONObject resultOBJ = JSONObject.parseObject(result);
				boolean success = resultOBJ.getBoolean("success");
				if (success) {
				// "infomation" is parsed as an array and only its first element is used; a null or
				// empty array counts as a failure.
				JSONArray infomation = JSONObject.parseArray(resultOBJ.getString("infomation"));
				JSONObject oneObj = null;
				if (infomation!=null&&infomation.size()>0) {
					oneObj = infomation.getJSONObject(0);
					informationBean = JSONObject.toJavaObject(infomation.getJSONObject(0), NewsInformationBean.class);
					// The title and time are taken from the reply's "title" and "date" fields,
					// overriding what the bean conversion produced.
					informationBean.setNewsTitle(oneObj.getString("title"));
					informationBean.setNewsTime(oneObj.getString("date"));
					setNewsTitle();
					String content = oneObj.getString("content");
					String html = null;
					// Content that already has all four html and body tags is used as a full page;
					// anything else is wrapped with a device-width viewport. Backslashes are
					// removed in both cases.
					if (content.contains("<html>")&&content.contains("<body>")&&content.contains("</html>")&&content.contains("</body>")) {
						html = content.replace("\\", "");
					}else {
						html = "<html><meta "
								+ "content=\"width=device-width,initial-scale=1.0,target-densitydpi=device-dpi,user-scalable=no\" "
								+ "name=\"viewport\"/>"
								+ "<body><div>"+content.replace("\\", "")+"</div></body></html>";
					}
					
					int size = DimenUtils.dip2px(context, 16);
					// A text-based replace puts an inline font size of dip2px(16) pixels on every
					// tag starting with "<p" or "<span", and makes images 95% wide with automatic
					// height.
					html = html.replace("<p", "<p style=\"font-size:"+size+"px;width:device-width;\" ");
					html = html.replace("<span", "<span style=\"font-size:"+size+"px;width:device-width;\" ").replaceAll("<img", "<img style=\"width:95%;height:auto\" ");
					System.out.println("context1"+html);
		            newsWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		            newsWebView.loadData(html, "text/html; charset=UTF-8", null);
				}else {
					showAndExit();
				}
				}else {
					showAndExit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showAndExit();
			}
			
		};
	};
	
	/**
	 * Shared failure path for success false, an empty array and JSON errors; the delay keeps the
	 * toast visible before finish().
	 */
	private void showAndExit () {
		MToast.showShort(context, R.string.getdata_error);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}
	
	ArrayList<Float> deviceInfo = new ArrayList<Float>();
	@SuppressWarnings("deprecation")
	public void getDevicesPix(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		deviceInfo.add(metric.widthPixels+0.0f);
		deviceInfo.add(metric.heightPixels+0.0f);
		deviceInfo.add(metric.density);
		deviceInfo.add(metric.densityDpi+0.0f);
		MLog.i("新闻", "deviceInfo.width"+String.valueOf(deviceInfo.get(0)));
		MLog.i("新闻", "deviceInfo.height"+String.valueOf(deviceInfo.get(1)));
		MLog.i("新闻", "deviceInfo.density"+String.valueOf(deviceInfo.get(2)));
		MLog.i("新闻", "deviceInfo.densityDpi"+String.valueOf(deviceInfo.get(3)));
	}
	
	private void setNewsTitle (){
		newsTitle.setText(informationBean.getNewsTitle());
		newsTime.setText(informationBean.getNewsTime());
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
