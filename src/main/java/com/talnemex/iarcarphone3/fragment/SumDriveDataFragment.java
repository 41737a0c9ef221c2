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
		containView = inflater.inflate(R.layout.fragment_sumdrivedata, null);
		initView();
		return containView;
	}

	@Override
	protected void initView() {
		User user = User.getUser();
		setValue(R.id.sum_fire_count, user.getFireCount(), " 次");//点火次数
		setValue(R.id.sum_driving_time, user.getDrivingTimeCount(), " 小时");//行车总时长
		setValue(R.id.sum_idle_time, user.getIdleTimeCount(), " 小时");//怠速总时长
		setValue(R.id.sum_hotcar_average, user.getHotCarAverage(), " 次");//平均暖车次数
		setValue(R.id.sum_speed_average, user.getSpeedTimeAverage(), " 次");//平均加速次数
		setValue(R.id.sum_maximum_speed, user.getMaximumSpeed(), " km/h");//最高速度
		setValue(R.id.sum_maximum_ringspeed, user.getMaximumRingSpeed(), " r/min");//最高转速
		setValue(R.id.sum_addspeed, user.getTotalAddSpeedCounts(), " 次");//急加速
		setValue(R.id.sum_lessspeed, user.getTotalLessSpeedCounts(), " 次");//急减速
	}

	private void setValue(int id, String value, String unit) {
		((TextView) containView.findViewById(id)).setText((TextUtils.isEmpty(value) ? "0" : value) + unit);
	}

	@Override
	protected void skip(Activity act, Class<?> cls) {

	}
}
