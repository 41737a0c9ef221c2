/*
 * Lets the logged-in user change their password. initData loads the saved user name and the saved
 * password value from PreferenceUtils. ChangePassword checks the form against that saved value,
 * then posts the user id with MD5 hashes of both passwords, using what = 1. The reply passes
 * through the handler to anal. On success, anal closes every activity via MactivityManager and
 * opens LoginActivity so the user signs in again.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.custom.SlideSwitchView;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.MactivityManager;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {

	private EditText oldPassword;// 旧密码
	private EditText newPassword;// 新密码
	private EditText confirmPassword;// 确认新密码
	private TextView title_text;// 标题

	private Button changeBtn;// 提交按钮
	private SlideSwitchView switchView;// 切换显示密码
	private TextView userNameT;

	private String userName;
	/**
	 * Saved password value. It is compared with the MD5 of the typed old password, so a match
	 * needs the preference to hold that hash.
	 */
	private String oldPw;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_modifypassword_layout);
		addActivity(this);
		// initView must run before initData, because initData writes into userNameT.
		initView();
		initData();

	}

	@Override
	protected void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("修改密码");

		userNameT = (TextView) findViewById(R.id.userName_text);
		oldPassword = (EditText) findViewById(R.id.oldpassword_text);
		newPassword = (EditText) findViewById(R.id.newpassword_text);
		confirmPassword = (EditText) findViewById(R.id.confirmPassword_text);

		changeBtn = (Button) findViewById(R.id.changeBtn);
		changeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChangePassword();
			}

		});
		switchView = (SlideSwitchView) findViewById(R.id.mSlideSwitchView);
		// Starts unchecked. Checked shows all three fields as plain text; unchecked restores the
		// password variation.
		switchView.setChecked(false);
		switchView
				.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
					@Override
					public void onSwitchChange(SlideSwitchView switchView,
							boolean isChecked) {
						if (isChecked) {
							oldPassword
									.setInputType(InputType.TYPE_CLASS_TEXT);
							newPassword
									.setInputType(InputType.TYPE_CLASS_TEXT);
							confirmPassword
									.setInputType(InputType.TYPE_CLASS_TEXT);
						} else {
							oldPassword
									.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
											| InputType.TYPE_CLASS_TEXT);
							newPassword
									.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
											| InputType.TYPE_CLASS_TEXT);
							confirmPassword
									.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
											| InputType.TYPE_CLASS_TEXT);
						}
					}
				});
	}

	private void initData() {
		userName = PreferenceUtils.getStringValue("userName", "");
		oldPw = PreferenceUtils.getStringValue("password", "");
		userNameT.setText(userName);
	}

	/**
	 * 修改车主密码的方法，当输入的新密码两次输入不一致或旧密码错误时弹框警示， 然后调用后台ModifyPassword方法返回修改的结果。
	 */
	private void ChangePassword() {
		// The old password is hashed here, but the emptiness test below reads the raw field.
		String oldPass = MD5Security.md5(oldPassword.getText().toString()
				.trim());
		String newPass = newPassword.getText().toString().trim();
		String confirmPass = confirmPassword.getText().toString().trim();
		if ("".equals(oldPassword.getText().toString().trim()) || "".equals(newPass) || "".equals(confirmPass)) {
			MToast.show(this, "请完整填写信息");
		} else {
		  // The old password is checked locally against the saved hash before any request is made.
		  // The two new entries must also match exactly after trimming.
		  if (!oldPw.equals(oldPass)) {
				MToast.show(this, "旧密码输入错误");
			} else if (!newPass.equals(confirmPass)) {
				MToast.show(this, "请确认两次密码的一致性");
			} else {
				LoginUser loginUser = LoginUser.getLoginUser();
				// If no LoginUser exists, nothing is sent and no message is shown.
				if (loginUser != null) {
					RequestParams params = new RequestParams();
					LogUtils.d("loginUserId"+PreferenceUtils.getStringValue("userId", ""));
					// The user id comes from preferences. The new password is hashed here, and the
					// old one was already hashed above.
					params.addQueryStringParameter("loginUserId", PreferenceUtils
					.getStringValue("userId", ""));
					params.addQueryStringParameter("newPassword",
							MD5Security.md5(newPass));
					params.addQueryStringParameter("oldPassword", oldPass);
					// Posts to ModifyPassword with a progress text. The handler ignores the what
					// value 1 and always calls anal.
					RequestData.postData(params, handler, 1, this,
							RequestData.ModifyPassword, "正在修改中...",true);
				}
			}
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			System.out.println(result);
			anal(msg);
		}
	};

	private void anal(Message resultMsg) {

		String result = resultMsg.getData().getString("result");
		System.out.println("msg:" + result);
		// Both timeout kinds show the same getdata_error string resource.
		if (result.contains("ConnectTimeoutException")) {

			MToast.showShort(context, R.string.getdata_error);
		} else if (result.contains("java.net.SocketTimeoutException")) {
			MToast.showShort(context, R.string.getdata_error);
		} else if (result != null && result.length() > 0) {
			try {
				JSONObject resultObj = new JSONObject(result);
				boolean success = resultObj.getBoolean("success");
				if (success) {
					MToast.show(this, "密码修改成功，请重新登录");
					// Closes every tracked activity first, then starts the login screen using this
					// activity as the context.
					MactivityManager.getInstance().exit();
					skip(this , LoginActivity.class);
				} else {
					// A reply with success false, JSON that fails to parse, and an empty reply all
					// end with the same failure toast.
					MToast.show(this, "密码修改失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				MToast.show(context, "密码修改失败");
			}
		} else {
			MToast.show(context, "密码修改失败");
		}
	}

	@Override
	protected void refresh(String... value) {
	}

	/**
	 * 跳转
	 */
	protected void skip(Activity act, Class<?> cls) {
		// A plain explicit intent with no extras or flags.
		Intent intent = new Intent();
		intent.setClass(act, cls);
		startActivity(intent);
	}

}
