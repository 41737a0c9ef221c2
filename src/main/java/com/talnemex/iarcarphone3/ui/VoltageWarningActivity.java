/*
 * Lists battery voltage warnings for the logged-in user's device. onCreate first clears the
 * matching notification if the screen was opened from it, then sends the first request with a
 * progress dialog, then builds the list. Pull-to-refresh sends the same request without the
 * dialog. Each reply reaches handler, which ends the refresh animation and passes the reply to
 * analData. analData refills the shared beans list and shows or hides the empty-state panel.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.VoltageWarningBean;
import com.talnemex.iarcarphone3.application.PushMessageReceiver;
import com.talnemex.iarcarphone3.custom.PullToRefreshListView;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MToast;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoltageWarningActivity extends BaseActivity {

	private TextView title_text;
	private PullToRefreshListView listView;
	/**
	 * Backs the adapter; analData changes it in place, so the adapter keeps the same list
	 * instance.
	 */
	private ArrayList<VoltageWarningBean> beans;
	private CommonAdapter<VoltageWarningBean> adapter;
	private RelativeLayout defaultMessPan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voltage_warning_layout);
		addActivity(this);
		initNotification();
		requestData(true);
		initView();
	}
	
	private void initNotification(){
		// Only runs when the launch intent marks the notification as readed. It then broadcasts
		// NOTIFICATION_CANCELLED to PushMessageReceiver, with this screen's simple class name
		// under deleFlag.
		if("readed".equals(getIntent().getStringExtra("notification"))){
			Intent deintent = new Intent(this, PushMessageReceiver.class);
			deintent.putExtra("deleFlag", VoltageWarningActivity.class.getSimpleName());
			deintent.setAction("com.talnemex.iarcarphone3.NOTIFICATION_CANCELLED");
			sendBroadcast(deintent);
		}
	}

	@Override
	protected void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("电压警告记录");
		defaultMessPan = (RelativeLayout) findViewById(R.id.default_Message_panle);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		beans = new ArrayList<VoltageWarningBean>();
		adapter = new CommonAdapter<VoltageWarningBean>(context, beans,
				R.layout.item_voltage_warning) {

			@Override
			public void convert(ViewHolder hold, VoltageWarningBean item) {
				// batteryVoltage is an integer string divided by 1000.0, so 12650 shows as "12.65
				// v". A non-integer string throws NumberFormatException while the row is bound.
				hold.setText(
						R.id.battery_voltage_text,
						Integer.parseInt(item.getBatteryVoltage()) / 1000.0
								+ "  v");
				hold.setText(R.id.time_text, item.getWarningTime());
			}
		};
		listView.setAdapter(adapter);
		// Refresh requests skip the progress dialog; the list leaves its refresh state in the
		// handler.
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				requestData(false);
			}
		});
	}

	@Override
	protected void refresh(String... params) {

	}

	@Override
	protected void skip(Activity act, Class<?> cls) {

	}

	/**
	 * 电池电压警告请求数据
	 */
	private void requestData(boolean show) {
		LoginUser loginUser = LoginUser.getLoginUser();
		// With no logged-in user, nothing is sent and the list stays as it is.
		if (null != loginUser) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("deviceId", loginUser.getDeviceId());
			// Always page 0, so every reply replaces the list instead of adding to it.
			params.addQueryStringParameter("page", "0");
			RequestData.postData(params, handler, 1, this,
					RequestData.voltageServet, "正在加载中...", show);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// Runs for every message before parsing, so the pull state ends even on timeouts or
			// bad data.
			listView.onRefreshComplete();
			analData(msg);
		}
	};

	/**
	 * 解析处理数据
	 * 
	 * @param msg
	 */
	private void analData(Message msg) {
		// The "" default keeps contains() from failing when the bundle has no result; timeouts are
		// detected by exception names in the reply text.
		String result = msg.getData().getString("result", "");
		System.out.println(result);
		if (result.contains("ConnectTimeoutException")) {
			MToast.show(this, "请求数据失败,请检查网络");
		} else if (result.contains("java.net.SocketTimeoutException")) {
			MToast.show(this, "请求数据失败,稍后再试!");
		} else {
			if (result != null && result.length() > 0) {
				try {
					JSONObject resultOBJ = new JSONObject(result);
					if (resultOBJ.getBoolean("success")) {
						defaultMessPan.setVisibility(View.GONE);
						// A successful reply replaces all rows, even when the new array is empty.
						beans.clear();
						JSONArray array = resultOBJ.getJSONArray("warninglist");
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject array_element = array
										.getJSONObject(i);
								VoltageWarningBean bean = new VoltageWarningBean();
								bean.setBatteryVoltage(array_element
										.getString("batteryVoltage"));
								bean.setWarningTime(array_element
										.getString("addTime"));
								beans.add(bean);
							}
						}
						adapter.notifyDataSetChanged();

					} else {
						// A false success is treated as having no records: a toast appears and the
						// empty panel is shown, while earlier rows stay in the list.
						MToast.show(context, "没有电池电压警告记录");
						defaultMessPan.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Rows added before the parse failure are kept and redrawn, and the empty
					// panel is shown over them.
					adapter.notifyDataSetChanged();
					MToast.show(context, "数据错误");
					defaultMessPan.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
