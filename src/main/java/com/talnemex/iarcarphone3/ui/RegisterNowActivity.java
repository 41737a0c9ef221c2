/*
 * Collects registration details for a vehicle whose base data arrives in a RegisterBean passed
 * with the launching Intent, checks them, and sends an activation request. onCreate reads the bean
 * and its ESQBean list, and initView binds the widgets and fills the autocomplete field's adapter
 * from that list. A register-button click runs requestData, which calls checkData to copy the
 * checked fields into the bean and then builds query parameters from that bean. The reply comes
 * back to the handler as message what 0, and analData parses it. The second-submit flag from
 * BaseActivity is set before sending and cleared on each failure path, so a repeated tap while a
 * request is pending only shows a toast.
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
import com.talnemex.iarcarphone3.utils.RegexUtils;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class RegisterNowActivity extends BaseActivity {

	private final String TAG = "RegisterNowActivity";
	private TextView title_text;// 标题
	private EditText loginNameText;// 登录账户名称
	private EditText loginPwdText;// 密码
	private EditText userNameText;// 姓名
	private EditText userTelText;// 电话号码
	private MeditTextView autoCompleteTextView;// 服务站名称
	private EditText carNumText;// 车牌号
	private EditText engineNumberText;//发动机号
	private Button registerBtn;
	private RegisterBean registerBean;
	private List<ESQBean> esqList;
	private MCommonAdapter<ESQBean> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
		addActivity(this);
		// The Intent must carry a RegisterBean under "registerBean", because getESQList is called
		// on it at once and both the bean and its list are used later by initView and checkData.
		registerBean = (RegisterBean) getIntent().getSerializableExtra(
				"registerBean");
		esqList = registerBean.getESQList();
		initView();
	}

	private void initData() {
		String strings[] = null;
		int index = 0;
		for (ESQBean eqb : esqList) {
			strings[index++] = eqb.getName();
		}
	}

	@Override
	protected void initView() {
		String strings[] = new String[esqList.size()];
		int index = 0;
		for (ESQBean eqb : esqList) {
			strings[index++] = eqb.getName();
		}
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("注册用户");

		loginNameText = (EditText) findViewById(R.id.login_userName);
		loginPwdText = (EditText) findViewById(R.id.login_passw);
		userNameText = (EditText) findViewById(R.id.user_name);
		userTelText = (EditText) findViewById(R.id.user_number);
		carNumText = (EditText) findViewById(R.id.car_number);
		engineNumberText = (EditText) findViewById(R.id.engine_number);
		registerBtn = (Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(clickListener);
	
		// Each dropdown row shows one ESQBean's name and id from the same esqList that checkData
		// later searches by id to find the department.
		adapter = new MCommonAdapter<ESQBean>(context, esqList, R.layout.item_esq) {
			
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

	/**
	 * Validation runs before the flag is checked, so a rejected form leaves the flag untouched;
	 * once set, the flag stays true until analData sees a failure, and after a success it stays
	 * set while the login screen opens.
	 */
	private void requestData() {
		if (checkData()) {
			if (isSecondSubmit()) {
				MToast.show(context, "正在后台注册中，请小等一下下哦", 2000);
			} else {
				setSecondSubmit(true);
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("vinNum",
						registerBean.getVinNum());
				params.addQueryStringParameter("type",
						"" + registerBean.getType());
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
				// Only the MD5 hash of the trimmed password is sent, never the typed text.
				params.addQueryStringParameter("passWord",
						MD5Security.md5(registerBean.getLoginPwd().trim()));
				params.addQueryStringParameter("userId",
						registerBean.getESQId());
				params.addQueryStringParameter("deptId",
						registerBean.getDeptId());
				params.addQueryStringParameter("engineNumber",
						registerBean.getEngineNumber());
				// "psd" is the MD5 of the VIN text followed by TimeUtils.getSystemDate(), e.g. VIN
				// "ABC" and date D hash the string "ABC"+D; the leading "" turns a null VIN into
				// "null" rather than failing.
				params.addQueryStringParameter("psd", MD5Security
						.md5("" + registerBean.getVinNum()
								+ TimeUtils.getSystemDate()));
				// The reply is delivered to handler with what = 0, which is the only case
				// handleMessage acts on.
				RequestData.activeUser(params, handler, 0, this,
						RequestData.Register_User, "正在激活...", true);
			}
		}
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

	/**
	 * A null or empty result counts as a failed request. A reply without a "success" key makes
	 * getBoolean return null, and unboxing it throws into the catch block, which shows the same
	 * failure toast and clears the flag.
	 */
	private void analData(Message msg) {
		String result = msg.getData().getString("result");
		MLog.e(TAG, result);
		try {
			if (result == null || result.length() <= 0) {
				setSecondSubmit(false);
				MToast.show(getApplicationContext(), "请求数据失败,请稍后再试!");
			} else {
				JSONObject loginJSONObject = JSONObject.parseObject(result);
				boolean isSuccess = loginJSONObject.getBoolean("success");
				if (isSuccess) {
					MToast.show(getApplicationContext(), "激活成功，请登录", 5000);
					// The login screen opens 1000 ms after the success toast appears; the delay is
					// posted on the same handler.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							skip(RegisterNowActivity.this, LoginActivity.class);
						}
					}, 1000);
				} else {
					// getIntValue yields 0 for a missing "error" key, which falls to default; any
					// code other than 8 to 11 shows no toast but still clears the flag.
					int error = loginJSONObject.getIntValue("error");
					switch (error) {
					case 8:// 该车已被激活
						MToast.show(getApplicationContext(), "该车已被激活，请联系4S店处理", 2000);
						break;
					case 9:// 设备不在线，无法完成激活
						MToast.show(getApplicationContext(), "设备不在线，无法完成激活", 2000);
						break;
					case 10:// 服务器繁忙，请稍后再试
						MToast.show(getApplicationContext(), "服务器繁忙，请稍后再试");
						break;
					case 11:// 登录账号已存在，无法完成激活
						MToast.show(getApplicationContext(), "登录账号已存在，无法完成激活", 2000);
						break;
					default:
						break;
					}
					setSecondSubmit(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			setSecondSubmit(false);
			MToast.show(getApplicationContext(), "请求数据失败,请稍后再试!");
		}
	}

	/**
	 * Checks run in a fixed order and only the first failing one shows a toast; the plate number
	 * is optional, so an empty plate skips its format check, while the engine number is required.
	 */
	private boolean checkData() {
		boolean valid = false;
		String loginName = loginNameText.getText().toString().trim();
		String loginPwd = loginPwdText.getText().toString().trim();
		String userName = userNameText.getText().toString().trim();
		String userTel = userTelText.getText().toString().trim();
		String esqName = autoCompleteTextView.getText().toString().trim();
		String esqId = autoCompleteTextView.getUserId();
		String deptId = "";
		String plateNumber = carNumText.getText().toString().trim();
		String engineNumber = engineNumberText.getText().toString().trim();
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(esqName)) {
			MToast.show(getApplicationContext(), "请完整填写数据");
		} else if (!RegexUtils.checkPWD(loginPwd)) {
			MToast.show(getApplicationContext(), "密码必须6-16位由数字、字符、特殊字符三种中的两种组成", 1500);
		} else if (!RegexUtils.checkString(loginName)) {
			MToast.show(getApplicationContext(), "登录账号必须3-18位,可以包含下划线,不能使用中文", 1500);
		} else if (!RegexUtils.isMobileNO(userTel)) {
			MToast.show(getApplicationContext(), "请正确输入电话号码", 1500);
		} else if (!TextUtils.isEmpty(plateNumber)
				&& !RegexUtils.checkCarNum(plateNumber)) {
			MToast.show(getApplicationContext(), "车牌号格式错了,请检查检查哦", 1500);
		} else if (TextUtils.isEmpty(engineNumber)) {
			MToast.show(getApplicationContext(), "请认真填写您的发动机号", 1500);
		} else {
			// The bean is written only after every check passes, and requestData reads all its
			// parameters from the bean.
			registerBean.setLoginName(loginName);
			registerBean.setLoginPwd(loginPwd);
			registerBean.setUserName(userName);
			registerBean.setUserTel(userTel);
			registerBean.setESQName(esqName);
			registerBean.setESQId(esqId);
			registerBean.setPlateNumber(plateNumber);
			registerBean.setEngineNumber(engineNumber);
			for (ESQBean eqb : esqList) {
				if (eqb.getId().equals(esqId)) {
					deptId = eqb.getDeptId();
					break;
				}
			}
			// deptId stays "" when no ESQBean id equals esqId.
			registerBean.setDeptId(deptId);
			valid = true;
		}
		return valid;
	}

	@Override
	protected void refresh(String... param) {

	}

	/**
	 * Starts the target with a plain Intent that carries no extras, and does not finish this
	 * activity.
	 */
	@Override
	protected void skip(Activity act, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		startActivity(intent);
	}

}
