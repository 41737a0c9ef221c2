/*
 * Runs the first step of a password reset: it checks an account name and phone number, then posts
 * them with a hashed token to RequestData.ConfirmationServer. The click listener calls requesDate,
 * which sends only when checkData passes, and RequestData.postData delivers the reply to the
 * handler as a JSON string. On success the server's md5 value goes into an Intent for
 * ReSetPasswordNowActivity; on failure the error code picks a toast.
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
import android.widget.Toast;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.RegexUtils;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReSetPasswordActivity extends BaseActivity {

	private final String TAG = "ReSetPasswordActivity";
	/**
	 * What code passed to RequestData.postData and matched in handleMessage, so both places must
	 * use this same value.
	 */
	private final int UPDATA_VIEW = 1;

	private Button title_back;
	private TextView title_text;
	private Button reset;
	private EditText user_name;
	private EditText phone_number;

	private EditText engine_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password_layout);
		addActivity(this);
		initView();
	}

	@Override
	protected void initView() {
		title_back = (Button) findViewById(R.id.title_back);
		title_back.setOnClickListener(click);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("重置密码");

		user_name = (EditText) findViewById(R.id.reset_user_name);
		phone_number = (EditText) findViewById(R.id.reset_device_id);

		reset = (Button) findViewById(R.id.reset_passWord_btn);
		reset.setOnClickListener(click);
	}

	/**
	 * One listener serves both the back button and the reset button, telling them apart by view
	 * id.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;

			case R.id.reset_passWord_btn:
				requesDate();
				break;
			}

		}
	};

	/**
	 * Returns true only when the trimmed account name is non-empty and the trimmed phone number
	 * passes RegexUtils.isMobileNO; the first failing check shows its toast and the later check is
	 * skipped.
	 */
	private boolean checkData() {
		boolean flag = false;
		MLog.d(TAG, user_name.getText().toString());
		if (TextUtils.isEmpty(user_name.getText().toString().trim())) {
			MToast.show(getApplicationContext(), "请正确输入需要重置密码的账号", Toast.LENGTH_SHORT);
		} else if (!RegexUtils.isMobileNO(phone_number.getText().toString().trim())) {
			MToast.show(getApplicationContext(), "请正确输入11位电话号码");
		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * 请求数据
	 */
	private void requesDate() {
		if (checkData()) {
			String telePhone = phone_number.getText().toString().trim();
			String username = user_name.getText().toString().trim();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("username", username);
			params.addQueryStringParameter("telePhone", telePhone);
			// psd is the MD5 of the phone number followed by TimeUtils.getSystemDate(), so its
			// value depends on the device clock when the request is built.
			params.addQueryStringParameter("psd", MD5Security.md5(telePhone + TimeUtils.getSystemDate()));
			// Passing handler with UPDATA_VIEW routes the reply back as a Message on this handler;
			// the string is the loading text shown while the request runs.
			RequestData.postData(params, handler, UPDATA_VIEW, this, RequestData.ConfirmationServer, "正在加载...", true);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The response body is read from the "result" key of the message's Bundle.
			String retMsg = msg.getData().getString("result");

			switch (msg.what) {
			case UPDATA_VIEW:
				System.out.println(TAG + retMsg);
				try {
					JSONObject jsObject = new JSONObject(retMsg);
					boolean success = jsObject.getBoolean("success");
					if (success) {
						// This md5 token is handed to the next screen, which sends it back to the
						// server as psd.
						String md5 = jsObject.getString("md5");
						Intent intent = new Intent();
						intent.putExtra("md5", md5);
						skip(ReSetPasswordActivity.this, ReSetPasswordNowActivity.class, intent);
					} else {

						// Codes 3 and 5 show specific toasts and code 4 is only logged; any other
						// code falls to the generic toast.
						int errorCode = jsObject.getInt("error");
						switch (errorCode) {
						case 3:
							MToast.show(context, "账号输入不正确");
							break;
						case 5:
							MToast.show(context, "请填写注册账号时填写的电话号码");
							break;
						case 4:
							LogUtils.e("参数为空");
							break;

						default:
							MToast.show(getApplicationContext(), "后台人员傻了，请稍后再试");
							break;
						}
					}

				} catch (JSONException e) {
					// Reached when the reply is not valid JSON or lacks the success, md5 or error
					// key that its branch reads.
					e.printStackTrace();
					MToast.show(context, "信息校验未通过，请确认信息的正确性");
				}

				break;
			}
		}
	};

	@Override
	protected void refresh(String... params) {

	}

	@Override
	protected void skip(Activity act, Class<?> cls) {
	}

	/**
	 * Overload that takes an Intent the caller has built, so extras such as md5 reach the started
	 * activity; the two-argument override above does nothing.
	 */
	private void skip(Activity act, Class<?> cls, Intent intent) {
		intent.setClass(act, cls);
		startActivity(intent);
	}
}
