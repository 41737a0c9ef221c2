/*
 * Lists maintenance reminder notifications for the logged-in device, fetched page by page.
 * initData sends the device id and pageIndex, and the Handler passes the reply to analData.
 * analData parses the reply with org.json, fills beans, and updates the XListView and the default
 * empty-message panel. pageIndex is shared state: onRefresh resets it to 0, and analData advances
 * it only after a full page.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.MaintenanceBean;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceAlertActivity extends BaseActivity{
	private RelativeLayout defaultMessPan;
	private XListView listView;
	/**
	 * Next page to request; starts at 0, returns to 0 in onRefresh and is incremented after a page
	 * of 10 or more items.
	 */
	private int pageIndex;
	private TextView title_text;
	private CommonAdapter<MaintenanceBean> adapter;
	private ArrayList<MaintenanceBean> beans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance_warning_layout);
		addActivity(this);
		initView();
		initData(true);
	}

	@Override
	protected void refresh(String... params) {
	}

	@Override
	protected void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("保养提醒通知记录");
		defaultMessPan=(RelativeLayout) findViewById(R.id.default_Message_panle);
		listView=(XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(false);

		beans=new ArrayList<MaintenanceBean>();
		adapter=new CommonAdapter<MaintenanceBean>(context, beans,
				R.layout.item_maintenance_warning) {
			@Override
			public void convert(ViewHolder hold, MaintenanceBean item) {
				hold.setText(R.id.mileage_text, item.getMaintenanceMileage()+"  Km");
				
				// maintenanceTime holds a signed day count. For example, 5 shows "还剩  5  天", while
				// -3 shows "已超过  3  天" and 0 shows "已超过  0  天".
				int day=Integer.parseInt(item.getMaintenanceTime().trim());
				hold.setText(R.id.day_text, day>0?"还剩  "+day+"  天":"已超过  "+Math.abs(day)+"  天");
				hold.setText(R.id.time_text, item.getMaintenanceNtfcTime());
			}
		};
		listView.setAdapter(adapter);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts from page 0, so analData clears beans before adding;
				// load-more keeps the advanced pageIndex.
				pageIndex=0;
				initData(false);
			}
			@Override
			public void onLoadMore() {
				initData(false);
			}
		});

	}
	
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			analData(msg);
		};
	};

	/**
	 * 获取保养提醒通知记录
	 * @param isShow 是否显示加载提示
	 */
	private void initData(boolean isShow) {
		// Skips the request when there is no logged-in user, so no reply and no end of refresh
		// follow.
		LoginUser loginUser=LoginUser.getLoginUser();
		if(loginUser!=null){
			RequestParams params=new RequestParams();
			params.addQueryStringParameter("deviceId", loginUser.getDeviceId());
			params.addQueryStringParameter("page", String.valueOf(pageIndex)); 
			RequestData.postData(params, handler, 1,this, RequestData.Service_Prompt,
					"正在加载中...", isShow);
		}
	}
	
	private void analData(Message msg) {
		String result=msg.getData().getString("result");
		MLog.e("保养提醒",result);
		// Timeout errors are detected by text inside the result string; both kinds show the fetch
		// error and the empty panel.
		if(result.contains("ConnectTimeoutException")){
			listView.completeOnRefresh();
			MToast.showShort(context, R.string.getdata_error);
			defaultMessPan.setVisibility(View.VISIBLE);
		}else if(result.contains("java.net.SocketTimeoutException")){
			listView.completeOnRefresh();
			MToast.showShort(context, R.string.getdata_error);
			defaultMessPan.setVisibility(View.VISIBLE);
		}
		else if(result!=null&&result.length()>0){
			try {
				JSONObject resultOBJ=new JSONObject(result);
				if(resultOBJ.getBoolean("success")){
					defaultMessPan.setVisibility(View.GONE);
					// Only the first page replaces the list; later pages append to it.
					if(pageIndex==0){
						beans.clear();
					}
					JSONArray array=resultOBJ.getJSONArray("infomation");
					if(array.length()>0){
						// A page of 10 or more entries enables load-more and advances pageIndex.
						// With, say, 4 entries, load-more is turned off and pageIndex stays where
						// it is.
						if(array.length()>=10){
							listView.setPullLoadEnable(true);
							pageIndex++;
						}else{
							listView.setPullLoadEnable(false);
						}
						for(int i=0;i<array.length();i++){
							JSONObject array_element=array.getJSONObject(i);
							MaintenanceBean bean=new MaintenanceBean();
							bean.setMaintenanceMileage(array_element.getString("next_mileage"));
							bean.setMaintenanceTime(array_element.getString("next_date"));
							bean.setMaintenanceNtfcTime(array_element.getString("add_time"));
							beans.add(bean);
						}
					}
					// 空列表时也要结束刷新，并通知已清空的列表
					listView.completeOnRefresh();
					adapter.notifyDataSetChanged();
				}else{
					listView.completeOnRefresh();
					// An unsuccessful reply on a later page ends the list: existing rows are kept,
					// the panel is hidden and a no-more-data toast appears. On page 0 the empty
					// panel is shown instead.
					if(pageIndex>0){
						defaultMessPan.setVisibility(View.GONE);
						MToast.showShort(context, R.string.no_more_data);
					}else{
						defaultMessPan.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listView.completeOnRefresh();
				MToast.showShort(context, R.string.getdata_error);
				// Same panel rule as an unsuccessful reply: rows already loaded stay visible when
				// pageIndex is above 0.
				if(pageIndex>0){
					defaultMessPan.setVisibility(View.GONE);
				}else{
					defaultMessPan.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void skip(Activity act, Class<?> cls) {
	}

}
