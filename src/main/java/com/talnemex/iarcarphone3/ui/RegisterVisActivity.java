/*
 * Registers a visitor account from name, phone, login name and password fields plus an agreement
 * toggle, then shows the result. checkData writes the trimmed field values into member strings
 * that requestData then sends, so checkData must run first. The register button is bound through
 * xUtils' @OnClick after ViewUtils.inject, and the toggle through clickListener. Replies arrive on
 * the handler as message what 0, and analData parses them, clearing the second-submit flag from
 * BaseActivity on each failure.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.RegexUtils;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 游客注册
 * 
 */
public class RegisterVisActivity extends BaseActivity {

	private final String TAG = "RegisterVisActivity";
	private TextView title_text;// 标题
	private EditText loginNameText;// 登录账户名称
	private EditText loginPwdText;// 密码
	private EditText userNameText;// 姓名
	private EditText userTelText;// 电话号码
	private RelativeLayout readcheck;// 阅读了使用条款和隐私政策
	private ImageView readcheckimg;// 阅读了使用条款和隐私政策图片
	/**
	 * The agreement state starts unchecked each time the activity is created, and checkData
	 * refuses to go on while it is false.
	 */
	private boolean isreadcheck = false;
	/**
	 * These four strings are overwritten on every checkData call, even when a check fails, and are
	 * sent only after all checks pass.
	 */
	private String loginName;
	private String loginPwd;
	private String userName;
	private String userTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visregister_layout);
		addActivity(this);
		// Injection comes after setContentView because the @OnClick method binds to
		// R.id.register_btn, which must already be in the inflated layout.
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("游客注册");

		loginNameText = (EditText) findViewById(R.id.login_userName);
		loginPwdText = (EditText) findViewById(R.id.login_passw);
		userNameText = (EditText) findViewById(R.id.user_name);
		userTelText = (EditText) findViewById(R.id.user_number);
		readcheck = (RelativeLayout) findViewById(R.id.readcheck);
		readcheckimg = (ImageView) findViewById(R.id.readcheckImg);
		readcheck.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.readcheck:// 阅读了使用条款和隐私政策
				// Each tap flips the flag and swaps the checkbox image so the picture always
				// matches the state.
				if (isreadcheck) {
					isreadcheck = false;
					readcheckimg.setImageResource(R.drawable.checkbox_normal);
				} else {
					isreadcheck = true;
					readcheckimg.setImageResource(R.drawable.checkbox_pressed);
				}
				break;
			case R.id.register_btn:
				requestData();
				break;
			}
		}
	};

	/**
	 * The xUtils event route for the register button, running the same requestData path as the
	 * listener's register_btn case.
	 */
	@OnClick(R.id.register_btn)
	public void onClick(View v) {
		requestData();
	}

	private void requestData() {
		if (checkData()) {
			if (isSecondSubmit()) {
				MToast.show(context, "正在后台注册中，请小等一下下哦", 2000);
			} else {
				setSecondSubmit(true);
				RequestParams params = new RequestParams();
				// The password is sent only as its MD5 hash, and "psd" is the MD5 of the system
				// date alone, with no VIN, unlike the vehicle activation request.
				params.addQueryStringParameter("fullname", userName);
				params.addQueryStringParameter("tel", userTel);
				params.addQueryStringParameter("username", loginName);
				params.addQueryStringParameter("userpassword",
						MD5Security.md5(loginPwd));
				params.addQueryStringParameter("psd",
						MD5Security.md5(TimeUtils.getSystemDate()));
				// The Register_VisUser request answers on handler with what = 0.
				RequestData.activeUser(params, handler, 0, this,
						RequestData.Register_VisUser, "正在注册...", true);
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

	public void read(View view) {//打开协议页面
		Intent intent = new Intent(this, SoftwareProtocol.class);
		startActivity(intent);
	}

	/**
	 * Failure handling mirrors activation: an empty result, a missing "success" key or a bad JSON
	 * string ends with the failure toast, and codes 8 to 11 show a toast at the default duration.
	 * After any non-success reply the flag is cleared so the user can submit again.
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
					MToast.show(getApplicationContext(), "注册成功,请登录", 2000);
					handler.postDelayed(new Runnable() {
						public void run() {
							skip(RegisterVisActivity.this, LoginActivity.class);
						}
					}, 1000);
				} else {
					int error = loginJSONObject.getIntValue("error");
					switch (error) {
					case 8:// 该车已被注册
						MToast.show(getApplicationContext(), "该车已被注册，请联系4S店处理");
						break;
					case 9:// 设备不在线，无法完成注册
						MToast.show(getApplicationContext(), "设备不在线，无法完成注册");
						break;
					case 10:// 服务器繁忙，请稍后再试
						MToast.show(getApplicationContext(), "服务器繁忙，请稍后再试");
						break;
					case 11:// 登录账号已存在，无法完成注册
						MToast.show(getApplicationContext(), "登录账号已存在，无法完成注册");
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
	 * Checks run in the order name, agreement, password, login name and phone, and only the first
	 * failure is reported; the password and login-name rules themselves come from RegexUtils.
	 */
	private boolean checkData() {
		boolean valid = false;
		loginName = loginNameText.getText().toString().trim();
		loginPwd = loginPwdText.getText().toString().trim();
		userName = userNameText.getText().toString().trim();
		userTel = userTelText.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			MToast.show(getApplicationContext(), "请填您的姓名");
		} else if (!isreadcheck) {
			MToast.show(getApplicationContext(), "请先阅读并同意《使用条款和隐私政策》");
		} else if (!RegexUtils.checkPWD(loginPwd)) {
			MToast.show(getApplicationContext(), "密码必须由数字、字符、特殊字符三种中的两种组成", 1500);
		} else if (!RegexUtils.checkString(loginName)) {
			MToast.show(getApplicationContext(), "登录账号必须4-18位由字母数字下划线组成，并以字母开头",2500);
		 } else if (!RegexUtils.isMobileNO(userTel)) {
			MToast.show(getApplicationContext(), "请正确输入11位电话号码", 2500);
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	protected void refresh(String... param) {

	}

	@Override
	protected void skip(Activity act, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		startActivity(intent);
	}

}
