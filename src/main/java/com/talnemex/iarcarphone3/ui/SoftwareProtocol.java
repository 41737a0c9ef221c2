/*
 * Fetches the software agreement text from the server and shows it in a ProgressWebView. onCreate
 * registers the activity with addActivity, configures the web view in initView, then starts the
 * request in initData with message code 0. The handler passes that message to analData. analData
 * checks for timeout text, parses the "infomation" array and loads each entry's content as HTML.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.custom.ProgressWebView;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftwareProtocol extends BaseActivity {
    private TextView title_text;

    private ProgressWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_software_protocol);
        this.addActivity(this);
        initView();
        initData();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("软件协议");

        mWebView = (ProgressWebView) findViewById(R.id.protocol_web);

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSet = mWebView.getSettings();
        // JavaScript is on, and the client below keeps any clicked link inside this WebView by
        // loading it there and returning true.
        webSet.setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Narrow columns, a wide viewport and overview mode together fit the content to the screen
        // width.
        webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSet.setUseWideViewPort(true);
        webSet.setLoadWithOverviewMode(true);
    }

    private void initData() {
        // No parameters are sent; the loading text is shown while the request runs.
        RequestData.postData(null, handler, 0, SoftwareProtocol.this,
                "http://portal.example:6062/loginApi//getAppContentApi", "正在加载...", true);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    analData(msg);
                    break;
            }
        }
    };

    private void analData(Message msg) {
        String result = msg.getData().getString("result");
        System.out.println("协议：" + result);

        // Both timeout kinds show the same network message; they are matched as substrings of the
        // exception text in the result.
        if (result.contains("ConnectTimeoutException")) {
            MToast.show(SoftwareProtocol.this, "请求数据失败,请检查网络");
        } else if (result.contains("java.net.SocketTimeoutException")) {
            MToast.show(SoftwareProtocol.this, "请求数据失败,请检查网络");
        } else if (result != null && result.length() > 0) {
            try {
                JSONObject loginJSONObject = new JSONObject(result);
                boolean isSuccess = loginJSONObject.getBoolean("success");
                if (isSuccess) {
                    JSONArray array = loginJSONObject.getJSONArray("infomation");
                    // Entries are loaded one after another into the same view, so with several
                    // entries the last one is what stays on screen.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String content = object.getString("content");
                        String html;
                        // Content with all four html and body tags is used as a full document;
                        // anything else is wrapped in a page with a device-width, non-zoomable
                        // viewport. Both paths strip backslashes, so an escaped quote \" becomes
                        // ".
                        if (content.contains("<html>") && content.contains("<body>") && content.contains("</html>") && content.contains("</body>")) {
                            html = content.replace("\\", "");
                        } else {
                            html = "<html><meta content=\"width=device-width,initial-scale=1.0, maximum-scale=1.0,user-scalable=no\" name=\"viewport\"/><div><body>" + content.replace("\\", "") + "</div></body></html>";
                        }
                        // Every img tag gets an inline width of 100%, so images scale to the
                        // screen width.
                        html = html.replaceAll("<img", "<img style=\"width:100%\" ");
                        System.out.println("html" + html);
                        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
                        // The base URL is null, so the HTML is loaded as a string with UTF-8
                        // encoding.
                        mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    }
                } else {
                    MLog.e("协议错误了...");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "连接服务器失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void refresh(String... params) {

    }

    @Override
    protected void skip(Activity act, Class<?> clazz) {

    }
}
