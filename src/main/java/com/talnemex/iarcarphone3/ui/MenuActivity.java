/*
 * A menu of three text options that closes itself and returns a result code to the screen that
 * started it: 1 for view driving, 2 for share and 3 for play record. It extends Activity directly,
 * so it supplies its own addActivity and onDestroy to register and unregister with
 * MactivityManager.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.utils.MactivityManager;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;

public class MenuActivity extends Activity implements View.OnClickListener {

	/**
	 * 查看行驶
	 */
	private TextView lookdriving;
	/**
	 * 分享
	 */
	private TextView share;
	/**
	 * 播放记录坐标
	 */
	private TextView playrecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_activity);
		addActivity(this);
		inintView();
	}

	private void inintView() {
		lookdriving = (TextView) findViewById(R.id.lookdriving);
		lookdriving.setOnClickListener(this);
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(this);
		playrecord = (TextView) findViewById(R.id.playrecord);
		playrecord.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity itself, rather than one of the option views, closes
		// the menu without setting a result.
		finish();
		return true;
	}

	public void tip(View view) {
		Toast.makeText(MenuActivity.this, "view", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// 查看行驶
		case R.id.lookdriving:
			setResult(1);
			finish();
			break;
		// 播放记录坐标
		case R.id.playrecord:
			setResult(3);
			finish();
			break;
		// 分享
		case R.id.share:
			setResult(2);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Initialises PreferenceUtils with this activity before adding it to the MactivityManager
	 * list; onDestroy removes it again.
	 */
	protected void addActivity(Activity act) {
		PreferenceUtils.getInstance(act);
		MactivityManager.getInstance().addActivity(act);
	}

	@Override
	protected void onDestroy() {
		MactivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

}
