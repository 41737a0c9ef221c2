/*
 * Upgrades the stored visitor account to a registered user for one vehicle. onCreate reads a
 * RegisterBean from the starting intent and uses its ESQ list to fill a dropdown adapter. On a
 * register tap, checkData validates the form and copies stored preference values and form input
 * into the bean. requestData then sends the bean's fields as query parameters, and the reply comes
 * back through handler to analData, which shows a toast for each outcome. The second-submit flag
 * refuses repeat taps while a request is pending, and analData clears it on each failure path it
 * handles.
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

import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.MCommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.ESQBean;
import com.talnemex.iarcarphone3.adapter.model.RegisterBean;
import com.talnemex.iarcarphone3.custom.MeditTextView;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.MactivityManager;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.talnemex.iarcarphone3.utils.RegexUtils;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class VisitorActivateActivity extends BaseActivity {
	private final String TAG = "RegisterNowActivity";
	/**
	 * Arrives through the intent, is filled in by checkData, and is the only source of the values
	 * requestData sends.
	 */
	private RegisterBean registerBean;
	/**
	 * Service-person entries from the bean; they fill the dropdown and are searched again in
	 * checkData to find the chosen entry's deptId.
	 */
	private List<ESQBean> esqList;

	private MeditTextView autoCompleteTextView;
	private TextView title_text, visitor_register;
	private EditText carNumText, engineNumberText;
	private Button registerBtn;
	private MCommonAdapter<ESQBean> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitoractivate);
		addActivity(this);
		// The starting intent must carry this extra, because the next line calls a method on it
		// and a missing bean throws a NullPointerException.
		registerBean = (RegisterBean) getIntent().getSerializableExtra(
				"registerBean");
		esqList = registerBean.getESQList();
		initView();
	}

	@Override
	protected void refresh(String... params) {

	}

	@Override
	protected void initView() {
		String[] strings = new String[esqList.size()];
		int i = 0;
		for (ESQBean eqb : esqList) {
			strings[i++] = eqb.getName();
		}
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("注册用户");
		carNumText = (EditText) findViewById(R.id.car_number);
		engineNumberText = (EditText) findViewById(R.id.engine_number);
		registerBtn = (Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(clickListener);
		visitor_register = (TextView) findViewById(R.id.visitor_register);
		String userFullName = PreferenceUtils.getStringValue("userFullName",
				null);
		String userTelephone = PreferenceUtils.getStringValue("userTelephone",
				null);
		String username = PreferenceUtils.getStringValue("userName", null);
		String userpassword = PreferenceUtils.getStringValue("password", null);
		// The greeting is replaced only when a login name is stored; otherwise the layout's own
		// text stays.
		if (!TextUtils.isEmpty(username)) {
			visitor_register.setText("尊敬的  " + userFullName + "  用户\n账号  "
					+ username + "  即将成为正式用户");
		}
		// Each row shows an ESQ name and its id; checkData later reads the chosen id through
		// autoCompleteTextView.getUserId().
		adapter = new MCommonAdapter<ESQBean>(context, esqList,
				R.layout.item_esq) {

			@Override
			public void convert(ViewHolder helper, ESQBean item) {
				helper.setText(R.id.esq_name, item.getName());
				helper.setText(R.id.esq_id, item.getId());
			}
		};
		autoCompleteTextView = (MeditTextView) findViewById(R.id.autoCompleteTextView1);
		autoCompleteTextView.setAdapter(adapter);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_btn:
				requestData();
				break;

			}
		}
	};

	private void requestData() {

		// checkData both validates the form and fills the bean fields read below, so it must run
		// first.
		if (checkData()) {
			// A set flag means an earlier request is still unanswered, so the tap gets a toast and
			// no duplicate request is sent.
			if (isSecondSubmit()) {
				MToast.show(context, "正在后台注册中，请小等一下下哦", 2000);
				return;
			} else {
				// Set before sending, so a quick second tap takes the branch above.
				setSecondSubmit(true);
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("vinNum",
						registerBean.getVinNum());
				params.addQueryStringParameter("plateNumber",
						registerBean.getPlateNumber());
				params.addQueryStringParameter("userName",
						registerBean.getUserName());
				params.addQueryStringParameter("userPhoneNumber",
						registerBean.getUserTel());
				params.addQueryStringParameter("loginUserName",
						registerBean.getLoginName());
				params.addQueryStringParameter("carTypeId",
						registerBean.getCarTypeId());
				// The stored preference password, copied into the bean by checkData, is sent only
				// as its MD5 hash.
				params.addQueryStringParameter("passWord",
						MD5Security.md5(registerBean.getLoginPwd()));
				// The userId parameter carries the selected service person's id.
				params.addQueryStringParameter("userId",
						registerBean.getESQId());
				params.addQueryStringParameter("deptId",
						registerBean.getDeptId());
				params.addQueryStringParameter("engineNumber",
						registerBean.getEngineNumber());
				params.addQueryStringParameter("type",
						Integer.toString(registerBean.getType()));
				// MD5 of the VIN joined directly to the string from TimeUtils.getSystemDate().
				params.addQueryStringParameter(
						"psd",
						MD5Security.md5(registerBean.getVinNum()
								+ TimeUtils.getSystemDate()));
				// The reply is posted to handler with what set to 0, the only code the handler
				// acts on.
				RequestData.activeUser(params, handler, 0, this,
						RequestData.VisitorActivate, "正在注册...", true);
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				analData(msg);
				break;
			}
		}
	};

	/**
	 * Reads the reply text from the message bundle under result; it must be a JSON object with a
	 * boolean success and, on failure, an error code string.
	 */
	private void analData(Message msg) {
		String result = msg.getData().getString("result");
		MLog.e(TAG, result);
		try {
			if (result != null && result.length() > 0) {
				JSONObject loginJSONObject = JSONObject.parseObject(result);
				// If success is missing, unboxing the null Boolean throws and the catch below
				// shows the generic failure toast.
				boolean isSuccess = loginJSONObject.getBoolean("success");
				if (isSuccess) {
					MToast.show(getApplicationContext(), "注册成功", 2000);
					// Blocks this thread for 1000 ms before switching to the login screen.
					Thread.sleep(1000);
					skip(this, LoginActivity.class);
					MactivityManager.getInstance().exit();
				} else {
					// The error text is trimmed and then parsed; a missing or non-numeric value
					// throws and is handled by the catch. Codes other than 8, 9, 10 and 11 show no
					// toast but still reset the flag.
					int error = Integer.valueOf(loginJSONObject.getString(
							"error").trim());
					switch (error) {
					case 10:
						MToast.show(getApplicationContext(), "服务器繁忙，请稍后再试");
						break;
					case 8:
						MToast.show(getApplicationContext(), "该车已被注册，请联系4S店处理",
								2000);
						break;
					case 9:
						MToast.show(getApplicationContext(), "设备不在线，无法完成注册",
								2000);
						break;
					case 11:
						MToast.show(getApplicationContext(), "登录账号已存在，无法完成注册",
								2000);
						break;
					}
					// The server answered, so the user may correct the input and submit again.
					setSecondSubmit(false);
				}
			} else {
				setSecondSubmit(false);
				MToast.show(getApplicationContext(), "请求数据失败,请稍后再试!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			setSecondSubmit(false);
			MToast.show(getApplicationContext(), "请求数据失败,请稍后再试!");
		}
	}

	/**
	 * 检查数据通过后提交 返回true 为通过 返回false 为失败
	 * 
	 * @return
	 */
	private boolean checkData() {
		boolean result = false;
		String userFullName = PreferenceUtils.getStringValue("userFullName",
				null);
		String userTelephone = PreferenceUtils.getStringValue("userTelephone",
				null);
		String username = PreferenceUtils.getStringValue("userName", null);
		String userpassword = PreferenceUtils.getStringValue("password", null);
		// The typed name is stored in the bean but not checked; only the id from the custom view
		// decides validity.
		String esqName = autoCompleteTextView.getText().toString().trim();
		String esqId = autoCompleteTextView.getUserId();
		// Stays empty when no list entry matches the chosen id.
		String deptId = "";
		String plateNumber = carNumText.getText().toString().trim();
		String engineNumber = engineNumberText.getText().toString().trim();
		// Checks run in order and stop at the first failure with a single toast: a chosen service
		// person, a non-empty plate, a plate that passes RegexUtils.checkCarNum, then a non-empty
		// engine number.
		if (TextUtils.isEmpty(esqId)) {
			MToast.show(getApplicationContext(), "请选择服务人员");
		} else if (TextUtils.isEmpty(plateNumber)) {
			MToast.show(getApplicationContext(), "请认真填写您的车牌号", 1500);
		} else if (!RegexUtils.checkCarNum(plateNumber)) {
			MToast.show(getApplicationContext(), "车牌号格式错了,请检查检查哦", 1500);
		} else if (TextUtils.isEmpty(engineNumber)) {
			MToast.show(getApplicationContext(), "请认真填写您的发动机号", 1500);
		} else {
			result = true;
			// Login name, password, full name and phone come from preferences and are null if they
			// were never saved.
			registerBean.setLoginName(username);
			registerBean.setLoginPwd(userpassword);
			registerBean.setUserName(userFullName);
			registerBean.setUserTel(userTelephone);
			registerBean.setESQName(esqName);
			registerBean.setESQId(esqId);
			registerBean.setPlateNumber(plateNumber);
			registerBean.setEngineNumber(engineNumberText.getText().toString()
					.trim());
			// The first entry whose id equals esqId supplies deptId; equals is called on each
			// entry's id, so none may be null before the match.
			for (ESQBean eqb : esqList) {
				if (eqb.getId().equals(esqId)) {
					deptId = eqb.getDeptId();
					break;
				}
			}
			registerBean.setDeptId(deptId);
		}
		return result;
	}

	@Override
	protected void skip(Activity act, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		startActivity(intent);
	}
}
