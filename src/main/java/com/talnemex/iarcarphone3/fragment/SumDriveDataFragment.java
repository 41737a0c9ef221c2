/*
 * Fills nine labelled TextViews with the cumulative driving statistics from User.getUser(). Each
 * line is built as label, full-width colon, value and unit.
 */
package com.talnemex.iarcarphone3.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.model.User;

/**
 * 历史驾驶习惯：登录时取得的车辆累计驾驶统计
 */
public class SumDriveDataFragment extends BaseFragment {
	private View containView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run after inflation, because setValue finds its views inside containView.
		containView = inflater.inflate(R.layout.fragment_sumdrivedata, null);
		initView();
		return containView;
	}

	@Override
	protected void initView() {
		User user = User.getUser();
		setValue(R.id.sum_fire_count, "点火次数", user.getFireCount(), " 次");
		setValue(R.id.sum_driving_time, "行车总时长", user.getDrivingTimeCount(), " 小时");
		setValue(R.id.sum_idle_time, "怠速总时长", user.getIdleTimeCount(), " 小时");
		setValue(R.id.sum_hotcar_average, "平均暖车次数", user.getHotCarAverage(), " 次");
		setValue(R.id.sum_speed_average, "平均加速次数", user.getSpeedTimeAverage(), " 次");
		setValue(R.id.sum_maximum_speed, "最高速度", user.getMaximumSpeed(), " km/h");
		setValue(R.id.sum_maximum_ringspeed, "最高转速", user.getMaximumRingSpeed(), " r/min");
		setValue(R.id.sum_addspeed, "急加速", user.getTotalAddSpeedCounts(), " 次");
		setValue(R.id.sum_lessspeed, "急减速", user.getTotalLessSpeedCounts(), " 次");
	}

	/**
	 * An empty or null value prints as "0", so an empty fire count gives "点火次数：0 次".
	 */
	private void setValue(int id, String label, String value, String unit) {
		((TextView) containView.findViewById(id)).setText(label + "：" + (TextUtils.isEmpty(value) ? "0" : value) + unit);
	}

	@Override
	protected void skip(Activity act, Class<?> cls) {

	}
}
