/*
 * Shows the signed-in user's service reservations in a pull-to-refresh list. Tapping a row opens a
 * detail screen, and the button opens a creation screen. initData posts a request whose reply
 * reaches the Handler, which ends the refresh animation and hands the message to analMsg. analMsg
 * rebuilds listData, the list the adapter shares, and notifies the adapter. Reloads come from
 * pull-to-refresh, from onResume when the static ResultCode.resultCode is 1, and from updata via
 * the OnUpdata listener, which also asks PushMessageReceiver to cancel this screen's notification.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.ResultCode;
import com.talnemex.iarcarphone3.application.PushMessageReceiver;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.model.OrderTable;
import com.talnemex.iarcarphone3.model.User;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.talnemex.iarcarphone3.view.OnUpdata;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

public class MReservationServiceActivity extends BaseActivity implements
		OnUpdata.OnUpdataListener {

	private Button gotoNewReservation;
	private XListView listview;
	private CommonAdapter<OrderTable> adapter;
	private TextView title_text;
	/**
	 * Backing list shared with the adapter; analMsg clears and refills it in place, so the adapter
	 * must be notified after each change.
	 */
	private ArrayList<OrderTable> listData = new ArrayList<OrderTable>();
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.goto_newReservation:
				skip(MReservationServiceActivity.this,
						CreatReservationActivity.class);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Receives the result posted by RequestData.postData; the refresh indicator is stopped before
	 * parsing so it ends even when parsing fails.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listview.completeOnRefresh();
			analMsg(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_service_layout);
		addActivity(this);
		initView();
		initNotification();
	}

	/**
	 * When the screen is opened from a notification marked "readed", asks PushMessageReceiver to
	 * cancel the notification tagged with this class's simple name.
	 */
	private void initNotification() {
		String notification=getIntent().getStringExtra("notification");
		if("readed".equals(notification)){
			Intent deintent = new Intent(this,PushMessageReceiver.class);
			deintent.putExtra("deleFlag", MReservationServiceActivity.class.getSimpleName());
			deintent.setAction("com.talnemex.iarcarphone3.NOTIFICATION_CANCELLED");
			sendBroadcast(deintent);
		}
	}

	@Override
	protected void refresh(String... params) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ResultCode.resultCode is a static flag shared across screens: 1 means the list should be
		// reloaded on return. It is reset to 0 every time, so one change triggers one reload.
		if (ResultCode.resultCode == 1) {
			initData(false);
		}
		ResultCode.resultCode = 0;
	}

	@Override
	protected void initView() {
		// Registers this screen as the OnUpdata listener, so updata runs when another part of the
		// app signals a change.
		OnUpdata.getInstance().setListener(this);
		listview = (XListView) findViewById(R.id.reservation_service_listview);
		initData(true);
		adapter = new CommonAdapter<OrderTable>(this, listData,
				R.layout.item_reservation_service_listview) {
			@SuppressWarnings("deprecation")
			@Override
			public void convert(ViewHolder hold, OrderTable item) {
				String reserVationType = "";
				// Order type 1 maps to maintenance, 2 to repair and 3 to both; any other value
				// leaves the label empty.
				switch (item.getOrderType()) {
				case 1:
					reserVationType = "保养";
					break;
				case 2:
					reserVationType = "维修";
					break;
				case 3:
					reserVationType = "保养、维修";
					break;
				default:
					break;
				}
				hold.setText(R.id.reservation_service_listview_whyReservation,
						reserVationType);
				hold.setText(R.id.reservation_service_listview_reservationTime,
						item.getOrderCreateTime());
				// State 1 is unprocessed (black), 2 is success (green) and 5 is cancelled by the
				// user (blue). Every other state, for example 3 or 4, falls to default and shows
				// failure in red, because the order of cases inside a switch does not affect
				// matching.
				switch (item.getOrderState()) {
				case 1:
					hold.setText(
							R.id.reservation_service_listview_reserVationResult,
							"未处理",
							getResources().getColor(R.color.black));
					break;
				case 2:
					hold.setText(
							R.id.reservation_service_listview_reserVationResult,
							"预约成功",
							getResources().getColor(R.color.light_green));
					break;
				default:
					hold.setText(
							R.id.reservation_service_listview_reserVationResult,
							"预约失败",
							getResources().getColor(R.color.red));
					break;
				case 5:
					hold.setText(
							R.id.reservation_service_listview_reserVationResult,
							"用户已取消",
							getResources().getColor(R.color.blue));
					break;
				}
			}
		};
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Intent intent = new Intent();
				// The click position is reduced by one before indexing listData, so row position 1
				// opens the first order; the OrderTable is passed as the "bean" extra.
				intent.putExtra("bean", listData.get(position - 1));
				intent.setClass(MReservationServiceActivity.this,
						ReservationDetailActivity.class);
				startActivity(intent);
			}
		});
		gotoNewReservation = (Button) findViewById(R.id.goto_newReservation);
		gotoNewReservation.setOnClickListener(listener);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("预约记录");
		// Load-more is off, and both callbacks reload the whole list because the request carries
		// no page parameter.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				initData(false);
			}

			@Override
			public void onLoadMore() {
				initData(false);
			}
		});
	}

	private void analMsg(Message msg) {
		String result = msg.getData().getString("result");
		LogUtils.d("预约记录：" + result);
		try {
			// The list is cleared before parsing, so an unsuccessful reply or a JSON error leaves
			// an empty list rather than stale rows.
			listData.clear();
			JSONObject jsonResult = JSONObject.parseObject(result);
			if (jsonResult.getBoolean("success")) {
				JSONArray array = jsonResult.getJSONArray("information");
				for (int i = 0; i < array.size(); i++) {
					JSONObject orderTable = array.getJSONObject(i);
					// Each array element is read back as a string and bound to OrderTable by
					// fastjson.
					OrderTable rsBean = JSONObject.parseObject(
							array.getString(i), OrderTable.class);
					LogUtils.d(rsBean.toString());
					listData.add(rsBean);
				}
			} else {
				MToast.show(context, "当前没有预约记录");
			}
		} catch (com.alibaba.fastjson.JSONException e) {
			e.printStackTrace();
			MToast.show(context, "当前没有预约记录");
		}
		adapter.notifyDataSetChanged();
		MLog.e("结果：" + result);

	}

	/**
	 * Does nothing when User.getUser() returns null. psd is the MD5 of the stored userId
	 * concatenated with TimeUtils.getSystemDate(). isShow is passed on to decide whether the
	 * loading text appears, and the reply is routed to handler.
	 */
	private void initData(boolean isShow) {
		try {
			RequestParams params = new RequestParams();
			User userinfo = User.getUser();
			if (userinfo != null) {
				params.addQueryStringParameter("loginuserid",
						PreferenceUtils.getStringValue("userId", ""));
				params.addQueryStringParameter("psd", MD5Security
						.md5(PreferenceUtils.getStringValue("userId", "")
								+ TimeUtils.getSystemDate()));

				RequestData.postData(params, handler, 1, this,
						RequestData.getOrderList, "正在加载...", isShow);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void skip(Activity act, Class<?> cls) {
		Intent intent = new Intent();
		// Clearing the flag before leaving means the list reloads on return only if the next
		// screen sets resultCode to 1.
		ResultCode.resultCode = 0;
		intent.setClass(act, cls);
		startActivity(intent);
	}

	@Override
	public void updata(String... strings) {
		
		// Reloads without a loading dialog, then asks PushMessageReceiver to cancel this screen's
		// notification.
		initData(false);
		Intent deintent = new Intent(this,PushMessageReceiver.class);
		deintent.putExtra("deleFlag", MReservationServiceActivity.class.getSimpleName());
		deintent.setAction("com.talnemex.iarcarphone3.NOTIFICATION_CANCELLED");
		sendBroadcast(deintent);
	}
}
