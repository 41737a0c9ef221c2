/*
 * Shows a paged list of fault codes for the logged-in user's device and lets the user open one
 * fault's detail or dial a service number. initView builds the list and its adapter over the
 * shared failureMessages list, then requestList posts a query with the current pageNumber. The
 * reply returns through handler as what 1, and instanceData parses it, appends rows and advances
 * pageNumber. Pull-to-refresh resets pageNumber to 0, so the next successful reply clears the list
 * before filling it. callphone sends a separate request, answered as what 4, which analPhoneNum
 * turns into a call intent.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.CarStoppageCode;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汽车体检
 * 
 */
public class CheckCarHisActivity extends BaseActivity implements
		View.OnClickListener {
	private XListView carstoppageListView;
	private CommonAdapter<CarStoppageCode> commonAdapter;
	/**
	 * Backing list shared by the adapter and instanceData; it is cleared only when a successful
	 * reply arrives while pageNumber is 0.
	 */
	private List<CarStoppageCode> failureMessages = new ArrayList<CarStoppageCode>();
	private TextView promptMessage, title_text;
	private RelativeLayout defaultMessPan;
	private Button title_back, tijian;
	private TextView defalutText;
	/**
	 * Zero-based page sent with each list request; instanceData increments it only after a reply
	 * with at least 10 rows.
	 */
	private int pageNumber = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stoppageinforemation);
		addActivity(this);
		initView();
	}

	@Override
	protected void initView() {
		carstoppageListView = (XListView) findViewById(R.id.carstoppage_listview);
		promptMessage = (TextView) findViewById(R.id.promptMessage);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("汽车体检列表");
		defaultMessPan = (RelativeLayout) findViewById(R.id.default_Message_panle);
		defalutText = (TextView) findViewById(R.id.default_Message_text);
		defalutText.setText("恭喜,您的车很健康");
		commonAdapter = new CommonAdapter<CarStoppageCode>(this,
				failureMessages, R.layout.activity_stoppagecodeitem) {

			// Binds each item's date and code strings into the row layout.
			@Override
			public void convert(ViewHolder helper, CarStoppageCode item) {
				helper.setText(R.id.datetime, item.getDate());
				helper.setText(R.id.code, item.getCode());
			}

		};
		carstoppageListView.setAdapter(commonAdapter);
		// Load-more stays off until a reply shows a full page of rows.
		carstoppageListView.setPullLoadEnable(false);
		carstoppageListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Index is the clicked position minus one, so position 1 opens the first
						// item; the size check keeps a click on an empty list from indexing into
						// it.
						if (failureMessages.size() > 0 && position != -1) {
							CarStoppageCode failureMessage = failureMessages
									.get(position - 1);
							Intent intent = new Intent(CheckCarHisActivity.this,
									VehicleFailureDetailActivity.class);
							intent.putExtra("id", failureMessage.getId());
							startActivity(intent);
						}
					}
				});
		carstoppageListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Restarting at page 0 makes instanceData replace the list instead of appending;
				// neither refresh nor load-more shows the loading dialog.
				pageNumber = 0;
				requestList(false);
			}

			@Override
			public void onLoadMore() {
				requestList(false);
			}
		});

		// Only this first load passes true, so only it shows the progress dialog.
		requestList(true);

	}

	/**
	 * 发送请求获取故障列表
	 * @param isShow
	 *            是否显示对话框
	 */
	private void requestList(boolean isShow) {
		// "0" means no device: when no user is logged in, or the user's device id is "0", no
		// request is sent and the list keeps its current rows.
		String deviceId = "0";
		LoginUser loginUser = LoginUser.getLoginUser();

		if (loginUser != null)
			deviceId = loginUser.getDeviceId();

		if (!"0".equals(deviceId)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("deviceId", deviceId);
			params.addQueryStringParameter("page", String.valueOf(pageNumber));
			// The reply is delivered to handler with what 1, which routes it to instanceData.
			RequestData.postData(params, handler, 1,
					this, RequestData.server + "ErrorList", "正在努力加载中....",
					isShow);
		}

	}

	// 处理故障列表
	private void instanceData(Message msg) throws JSONException {
		String result = msg.getData().getString("result", "");
		// The refresh indicator is stopped before parsing, so it ends even when the JSON parse
		// below throws.
		carstoppageListView.completeOnRefresh();
		JSONObject resultOBJ = new JSONObject(result);
		MLog.e("故障列表", result);

		if (resultOBJ.getBoolean("success")) {

			if (pageNumber == 0 && failureMessages != null) {
				failureMessages.clear();
			}

			JSONArray array = resultOBJ.getJSONArray("errorlist");
			for (int i = 0; i < array.length(); i++) {

				CarStoppageCode carStoppageCode = new CarStoppageCode();
				JSONObject jsonObject = array.getJSONObject(i);
				String code = jsonObject.getString("code").trim();
				String date = jsonObject.getString("date");
				int id = jsonObject.getInt("id");
				// A code of "x" is shown as a fixed message instead of the raw code.
				if (code.equals("x")) {
					carStoppageCode.setCode("527未工作正常");
				} else {
					carStoppageCode.setCode(code);
				}
				carStoppageCode.setDate(date);
				carStoppageCode.setId(String.valueOf(id));
				failureMessages.add(carStoppageCode);
			}
			// Example: 10 rows on page 0 set pageNumber to 1 and enable load-more; 7 rows leave
			// pageNumber unchanged and disable it.
			if (array.length() >= 10) {
				pageNumber++;
				carstoppageListView.setPullLoadEnable(true);
			} else
				carstoppageListView.setPullLoadEnable(false);
			
			commonAdapter.notifyDataSetChanged();

		} else {

			// After the first page, an unsuccessful reply means there is no more data: a toast is
			// shown and the empty-state panel stays hidden. On page 0 the panel with its
			// healthy-car text is shown.
			if (pageNumber > 0) {
				defaultMessPan.setVisibility(View.GONE);
				MToast.showShort(this, R.string.no_more_data);
			} else {
				defaultMessPan.setVisibility(View.VISIBLE);
			}
		}

	}
	
	
	
	/**
	 * 拨打电话按钮
	 * @param v
	 */
	public void callphone(View v)
	{
		// The call is not placed here; it happens later in analPhoneNum, once the reply arrives.
		getPhoneNum();
	}

	/**
	 * 请求获取服务电话
	 */
	private void getPhoneNum() {
		// Sends the stored user name and password as query parameters; the reply is routed to
		// handler with what 4.
		RequestParams params=new RequestParams();
		String userName=PreferenceUtils.getStringValue("userName","");
		String passWord=PreferenceUtils.getStringValue("password", "");
		params.addQueryStringParameter("username", userName);
		params.addQueryStringParameter("password", passWord);
		RequestData.postData(params, handler, 4,
				this, 
				"http://manager.carservice.example:6062/loginApi/apiLogin",
				"正在努力拉取服务电话...", true);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}

	}

	@Override
	protected void refresh(String... params) {

	}

	@Override
	protected void skip(Activity act, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		startActivity(intent);
	}
	
	/**
	 * Created during field initialisation with the no-argument constructor, so replies are handled
	 * on the thread that constructs the activity. The what codes match those passed to
	 * RequestData.postData.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 正常的故障列表
				try {
					instanceData(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					// After a parse failure the adapter is still notified, so the list redraws
					// with the rows it already holds.
					commonAdapter.notifyDataSetChanged();
				}
				break;

			case 4:
				analPhoneNum(msg);  // 服务电话
				break;
			}
		}
	};

	/**
	 * 解析电话号码
	 * @param msg
	 */
	private void analPhoneNum(Message msg) {
		try {
			String result=msg.getData().getString("result");
			System.out.println("result:"+result);
			JSONObject jsonObject=new JSONObject(result);
			if(jsonObject.getBoolean("success"))
			{
				// Only the first element of the "infomation" array is read.
				JSONObject object=jsonObject.getJSONArray("infomation").getJSONObject(0);
				//保存服务电话
				String number="";
				try {
					// Dashes are stripped, so "400-123-4567" becomes "4001234567". If the field is
					// missing, an empty string is stored instead, replacing any earlier number.
					number=object.getString("servicenumber").replace("-", "").trim();
					PreferenceUtils.setStringValue("servicenumber",number);
				} catch (Exception e) {
					PreferenceUtils.setStringValue("servicenumber",number);
				}
				// The number is read back from preferences; an empty value ends in a failure toast
				// rather than a call.
				String phoneNum=PreferenceUtils.getStringValue("servicenumber", "");
				System.out.println("电话号："+phoneNum);
				if(StringUtils.isEmpty(phoneNum))
				{
					MToast.show(context, "服务电话获取失败，请稍后再试");
				}else{
					// 用intent启动拨打电话
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phoneNum));
					// ACTION_CALL dials directly instead of opening the dialer, which needs the
					// CALL_PHONE permission.
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			// Any exception here, while parsing or while starting the call, shows the busy toast;
			// a reply whose success is false does nothing.
			e.printStackTrace();
			MToast.show(context, "网络繁忙，请稍后再试");
		}
	}
}
