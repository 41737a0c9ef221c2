/*
 * Shows a screen of nine feature tiles over a bitmap background. initView sets each tile's icon
 * and makes this fragment the click listener of the tile's container. onClick maps the container's
 * id to an activity, and skip starts it with an explicit intent. Clicks from ids not registered in
 * initView fall through the switch and do nothing.
 */
package com.talnemex.iarcarphone3.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.ui.CheckCarActivity1;
import com.talnemex.iarcarphone3.ui.ConsultantManagerActivity;
import com.talnemex.iarcarphone3.ui.DrivingHabitsActivity;
import com.talnemex.iarcarphone3.ui.DrivingRecordActivity;
import com.talnemex.iarcarphone3.ui.GeoFenceActivity;
import com.talnemex.iarcarphone3.ui.LoveCarActivity;
import com.talnemex.iarcarphone3.ui.MReservationServiceActivity;
import com.talnemex.iarcarphone3.ui.MaintenanceTipsActivity;
import com.talnemex.iarcarphone3.ui.NewsInformationActivity;
import com.talnemex.iarcarphone3.utils.ImageUtil;

/**
 * 常用功能
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout moreView;

	private ImageView moreDrivingImg;
	private ImageView electronicImg;
	private ImageView faultImg;
	private ImageView myImg;
	private ImageView newsImg;
	private ImageView wheelImg;
	private ImageView serviceImg;
	private ImageView modImg;
	private ImageView onlineImg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the root of R.layout.more to be a LinearLayout; any other root type
		// throws ClassCastException here.
		moreView = (LinearLayout) inflater.inflate(R.layout.more, null);
		// Replaces any background the layout declares with a drawable built from the more_bg
		// bitmap.
		moreView.setBackgroundDrawable(ImageUtil.bitmapToDrawable(ImageUtil
				.creatBitmap(R.drawable.more_bg)));
		// Must follow the inflate, since initView looks up every tile inside moreView.
		initView();

		return moreView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		// 驾驶行为
		moreView.findViewById(R.id.more_driving).setOnClickListener(this);
		moreDrivingImg = (ImageView) moreView
				.findViewById(R.id.more_driving_img);
		moreDrivingImg.setImageResource(R.drawable.more_driving_habits);

		// 电子围栏
		moreView.findViewById(R.id.more_electronic).setOnClickListener(this);
		electronicImg = (ImageView) moreView
				.findViewById(R.id.more_electronic_img);
		electronicImg.setImageResource(R.drawable.more_electronic_fences);

		// 故障诊断
		moreView.findViewById(R.id.more_fault).setOnClickListener(this);
		faultImg = (ImageView) moreView.findViewById(R.id.more_fault_img);
		faultImg.setImageResource(R.drawable.more_fault_diagnosis);

		// 我的爱车
		moreView.findViewById(R.id.more_my).setOnClickListener(this);
		myImg = (ImageView) moreView.findViewById(R.id.more_my_img);
		myImg.setImageResource(R.drawable.more_my_lovecar);

		// 新闻资讯
		moreView.findViewById(R.id.more_news).setOnClickListener(this);
		newsImg = (ImageView) moreView.findViewById(R.id.more_news_img);
		newsImg.setImageResource(R.drawable.more_news);

		// 行车轨迹
		moreView.findViewById(R.id.more_wheel).setOnClickListener(this);
		wheelImg = (ImageView) moreView.findViewById(R.id.more_wheel_img);
		wheelImg.setImageResource(R.drawable.more_wheel_path);

		// 养护提示
		moreView.findViewById(R.id.more_service).setOnClickListener(this);
		serviceImg = (ImageView) moreView.findViewById(R.id.more_service_img);
		serviceImg.setImageResource(R.drawable.more_service_prompt);

		// 醫院预约管理
		moreView.findViewById(R.id.more_mod).setOnClickListener(this);
		modImg = (ImageView) moreView.findViewById(R.id.more_mod_img);
		modImg.setImageResource(R.drawable.more_mod_hospital_reserve_manage);

		// 在线咨询
		moreView.findViewById(R.id.more_online).setOnClickListener(this);
		onlineImg = (ImageView) moreView.findViewById(R.id.more_online_img);
		onlineImg.setImageResource(R.drawable.more_online);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.more_online:
			skip(getActivity(), ConsultantManagerActivity.class);
			break;
		case R.id.more_mod:
			skip(getActivity(), MReservationServiceActivity.class);
			break;
		case R.id.more_fault:
			skip(getActivity(), CheckCarActivity1.class);
			break;
		case R.id.more_news:
			skip(getActivity(), NewsInformationActivity.class);
			break;
		case R.id.more_my:
			skip(getActivity(), LoveCarActivity.class);
			break;
		case R.id.more_service:
			skip(getActivity(), MaintenanceTipsActivity.class);
			break;
		case R.id.more_electronic:
			skip(getActivity(), GeoFenceActivity.class);
			break;
		case R.id.more_driving:
			skip(getActivity(), DrivingHabitsActivity.class);
			break;
		case R.id.more_wheel:
			skip(getActivity(), DrivingRecordActivity.class);
			break;
		}
	}

	@Override
	protected void skip(Activity act, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		startActivity(intent);
	}
}
