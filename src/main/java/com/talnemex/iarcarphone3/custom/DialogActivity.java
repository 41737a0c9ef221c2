/*
 * Activity that shows an account notice. Its relogin button calls MactivityManager's exit, opens
 * LoginActivity and finishes this dialog.
 */
package com.talnemex.iarcarphone3.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.ui.LoginActivity;
import com.talnemex.iarcarphone3.utils.MactivityManager;

/**
 * 账号在别处登录时弹出的对话框（推送 messageFlag 10），确定后关闭所有界面并回到登录界面
 */
public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("账号异常");
		setContentView(R.layout.activity_dialog_layout);
		findViewById(R.id.dialog_relogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// exit runs before the login screen is started, so the new LoginActivity is not
				// among the screens it closes.
				MactivityManager.getInstance().exit();
				startActivity(new Intent(DialogActivity.this, LoginActivity.class));
				finish();
			}
		});
	}
}
