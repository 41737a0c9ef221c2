/*
 * Shows paged vehicle warnings of several kinds for the logged-in device, with pull-to-refresh and
 * load-more. pageIndex is the shared state: refresh resets it to 0, each request sends it as page,
 * and analData advances it after a page of 10 or more items. analData clears beans only for page
 * 0, turns each array entry into a labelled row formatted by warning type, and ends the list's
 * refresh state on every path that has a reply. Tapping a voltage-warning row opens
 * VoltageWarningActivity.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.WarningBean;
import com.talnemex.iarcarphone3.application.PushMessageReceiver;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MToast;
import com.lidroid.xutils.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarningActivity extends BaseActivity {

	private ArrayList<WarningBean> beans;
	private CommonAdapter<WarningBean> adapter;

	private TextView title_text;
	private RelativeLayout defaultMessPan;

	private XListView listView;
	/**
	 * Page number for the next request; it starts at 0 and is changed only by onRefresh and by
	 * analData after a full page.
	 */
	private int pageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warning_layout);
		addActivity(this);
		initNotification();
		initView();
		initData(true);
	}
	
	private void initNotification(){
		if("readed".equals(getIntent().getStringExtra("notification"))){
			Intent deintent = new Intent(this, PushMessageReceiver.class);
			deintent.putExtra("deleFlag", WarningActivity.class.getSimpleName());
			deintent.setAction("com.talnemex.iarcarphone3.NOTIFICATION_CANCELLED");
			sendBroadcast(deintent);
		}
	}

	@Override
	protected void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("汽车警告");
		defaultMessPan = (RelativeLayout) findViewById(R.id.default_Message_panle);
		listView = (XListView) findViewById(R.id.listView);
		// Load-more stays off until a reply brings a full page.
		listView.setPullLoadEnable(false);
		beans = new ArrayList<WarningBean>();
		adapter = new CommonAdapter<WarningBean>(context, beans,
				R.layout.item_warning) {

			@Override
			public void convert(ViewHolder helper, WarningBean item) {
				helper.setText(R.id.warning_title_text, item.getWaringType());
				helper.setText(R.id.warning_value_text, item.getWaringData());
				helper.setText(R.id.warning_time_text, item.getWaringTime());
			}

		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are offset by one from beans, so position 1 maps to index 0.
				if ("电压警告".equals(beans.get(position - 1).getWaringType())) {
					startActivity(new Intent(context, VoltageWarningActivity.class));
				}
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resetting the page before the request makes analData clear the old rows.
				pageIndex = 0;
				initData(false);
			}

			@Override
			public void onLoadMore() {
				// Keeps pageIndex, which the last full page already advanced.
				initData(false);
			}
		});
	}

	private void initData(boolean show) {
		LoginUser loginUser = LoginUser.getLoginUser();
		if (null != loginUser) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("deviceId", loginUser.getDeviceId());
			params.addQueryStringParameter("page", String.valueOf(pageIndex));
			RequestData.postData(params, handler, 1, this,
					RequestData.voltageServet, "正在加载中...", show);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			analData(msg);
		}
	};

	/**
	 * 解析处理数据
	 * 
	 * @param msg
	 */
	private void analData(Message msg) {
		String result = msg.getData().getString("result", "");
		System.out.println(result);
		if (result.contains("ConnectTimeoutException")) {
			// Both timeout kinds end the refresh, toast the same error and show the empty panel
			// without touching existing rows.
			listView.completeOnRefresh();
			MToast.showShort(context, R.string.getdata_error);
			defaultMessPan.setVisibility(View.VISIBLE);
		} else if (result.contains("java.net.SocketTimeoutException")) {
			listView.completeOnRefresh();
			MToast.showShort(context, R.string.getdata_error);
			defaultMessPan.setVisibility(View.VISIBLE);
		} else {
			if (result != null && result.length() > 0) {
				try {
					JSONObject resultOBJ = new JSONObject(result);
					if (resultOBJ.getBoolean("success")) {
						defaultMessPan.setVisibility(View.GONE);
						// Only page 0 replaces the list; later pages are added to the end.
						if (pageIndex == 0) {
							beans.clear();
						}
						JSONArray array = resultOBJ.getJSONArray("warninglist");
						if (array.length() > 0) {
							// 10 or more items count as a full page. For example, 10 rows on page
							// 0 set pageIndex to 1 and enable load-more, while 7 rows disable it
							// and leave pageIndex unchanged.
							if (array.length() >= 10) {
								listView.setPullLoadEnable(true);
								pageIndex++;
							} else {
								listView.setPullLoadEnable(false);
							}

							for (int i = 0; i < array.length(); i++) {
								String waringData = "";
								String waringType = "";
								JSONObject array_element = array
										.getJSONObject(i);
								WarningBean bean = new WarningBean();
								int type = array_element.getInt("waringType");
								String waringTime = array_element
										.getString("addTime");
								// Any other type leaves the label and value empty, but the row is
								// still added.
								switch (type) {
								// 1 电池电压警告
								case 1:
									// Millivolts become volts with two decimals: 12650 gives
									// "12.65  v"; the #.00 pattern prints 500 as ".50  v".
									waringData = new DecimalFormat("#.00")
											.format(array_element
													.getDouble("waringData") / 1000)
											+ "  v";
									waringType = "电压警告";
									break;
								// 2.发动机转速过高警告
								case 2:
									waringData = array_element
											.getString("waringData")
											+ "  r/min";
									waringType = "发动机转速过高警告";
									break;
								// 3 超速警告
								case 3:
									waringData = array_element
											.getString("waringData") + "  km/h";
									waringType = "超速警告";
									break;
								// 4.气节门开度警告
								case 4:
									waringData = array_element
											.getString("waringData") + "  %";
									waringType = "气节门开度警告";
									break;
								// 5 发动机负荷过高警告
								case 5:
									waringData = array_element
											.getString("waringData") + "  %";
									waringType = "发动机负荷过高警告";
									break;
								// 6 冷却液温度过高警告
								case 6:
									waringData = array_element
											.getString("waringData") + "  ℃";
									waringType = "冷却液温度过高警告";
									break;
								// 7瞬时油耗过高警告
								case 7:
									waringData = array_element
											.getString("waringData") + "  L";
									waringType = "瞬时油耗过高警告";
									break;
								}
								bean.setWaringType(waringType);
								bean.setWaringData(waringData);
								bean.setWaringTime(waringTime);
								beans.add(bean);
							}
						}
						listView.completeOnRefresh();
						adapter.notifyDataSetChanged();
					} else {
						listView.completeOnRefresh();
						// A false success after the first page means there is no more data, so
						// rows stay visible. On page 0 it means there are no records, so the empty
						// panel is shown.
						if (pageIndex > 0) {
							defaultMessPan.setVisibility(View.GONE);
							MToast.showShort(context, R.string.no_more_data);
						} else {
							defaultMessPan.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listView.completeOnRefresh();
					adapter.notifyDataSetChanged();
					MToast.showShort(context, R.string.getdata_error);
					// The error panel only covers the list when no earlier page has loaded.
					if (pageIndex > 0) {
						defaultMessPan.setVisibility(View.GONE);
					} else {
						defaultMessPan.setVisibility(View.VISIBLE);
					}
				}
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
