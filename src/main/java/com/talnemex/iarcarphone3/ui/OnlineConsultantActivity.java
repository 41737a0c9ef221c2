/*
 * Chat-style consultation screen for one thread identified by titleId. initData requests a page of
 * history, and on what 1 the handler inserts each entry at the top, so older pages stack above
 * newer ones. Entries with state "2" become received bubbles and all others become sent bubbles,
 * after which currentPage advances. doSubmit posts the typed text with the device id, and on what
 * 2 the echoed text is appended as a sent bubble. A new intent or an OnUpdata callback switches
 * titleId, resets currentPage to 1 and reloads, and that page-1 reply clears the list.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.ChatMessage;
import com.talnemex.iarcarphone3.adapter.model.ResultCode;
import com.talnemex.iarcarphone3.application.PushMessageReceiver;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.talnemex.iarcarphone3.view.OnUpdata;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线咨询
 *
 */
public class OnlineConsultantActivity extends BaseActivity implements
		OnUpdata.OnUpdataListener {
	private XListView onlineListview;
	private EditText chatSendText;
	private Button chatSend;
	private TextView title_text;
	private List<ChatMessage> chatMessage;
	private CommonAdapter<ChatMessage> commonAdapter;
	/**
	 * currentPage is shared by initData, the handler, onNewIntent and updata. Page 1 clears the
	 * list and scrolls to the end, while later pages are prepended.
	 */
	private int currentPage = 1;
	private String titleId;
	private String Qcontext;
	private String tempQcontext;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String historyMsg = msg.getData().getString("result");
				System.out.println("在线聊天：" + historyMsg);
				// The list is cleared before success is checked, so a failing page-1 reply still
				// leaves it empty.
				if (currentPage == 1) {
					chatMessage.clear();
					commonAdapter.notifyDataSetChanged();
				}
				// Success is judged by the substring "true" appearing anywhere in the raw reply,
				// not by a parsed field.
				if (historyMsg.contains("true")) {
					try {
						JSONArray array = JSON.parseObject(historyMsg)
								.getJSONArray("information");
						if (array.size() > 0) {
							for (int i = 0; i < array.size(); i++) {
								JSONObject item = array
										.getJSONObject(i);
								if (item.get("state").toString().trim()
										.equals("2")) {
									ChatMessage receivedMessage = new ChatMessage(
											2, item.getString("context"));
									receivedMessage.setContent(item
											.getString("context"));
									receivedMessage.setDirection(2);
									// Inserting at index 0 reverses the array: [A, B, C] ends up
									// displayed as C, B, A, above any messages already shown.
									chatMessage.add(0, receivedMessage);
								} else {
									ChatMessage sentMessage = new ChatMessage(
											1, item.getString("context"));
									chatMessage.add(0, sentMessage);
								}
							}
							// The first page jumps toward the end where the newest entries sit.
							// Later pages jump to the top, where the older entries were just
							// inserted.
							if(currentPage==1){
								onlineListview.setSelection(onlineListview.getBottom());
							}else{
								onlineListview.setSelection(0);
							}
							// currentPage advances only when a non-empty page arrives, so after an
							// empty reply the next pull asks for the same page again.
							currentPage++;
							commonAdapter.notifyDataSetChanged();
							onlineListview.completeOnRefresh();
						} else {
							MLog.e("没有查找到数据：" + currentPage);
							onlineListview.completeOnRefresh();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						onlineListview.completeOnRefresh();
					}
				} else {
					onlineListview.completeOnRefresh();
				}
				break;

			case 2:
				String retMsg = msg.getData().getString("result");
				LogUtils.d("在线咨询发送：" + retMsg);
				try {
					JSONObject object = JSON.parseObject(retMsg);
					// The bubble shows the server's "information" value rather than the locally
					// kept Qcontext.
					if (object.getBooleanValue("success")) {
						ChatMessage sentMessage = new ChatMessage(1,
								object.getString("information"));
						chatMessage.add(sentMessage);
						commonAdapter.notifyDataSetChanged();
						onlineListview.setSelection(onlineListview.getBottom());
						MToast.show(context, "消息发送成功");
					} else {
						MToast.show(context, "消息发送失败，请检查网络");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MToast.show(context, "消息发送失败，请稍后再试");
				}

				break;
			default:
				break;
			}
		}
	};
	private View.OnClickListener AllClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.chatsend: // 发送消息
				doSubmit();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void refresh(String... arg0) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinemain);
		addActivity(this);
		titleId = getIntent().getStringExtra("titleId");
		initNotification();
		ResultCode.resultCode = 1;
		initView();
	}

	private void initNotification() {
		// When opened from a notification marked "readed", it broadcasts NOTIFICATION_CANCELLED to
		// PushMessageReceiver, with this class's simple name as deleFlag.
		if ("readed".equals(getIntent().getStringExtra("notification"))) {
			Intent deintent = new Intent(OnlineConsultantActivity.this,
					PushMessageReceiver.class);
			deintent.putExtra("deleFlag",
					OnlineConsultantActivity.class.getSimpleName());
			deintent.setAction("com.talnemex.iarcarphone3.NOTIFICATION_CANCELLED");
			sendBroadcast(deintent);
		}
	}

	@Override
	protected void initView() {
		// Registering as the OnUpdata listener lets updata() switch this screen to another thread
		// while it is open.
		OnUpdata.getInstance().setListener(this);
		chatMessage = new ArrayList<ChatMessage>();
		onlineListview = (XListView) findViewById(R.id.online_listview);
		chatSendText = (EditText) findViewById(R.id.chatsendtext);
		chatSend = (Button) findViewById(R.id.chatsend);
		chatSend.setOnClickListener(AllClick);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("在线咨询");
		commonAdapter = new CommonAdapter<ChatMessage>(this, chatMessage,
				R.layout.online_chatitem) {
			@Override
			public void convert(ViewHolder helper, ChatMessage item) {
				int i = item.getDirection();
				if (i == 1) {
					// 发送
					helper.setVisible(R.id.charlin2, true);
					helper.setVisible(R.id.charlin1, false);
					helper.setText(R.id.sendtomessage, item.getContent());
				} else {
					helper.setVisible(R.id.charlin1, true);
					helper.setVisible(R.id.charlin2, false);
					helper.setText(R.id.receivertomessage, item.getContent());
				}
			}
		};
		onlineListview.setAdapter(commonAdapter);
		// Only the pull-down gesture is used: onRefresh loads the next older page, and onLoadMore
		// does nothing.
		onlineListview.setPullLoadEnable(false);
		onlineListview
				.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						// currentPage is not reset here, so each pull fetches one page further
						// back in the history.
						initData(false);
					}

					@Override
					public void onLoadMore() {
					}
				});
		initData(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		titleId = intent.getStringExtra("titleId");
		currentPage = 1;
		initData(false);
	}

	private void initData(boolean isShow) {
		// History is requested only when a login user exists and its device id is not "0".
		// Otherwise the call does nothing, and the refresh indicator is not stopped.
		String deviceId = "0";
		LoginUser loginUser = LoginUser.getLoginUser();
		if (loginUser != null) {
			deviceId = loginUser.getDeviceId();
		}
		if (!"0".equals(deviceId)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("titleid", titleId);
			params.addQueryStringParameter("currentPage", currentPage + "");
			params.addQueryStringParameter("psd",
					MD5Security.md5(titleId + TimeUtils.getSystemDate()));
			RequestData.postData(params, handler, 1, this,
					RequestData.getConsultentContent, "正在读取历史记录", isShow);
		}
	}

	@Override
	protected void skip(Activity act, Class<?> cls) {
	}

	private void doSubmit() {
		tempQcontext = chatSendText.getText().toString().trim();
		if (TextUtils.isEmpty(tempQcontext)) {
			MToast.show(context, "不能发送空消息");
		} else {
			Qcontext = tempQcontext;
			// The input box is cleared before the request goes out; the text survives only in
			// Qcontext.
			chatSendText.setText(null);
			LoginUser loginUser = LoginUser.getLoginUser();
			// With no login user, the text is dropped without sending and without any message.
			if (loginUser != null) {
				RequestParams paramsMap = new RequestParams();
				String deviceId = loginUser.getDeviceId();
				paramsMap.addQueryStringParameter("deviceId", deviceId);
				paramsMap.addQueryStringParameter("titleid", titleId);
				paramsMap.addQueryStringParameter("context", Qcontext);
				paramsMap.addQueryStringParameter("psd",
						MD5Security.md5(deviceId + TimeUtils.getSystemDate()));
				// 提交给服务器
				RequestData.postData(paramsMap, handler, 2, this,
						RequestData.sendConsultentContent, "正在发送", true);
			}
		}
	}

	@Override
	public void updata(String... strings) {
		// strings[0] must be present and is taken as the new thread id; the reload starts again
		// from page 1.
		titleId = strings[0];
		currentPage = 1;
		initData(false);
	}

}
