/*
 * Shows a maintenance tip as a circular mileage progress gauge plus a day count. A
 * MaintenanceTipsPersenter supplies the data through the MaintenanceTipsView methods. onCreate
 * injects the annotated views, styles the gauge and only then creates the presenter with this
 * screen, so the setters below write to views that already exist. finishFlag becomes true in
 * onDestroy and is returned by getFinishFlag.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.custom.McircleProgress;
import com.talnemex.iarcarphone3.presenter.MaintenanceTipsPersenter;
import com.talnemex.iarcarphone3.view.MaintenanceTipsView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.talnemex.iarcarphone3.utils.DimenUtils;

public class MaintenanceTipsActivity extends BaseActivity implements MaintenanceTipsView {
	@ViewInject(R.id.circleProgress)
	private McircleProgress mProgress;
	@ViewInject(R.id.time_prefix)
	private TextView timePrefix;
	@ViewInject(R.id.time_day)
	private TextView timeDay;
	@ViewInject(R.id.time_suffixes)
	private TextView timesuffixes;

	@ViewInject(R.id.title_text)
	private TextView titleView;
	private boolean finishFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenancetips_layout);
		// Injection must follow setContentView and precede initView, which dereferences the
		// injected fields.
		ViewUtils.inject(this);
		initView();
		new MaintenanceTipsPersenter(this);
	}

	@Override
	protected void refresh(String... params) {
	}

	@Override
	protected void initView() {
		titleView.setText("保养提示");
		mProgress.setSuffix(" km");
		// Text sizes are converted from sp, and the ring width from dp, to pixels for the current
		// screen density.
		mProgress.setmCenterTextSize(DimenUtils.sp2px(context, 30));
		mProgress.setmTopTextSize(DimenUtils.sp2px(context, 15));
		mProgress.setCircleWidth(DimenUtils.dip2px(context, 25));
		mProgress.setmFillColor(new int[] { -10754245, -8329413,
				-4331717, -3741636, -3020997, -1906638, -1585861,
				-1602501, -1608645, -1623237 });
		// Redraws the gauge so the styling set above takes effect.
		mProgress.reDraw();
		
	}

	@Override
	protected void skip(Activity act, Class<?> cls) {
	}

	@Override
	public void setMaxValue(int maxValue) {
		mProgress.setmMaxValue(maxValue);
	}

	@Override
	public void setCurrentValue(int cVlaue) {
		mProgress.setmCurrentValue(cVlaue);
	}

	@Override
	public boolean getFinishFlag() {
		return finishFlag;
	}

	@Override
	public void setTopText(String text) {
		mProgress.setmTopText(text);
	}

	@Override
	public void setTopTextColor(int color) {
		mProgress.setmTopTextColor(color);
	}

	@Override
	public void setCenterText(String centerText) {
		mProgress.setmCenterText(centerText);
	}

	/**
	 * The warning colour applies to the prefix and suffix labels around the day count, not to the
	 * day number itself.
	 */
	@Override
	public void setWarningColor(int warningColor) {
		timePrefix.setTextColor(warningColor);
		timesuffixes.setTextColor(warningColor);
	}

	@Override
	public void setMaintenanceDay(String day) {
		timeDay.setText(day);
	}

	@Override
	public void setWarningText(String warningText) {
		timePrefix.setText(warningText);
	}
	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so getFinishFlag reports the screen as finished during
		// teardown.
		finishFlag = true;
		super.onDestroy();
	}
}
