/*
 * Hosts two driving-habit fragments in tabs, one for the current trip and one for history, under a
 * title indicator styled in onCreate. supplyTabs adds the two tabs to the base class's list in
 * order. The activity registers itself with MactivityManager on create and removes itself on
 * destroy, so the manager's list follows the live instance.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.fragment.DriveDataFragment;
import com.talnemex.iarcarphone3.fragment.SumDriveDataFragment;
import com.talnemex.iarcarphone3.utils.MactivityManager;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.ryg.fragment.ui.IndicatorFragmentActivity;
import com.ryg.fragment.ui.TitleIndicator;

import java.util.List;

public class DrivingHabitsActivity extends IndicatorFragmentActivity {
	public final static int FRAGMENT_ONE = 0;
	public final static int FRAGMENT_TWO = 1;
	public final static int FRAGMENT_THREE = 2;
	public final static int FRAGMENT_FOUR = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleIndicator indicator = getIndicator();
		indicator.setClickBack(R.drawable.titleindicator_click);
		indicator.setBackgroundResource(R.drawable.titleindicator_background);
		setMarginLeft(20);
		setMarginRight(20);
		indicator.setPadding(4, 3, 4, 0);
		// Redraws the indicator after its background, click drawable and padding have changed.
		indicator.invalidate();
		setTitleBackVisibility(View.VISIBLE);
		addActivity(this);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		tabs.add(new TabInfo(FRAGMENT_ONE, "本次驾驶习惯", DriveDataFragment.class));
		tabs.add(new TabInfo(FRAGMENT_TWO, "历史驾驶习惯", SumDriveDataFragment.class));
		return 0;
	}

	protected void addActivity(Activity act) {
		// PreferenceUtils gets the activity before it is registered with the shared activity
		// manager.
		PreferenceUtils.getInstance(act);
		MactivityManager.getInstance().addActivity(act);
	}

	@Override
	protected void onDestroy() {
		// The activity is removed from the manager before super.onDestroy runs.
		MactivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

}
