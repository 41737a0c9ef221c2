/*
 * Shows the logged-in user's plate number, VIN and service phone number, and uses the placeholder
 * "暂未登记" for any that is empty. The call icon dials the call-center number shown on screen, and
 * the service row dials the user's service number. callphone removes dashes and skips empty or
 * placeholder text before it starts the call.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.model.LoginUser;

public class CallCenterActivity extends BaseActivity {

	final private String TAG = "CallCenterActivity";
	private TextView title_text;
	private TextView carNumView;
	private TextView carVinView;
	private TextView fsTelnumView;
	private TextView callCenterTelView;
	private RelativeLayout callFsCenter;
	private ImageView callTel;

	@Override
	protected void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("客服中心");
		carNumView = (TextView) findViewById(R.id.car_num);
		carVinView = (TextView) findViewById(R.id.car_vinnum);
		fsTelnumView = (TextView) findViewById(R.id.FS_telnum);
		callFsCenter = (RelativeLayout) findViewById(R.id.call_fscenter);
		callFsCenter.setOnClickListener(listener);
		callCenterTelView = (TextView) findViewById(R.id.call_center_telnum);
		callTel = (ImageView) findViewById(R.id.call_tel);
		callTel.setOnClickListener(listener);

		// If no user is logged in, the three views keep whatever text the layout gives them.
		LoginUser loginUser = LoginUser.getLoginUser();
		if (loginUser != null) {
			String carNum = loginUser.getPlateNumber().trim();
			String VIN = loginUser.getVinNum().trim();
			String serviceNum = loginUser.getServicenumber().trim();
			carNumView.setText(TextUtils.isEmpty(carNum) ? "暂未登记" : carNum);
			carVinView.setText(TextUtils.isEmpty(VIN) ? "暂未登记" : VIN);
			fsTelnumView.setText(TextUtils.isEmpty(serviceNum) ? "暂未登记"
					: serviceNum);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callcenter_layout);
		addActivity(this);
		initView();
	}

	/**
	 * Both targets read the number from the TextView, so whatever text is displayed there is what
	 * gets dialled.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.call_tel:
				callphone(callCenterTelView.getText().toString());
				break;
			case R.id.call_fscenter:
				callphone(fsTelnumView.getText().toString());
				break;
			}

		}
	};

	public void callphone(String phoneNum) {
		// Dashes are removed before the checks, so "12-34" is dialled as "1234".
		String phoneCall = phoneNum.replace("-", "");
		// "暂未登记"是未登记号码时的占位文字，不能拨打
		if (!"".equals(phoneCall) && !"暂未登记".equals(phoneCall)) {
			// ACTION_CALL places the call directly without showing the dialer, which on Android
			// needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phoneCall));
			startActivity(intent);
		}
	}

	@Override
	protected void refresh(String... parms) {

	}

	@Override
	protected void skip(Activity act, Class<?> cls) {

	}

}
