/*
 * Runs the second step of a password reset, using the md5 token that ReSetPasswordActivity puts in
 * the Intent. After both password fields match, requesDate posts the MD5 of the new password with
 * the token as psd to RequestData.ConfirmaionChangePassword. The handler parses the JSON reply
 * from the "result" key and, on success, opens LoginActivity.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MToast;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ReSetPasswordNowActivity extends BaseActivity {

	private final String TAG = "ReSetPasswordNowActivity";
	private final int UPDATA_VIEW = 1;

	private Button title_back;
	private TextView title_text;
	private Button resetNow;
	private EditText newPassword;
	private EditText surePassword;
	private EditText device_id;
	/**
	 * Replaced in onCreate by getStringExtra, which gives null instead of "" when the extra is
	 * missing.
	 */
	private String md5 = "";
	private String deviceId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_password_now_layout);
		Intent intent = getIntent();
		md5 = intent.getStringExtra("md5");
		deviceId = intent.getStringExtra("deviceId");
		System.out.println("md5:" + md5 + "   deviceId:" + deviceId);
		addActivity(this);
		initView();
	}

	@Override
	protected void initView() {
		title_back = (Button) findViewById(R.id.title_back);
		title_back.setOnClickListener(click);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("重置密码");

		newPassword = (EditText) findViewById(R.id.reset_new_password);
		surePassword = (EditText) findViewById(R.id.reset_sure_new_password);
		resetNow = (Button) findViewById(R.id.reset_now_password_btn);
		resetNow.setOnClickListener(click);
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;

			case R.id.reset_now_password_btn:
				requesDate();
				break;
			}

		}
	};

	/**
	 * Compares the raw, untrimmed texts: it fails if either field is empty or the two differ, all
	 * with the same toast.
	 */
	private boolean checkData() {
		boolean flag = false;
		String newpassword = newPassword.getText().toString();
		String surepassword = surePassword.getText().toString();
		if (("").equals(newpassword) || ("").equals(surepassword) || !newpassword.equals(surepassword)) {
			MToast.show(getApplicationContext(), "请确认两次密码的一致性", Toast.LENGTH_SHORT);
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
			RequestParams params = new RequestParams();

			// Hashes the trimmed password, so " abc " typed the same in both fields passes
			// checkData and is sent as MD5("abc").
			params.addQueryStringParameter("userPassword", MD5Security.md5(newPassword.getText().toString().trim()));
			// Echoes the token received from the previous screen back to the server.
			params.addQueryStringParameter("psd", md5);
			RequestData.postData(params, handler, UPDATA_VIEW, this, RequestData.ConfirmaionChangePassword, "正在修改中...",
					true);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String retMsg = msg.getData().getString("result");

			switch (msg.what) {
			case UPDATA_VIEW:
				System.out.println(TAG + retMsg);
				try {
					JSONObject jsobject = new JSONObject(retMsg);
					if (jsobject.getBoolean("success")) {
						MToast.show(getApplicationContext(), "密码重置成功，请重新登录", Toast.LENGTH_SHORT);
						// Holds the handler's thread for one second before navigating, after the
						// success toast has been queued.
						Thread.sleep(1000);
						skip(ReSetPasswordNowActivity.this, LoginActivity.class);
					} else {
						MToast.show(getApplicationContext(), "密码重置失败，请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MToast.show(getApplicationContext(), "密码重置失败，请重试");
				} catch (InterruptedException e) {
					// Thread.sleep can throw InterruptedException, which shows the same failure
					// toast as a bad reply.
					e.printStackTrace();
					MToast.show(getApplicationContext(), "密码重置失败，请重试");
				}
				break;
			}
		}
	};

	@Override
	protected void refresh(String... params) {
	}

	/**
	 * Builds a fresh Intent with no extras, so LoginActivity gets none of this screen's data.
	 */
	@Override
	protected void skip(Activity act, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		startActivity(intent);
	}

}
