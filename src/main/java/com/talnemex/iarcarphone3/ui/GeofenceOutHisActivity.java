/*
 * Lists a device's geofence exit records fetched from the device server. Each row shows the time,
 * the fence radius in km and how far past the fence edge the car was. onCreate first cancels the
 * related notification when the screen was opened from one, then builds an adapter over a shared
 * list, then requests the data. The Handler passes each response to analData, which refills that
 * list or shows the empty-state panel.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.GeofenceHisBean;
import com.talnemex.iarcarphone3.application.PushMessageReceiver;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MToast;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 * 电子围栏驶出记录（电子围栏推送打开的界面）
 */
public class GeofenceOutHisActivity extends BaseActivity {

	private ArrayList<GeofenceHisBean> beans;
	private CommonAdapter<GeofenceHisBean> adapter;

	private TextView title_text;
	private RelativeLayout defaultMessPan;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geofence_out_his_layout);
		addActivity(this);
		initNotification();
		initView();
		initData();
	}

	private void initNotification() {
		String str = getIntent().getStringExtra("notification");
		// Only an intent whose "notification" extra is "readed" broadcasts the cancel action to
		// PushMessageReceiver, with this class's simple name under "deleFlag".
		if ("readed".equals(str)) {
			Intent deintent = new Intent(this, PushMessageReceiver.class);
			deintent.putExtra("deleFlag", GeofenceOutHisActivity.class.getSimpleName());
			deintent.setAction("com.talnemex.iarcarphone3.NOTIFICATION_CANCELLED");
			sendBroadcast(deintent);
		}
	}

	@Override
	protected void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("电子围栏记录");
		defaultMessPan = (RelativeLayout) findViewById(R.id.default_Message_panle);
		listView = (ListView) findViewById(R.id.listView);
		// The adapter holds this list, and analData changes it in place before notifying;
		// assigning a new list would disconnect the adapter.
		beans = new ArrayList<GeofenceHisBean>();
		adapter = new CommonAdapter<GeofenceHisBean>(context, beans,
				R.layout.item_geofence_his) {

			@Override
			public void convert(ViewHolder helper, GeofenceHisBean item) {
				helper.setText(R.id.geofence_time_text, item.getGeofenceTime());
				int radius = Integer.parseInt(item.getGeofenceOutRadius());
				// A radius of "2500" prints as 2500 / 1000f = 2.5 km.
				helper.setText(R.id.geofence_radius_text, "防护半径：" + radius / 1000f + "  Km");
				// 汽车离围栏中心的距离减去半径，即驶出围栏的距离
				double distance = DistanceUtil.getDistance(
						new LatLng(Double.parseDouble(item.getGeofenceCarLatitude()),
								Double.parseDouble(item.getGeofenceCarLongitude())),
						new LatLng(Double.parseDouble(item.getGeofenceLatitude()),
								Double.parseDouble(item.getGeofenceLongitude())));
				// A car 3200 m from the centre with a 2500 m radius gives (3200 - 2500) / 1000 =
				// 0.70 km.
				helper.setText(R.id.geofence_out_text, "驶出围栏："
						+ String.format("%.2f", (distance - radius) / 1000) + "  Km");
			}

		};
		listView.setAdapter(adapter);
	}

	private void initData() {
		LoginUser loginUser = LoginUser.getLoginUser();
		// With no logged-in user no request is sent, and the list stays empty.
		if (null != loginUser) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("deviceId", loginUser.getDeviceId());
			// server is read when the request is made, so the request follows any earlier
			// setServer call.
			RequestData.postData(params, handler, 1, this,
					RequestData.server + "GeofenceOutHis", "正在加载中...", true);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			analData(msg);
		}
	};

	/**
	 * 解析处理数据
	 */
	private void analData(Message msg) {
		String result = msg.getData().getString("result");
		// A timeout shows the error toast and the empty panel but keeps any rows already listed.
		if (result.contains("ConnectTimeoutException")
				|| result.contains("java.net.SocketTimeoutException")) {
			MToast.showShort(context, R.string.getdata_error);
			defaultMessPan.setVisibility(View.VISIBLE);
		} else if (result.length() > 0) {
			try {
				JSONObject resultOBJ = JSONObject.parseObject(result);
				if (resultOBJ.getBooleanValue("success")) {
					defaultMessPan.setVisibility(View.GONE);
					// Clearing before addAll replaces the previous rows instead of appending to
					// them.
					beans.clear();
					beans.addAll(JSONArray.parseArray(resultOBJ.getString("infomation"),
							GeofenceHisBean.class));
					adapter.notifyDataSetChanged();
				} else {
					// A response with success false shows the empty panel over the rows already
					// listed, without removing them.
					defaultMessPan.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				MToast.showShort(context, R.string.getdata_error);
				defaultMessPan.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void refresh(String... params) {

	}

	@Override
	protected void skip(Activity act, Class<?> cls) {

	}
}
