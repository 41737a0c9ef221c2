/*
 * Lists the user's consultations page by page and lets the user create a new one. getQueList and
 * creatConsultent post requests through RequestData with message codes 4 and 5, and the shared
 * handler routes each reply to analGetQueList or analCreatConsultent on the UI thread. Paging
 * state lives in currentPage: the pull-to-refresh and load-more callbacks set it, and the list
 * reply reads it to decide whether to replace or append rows. A dialog, with a popup list for
 * choosing the type, collects a title and a type before a creation request is sent. A successful
 * creation, or a tap on a list row, opens OnlineConsultantActivity with a titleId extra.
 */
package com.talnemex.iarcarphone3.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.ConsultentBean;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.ui.OnlineConsultantActivity;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.talnemex.iarcarphone3.view.IConsultantManagerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IConsultantManagerPresenter {

	private Context mContext;
	private IConsultantManagerView mConsultantManagerView;

	/**
	 * Rows shown in the main list; analGetQueList clears it on page 1 and on every failure path,
	 * and appends to it on later pages.
	 */
	private ArrayList<ConsultentBean> listData = new ArrayList<ConsultentBean>();
	/**
	 * Type entries backing both popUpAdapter and greatAdapter, so the title-bar dropdown and the
	 * type popup inside the dialog always show the same items.
	 */
	private ArrayList<ConsultentBean> popUpData = new ArrayList<ConsultentBean>();

	private CommonAdapter<ConsultentBean> adapter;
	private CommonAdapter<ConsultentBean> popUpAdapter;
	private CommonAdapter<ConsultentBean> greatAdapter;
	/**
	 * Page number sent with every list request; starts at 1, onRefresh resets it to 1 and
	 * onLoadMore increments it before requesting.
	 */
	private int currentPage=1;

	/**
	 * Bound to widgets of the dialog opened most recently by dialogShowOK; null until the first
	 * dialog has been opened.
	 */
	private EditText titleText;
	private TextView typeText;
	private ListPopupWindow popupWindow;

	/**
	 * The view must also be a Context (for example an Activity), or the cast throws
	 * ClassCastException.
	 */
	public IConsultantManagerPresenter(IConsultantManagerView view) {
		this.mContext = (Context) view;
		this.mConsultantManagerView = view;
		mConsultantManagerView.setTitle("在线咨询");
		mConsultantManagerView.setDefaultMess("点击新建咨询来创建新咨询");
		mConsultantManagerView.setDefaultPanelVisible(true);
		mConsultantManagerView.setOnClickListener(clickListener);
		mConsultantManagerView.setXListViewListener(viewListener);
		mConsultantManagerView.setListOnItemClickListener(listener);
		adapter = new CommonAdapter<ConsultentBean>(mContext, listData,
				R.layout.item_consultant_manager) {
			@Override
			public void convert(ViewHolder hold, ConsultentBean item) {
				hold.setText(R.id.consultant_titleview, item.getConsultentTitle());
				hold.setText(R.id.consultant_timeview, item.getConsultentTime());
				hold.setText(R.id.consultant_typeview, item.getConsultentType());
			}
		};
		mConsultantManagerView.setListAdapter(adapter);
		popUpAdapter = new CommonAdapter<ConsultentBean>(mContext, popUpData, 
				R.layout.item_consultant_type) {
			@Override
			public void convert(ViewHolder helper, ConsultentBean item) {
				helper.setText(R.id.more_consultant_type, item.getConsultentType());
			}
		};
		// Backs the popup window created in initPopUpWindow; updateViews only notifies
		// popUpAdapter, so this adapter picks up data changes only when the popup is laid out
		// again.
		greatAdapter = new CommonAdapter<ConsultentBean>(mContext, popUpData, 
				R.layout.item_great_consultant_type) {
			@Override
			public void convert(ViewHolder helper, ConsultentBean item) {
				helper.setText(R.id.great_consultant_type, item.getConsultentType());
			}
		};
		mConsultantManagerView.setPopUpAdapter(popUpAdapter);

		// Must run after greatAdapter is built, because the popup takes that adapter at creation.
		initPopUpWindow();
		//获取列表数据
		getQueList(true,null);
		
		// The type entries are added after the list request is sent. They appear once the response
		// handler calls updateViews, which notifies popUpAdapter.
		popUpData.clear();
		//此处模拟请求回的类型数据
		ConsultentBean cloudType=new ConsultentBean();
		cloudType.setConsultentType("幻速云");
		ConsultentBean carType=new ConsultentBean();
		carType.setConsultentType("幻速汽车");
		popUpData.add(cloudType);
		popUpData.add(carType);
	}

	private void initPopUpWindow() {
		popupWindow = new ListPopupWindow(mContext);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
		popupWindow.setModal(true);
		popupWindow.setAdapter(greatAdapter);
		popupWindow.setOnItemClickListener(listener);
	}

	/**
	 * Builds the list request from the stored device id, user id and current page; deviceId stays
	 * empty when no user is logged in. Every call shown passes a null type.
	 */
	public void getQueList(boolean isShowDig,String type) {
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		String deviceId = "";
		LoginUser loginUser = LoginUser.getLoginUser();
		if (loginUser != null) {
			deviceId = loginUser.getDeviceId();
		}
		params.addQueryStringParameter("deviceid", deviceId);
		params.addQueryStringParameter("userid", PreferenceUtils.getStringValue("userId", ""));
		params.addQueryStringParameter("currentPage", currentPage+"");
		params.addQueryStringParameter("type",type);
		// Same request signature scheme as creatConsultent: md5 of the device id followed by the
		// system date.
		params.addQueryStringParameter("psd", MD5Security.md5(deviceId
				+ TimeUtils.getSystemDate()));
		// Code 4 makes the handler pass the reply to analGetQueList; isShowDig chooses whether
		// RequestData shows the loading dialog.
		RequestData.postData(params, handler, 4, mContext, RequestData.getConsultentList,
				"正在加载咨询列表...", isShowDig);
	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the presenter, and
	 * the replies for codes 4 and 5 are handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4:
				analGetQueList(msg);
				break;
			case 5:
				analCreatConsultent(msg);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 解析 服务器返回的结果 获取咨询列表
	 */
	private void analGetQueList(android.os.Message resultMsg) {
		// Connect timeouts, socket timeouts, an empty result and unparsable JSON all clear the
		// list, show the error panel and turn off load-more.
		String result = resultMsg.getData().getString("result");
		MLog.d("创建咨询",result);
		if (result.contains("ConnectTimeoutException")) {
			MToast.showShort(mContext, R.string.getdata_error);

			mConsultantManagerView.setDefaultMess(mContext.getResources().getString(R.string.getdata_error));
			mConsultantManagerView.setDefaultPanelVisible(true);
			mConsultantManagerView.setPullLoadEnable(false);
			listData.clear();
			updateViews();
		} else if (result.contains("java.net.SocketTimeoutException")) {
			MToast.showShort(mContext, R.string.getdata_error);

			mConsultantManagerView.setDefaultMess(mContext.getResources().getString(R.string.getdata_error));
			mConsultantManagerView.setDefaultPanelVisible(true);
			mConsultantManagerView.setPullLoadEnable(false);
			listData.clear();
			updateViews();
		} else if (result != null && result.length() > 0) {
			try {
				JSONObject resultObj = new JSONObject(result);
				if (resultObj.getBoolean("success")) {
					JSONArray array = resultObj.getJSONArray("information");
					// A full page is taken to be 10 rows: 10 or more rows turn load-more on, and
					// for example 7 rows turn it off because no later page is expected.
					if(array.length() >= 10){
						mConsultantManagerView.setPullLoadEnable(true);
					}else{
						mConsultantManagerView.setPullLoadEnable(false);
					}
					
					// Only page 1 replaces the list and decides whether the empty panel shows;
					// later pages append and leave the panel as it is.
					if (this.currentPage == 1) {
						this.listData.clear();
						if(array.length()>0){
							mConsultantManagerView.setDefaultPanelVisible(false);
						}else{
							mConsultantManagerView.setDefaultPanelVisible(true);
						}
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						ConsultentBean bean = new ConsultentBean();
						bean.setConsultentId(obj.getString("id"));
						bean.setConsultentTitle(obj.getString("title"));
						bean.setConsultentType(obj.getString("type"));
						bean.setConsultentTime(obj.getString("createtime"));
						listData.add(bean);
					}
					updateViews();
				}else{
					// A reply whose success flag is false keeps the current rows and panel
					// visibility and only resets the panel text.
					mConsultantManagerView.setDefaultMess("点击新建咨询来创建新咨询");
					updateViews();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mConsultantManagerView.setDefaultMess(mContext.getResources().getString(R.string.getdata_error));
				mConsultantManagerView.setDefaultPanelVisible(true);
				mConsultantManagerView.setPullLoadEnable(false);
				listData.clear();
				updateViews();
			}
		} else {
			mConsultantManagerView.setDefaultMess(mContext.getResources().getString(R.string.getdata_error));
			mConsultantManagerView.setDefaultPanelVisible(true);
			mConsultantManagerView.setPullLoadEnable(false);
			listData.clear();
			updateViews();
		}
	}

	/**
	 * Sends the creation request with code 5; the telephone parameter is added only when a
	 * logged-in user exists.
	 */
	private void creatConsultent(String title, String type) {
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		String deviceId = "";
		LoginUser loginUser = LoginUser.getLoginUser();
		if (loginUser != null) {
			deviceId = loginUser.getDeviceId();
			params.addQueryStringParameter("telephone", loginUser.getTel());
			String jsonString = PreferenceUtils.getStringValue("information",
					"");
		}
		MLog.e("userId：" + PreferenceUtils.getStringValue("userId", ""));
		params.addQueryStringParameter("deviceid", deviceId);
		params.addQueryStringParameter("title", title);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("userid", PreferenceUtils.getStringValue("userId", ""));
		// 数据库创建时间
		params.addQueryStringParameter("createtime", TimeUtils.getSystemTime());
		// deviceid + 系统日期 进行md5加密操作
		params.addQueryStringParameter("psd", MD5Security.md5(deviceId
				+ TimeUtils.getSystemDate()));
		RequestData.postData(params, handler, 5, mContext, RequestData.creatConsultent,
				"正在添加咨询...", true);
	}
	
	/**
	 * 解析 服务器返回的结果  创建咨询
	 */
	private void analCreatConsultent(android.os.Message resultMsg) {
		// Connect and socket timeouts show a toast, and an empty result does nothing; a
		// well-formed success opens the chat screen with the titleId returned by the server.
		String result = resultMsg.getData().getString("result");
		MLog.d("创建咨询",result);
		if (result.contains("ConnectTimeoutException")) {
			MToast.showShort(mContext, R.string.getdata_error);
		} else if (result.contains("java.net.SocketTimeoutException")) {
			MToast.showShort(mContext, R.string.getdata_error);
		} else if (result != null && result.length() > 0) {
			try {
				JSONObject resultObj = new JSONObject(result);
				if (resultObj.getBoolean("success")) {
					String titleId = resultObj.getString("titleId");
					Intent intent = new Intent(mContext,
							OnlineConsultantActivity.class);
					intent.putExtra("titleId", titleId);
					mContext.startActivity(intent);
				} else {
					MToast.showShort(mContext, "咨询创建失败，请稍后再试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				MToast.showShort(mContext, "咨询创建失败，请稍后再试");
			}
		}
	}
	
	/**
	 * Shared item listener that picks its action by the id of the clicked row view, covering
	 * main-list rows and the rows of both type lists.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MLog.d("点击的View：" + position);
			switch (view.getId()) {
			case R.id.consultant_manager_layout: {
				Intent intent = new Intent(mContext, OnlineConsultantActivity.class);
				// position runs one ahead of listData here, so the row index is position-1.
				intent.putExtra("titleId", listData.get(position-1).getConsultentId());
				mContext.startActivity(intent);
			}
				break;
			case R.id.more_consultant_layout: {
				TextView tv=(TextView) view.findViewById(R.id.more_consultant_type);
				String text=popUpData.get(position).getConsultentType();
				mConsultantManagerView.dismissDropDown();
			}
				break;
			// Writes the chosen type into the dialog's typeText. This is reached only from the
			// popup, and the popup opens only from typeText's click, so typeText is already bound.
			case R.id.great_consultant_layout: {
				TextView tv=(TextView) view.findViewById(R.id.more_consultant_type);
				String text=popUpData.get(position).getConsultentType();
				typeText.setText(text);
				popupWindow.dismiss();
			}
				break;

			default:
				break;
			}
		}
	};

	private XListView.IXListViewListener viewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			MLog.d("下拉刷新");
			currentPage=1;
			//获取列表数据
			getQueList(false,null);
		}
		@Override
		public void onLoadMore() {
			MLog.d("加载更多");
			// The page number moves forward before the request is sent, so analGetQueList sees a
			// page above 1 and appends.
			currentPage++;
			//获取列表数据
			getQueList(false,null);
		}
	};

	/**
	 * Registered both on the screen's views and on the dialog's type field, and routed by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_more:
				MToast.show(mContext, "title_more");
				// popUpData is filled in the constructor, so in the flow shown the dropdown has
				// entries.
				if (popUpData.size() > 0) {
					mConsultantManagerView.showDropDown(v);
				} else {
					MToast.show(mContext, "没有类型可供选择");
				}
				break;
			case R.id.great_consult:
				dialogShowOK();
				break;
			case R.id.great_consultent_type:
				// Anchors the popup under whichever type field was clicked, which is the one in
				// the current dialog.
				popupWindow.setAnchorView(v);
				popupWindow.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Refreshes the main list and the title-bar dropdown, then ends the view's refresh or
	 * load-more state.
	 */
	private void updateViews() {
		MLog.d("popUpData:" + popUpData.size());
		adapter.notifyDataSetChanged();
		popUpAdapter.notifyDataSetChanged();
		mConsultantManagerView.completeOnRefresh();
	}

	/**
	 * Inflates a new dialog layout on each call and rebinds titleText and typeText to it.
	 */
	private void dialogShowOK() {
		View dialogView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_great_consultent, null);
		titleText = (EditText) dialogView
				.findViewById(R.id.great_consultent_title);
		typeText = (TextView) dialogView.findViewById(R.id.great_consultent_type);
		typeText.setOnClickListener(clickListener);
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		TextView title = new TextView(mContext);
		title.setTextSize(18);
		title.setPadding(8, 8, 8, 8);
		title.setText("创建咨询");
		dialog.setCustomTitle(title);
		dialog.setView(dialogView);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String title = titleText.getText().toString().trim();
				String type = typeText.getText().toString().trim();
				// Both fields are trimmed first, so input made only of spaces counts as missing
				// and gives a toast instead of a request.
				if (!"".equals(title) && !"".equals(type)) {
					// 添加新咨询
					creatConsultent(title,type);
				} else {
					MToast.show(mContext, "请完整填写咨询主题和类型");
				}
			}
		});
		dialog.show();
	}
}
