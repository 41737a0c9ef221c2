/*
 * A rating screen with a radio group and a confirm button; confirming shows a toast naming the
 * index of the checked option. As in other screens, opening it from a notification marked "readed"
 * broadcasts a cancel request to PushMessageReceiver, tagged with this class's simple name.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.application.PushMessageReceiver;
import com.talnemex.iarcarphone3.utils.MToast;

public class MarkActivity extends BaseActivity {

	private RadioGroup radioGroup;
	private Button markBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mark_layout);
		// The notification cancel does not use any views, so it can run before initView.
		initNotification();
		initView();
	}

	private void initNotification() {
		String notification=getIntent().getStringExtra("notification");
		if("readed".equals(notification)){
			Intent deintent = new Intent(this,PushMessageReceiver.class);
			deintent.putExtra("deleFlag", MarkActivity.class.getSimpleName());
			deintent.setAction("com.talnemex.iarcarphone3.NOTIFICATION_CANCELLED");
			sendBroadcast(deintent);
		}
	}

	@Override
	protected void refresh(String... params) {
	}

	@Override
	protected void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.mark_radioGroup);
		markBtn = (Button) findViewById(R.id.mark_sure_button);
		markBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCheckedRadioButtonId returns -1 when nothing is checked; that falls to
				// default and shows nothing.
				switch (radioGroup.getCheckedRadioButtonId()) {
				case R.id.radio0:
					MToast.show(MarkActivity.this, "Checked-->0");
					break;
				case R.id.radio1:
					MToast.show(MarkActivity.this, "Checked-->1");
					break;
				case R.id.radio2:
					MToast.show(MarkActivity.this, "Checked-->2");
					break;
				case R.id.radio3:
					MToast.show(MarkActivity.this, "Checked-->3");
					break;
				case R.id.radio4:
					MToast.show(MarkActivity.this, "Checked-->4");
					break;
				default:
				}
			}
		});

	}

	@Override
	protected void skip(Activity act, Class<?> cls) {
	}

}
