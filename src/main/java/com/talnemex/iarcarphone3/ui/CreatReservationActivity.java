/*
 * Screen for creating a reservation: the user picks a service store through a fuzzy-search
 * overlay, enters a plate number, a description and a service time, and toggles maintenance or
 * repair check images. CreatReservationPersenter is created after initView and drives the screen
 * through the view interface's setters and getters. The activity itself keeps only the widgets and
 * the overlay's visibility state. While the overlay is up, both the back key and the title back
 * button close the overlay instead of leaving the screen.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.custom.ClearEditText;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.presenter.CreatReservationPersenter;
import com.talnemex.iarcarphone3.view.ICreatReservationView;
import com.lidroid.xutils.util.LogUtils;

/**
 * 新建预约界面 功能： 1.新建预约项 2.模糊搜索服务店 3.设置新建项的保养或维修的选择
 * 
 */
public class CreatReservationActivity extends BaseActivity implements
		ICreatReservationView {

	private RelativeLayout fsNameLayout;
	private RelativeLayout choseBYLayout, choseWXLayout; // 保养和维修的多选框布局
	private RelativeLayout serviceTimeLayout; // 服务时间的选择布局
	private Button submitButton; // 提交按钮
	/**
	 * Root view inflated once in onCreate; every widget lookup in initView goes through it.
	 */
	private View containView;
	private TextView title_text;

	private TextView storeName; // 服务店
	private EditText carNum; // 车牌号
	private ImageView baoyangCheck; // 保养的多选框控件
	private ImageView WeixiuCheck; // 维修的多选框控建
	private TextView serviceTimeTextView;

	private RelativeLayout searchViewLayout;// 模糊搜索界面
	private ClearEditText clearEditText;// 关键字输入框
	private XListView listView;// 显示搜索数据的列表控件
	/**
	 * Becomes true when the slide-in starts, and false again only when the slide-out animation
	 * ends.
	 */
	private boolean isShowing;// 属性：模糊搜索界面是否正在显示

	private TextView serviceDescribe;// 服务描述

	private CreatReservationPersenter persenter; // 创建预约的presenter

	// 进行初始化绑定view
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		containView = LayoutInflater.from(this).inflate(
				R.layout.activity_new_reservation_layout, null);
		setContentView(containView);
		addActivity(this);
		initView();
		persenter = new CreatReservationPersenter(this);
	}

	@Override
	protected void initView() {

		serviceTimeLayout = (RelativeLayout) containView
				.findViewById(R.id.service_time);
		fsNameLayout = (RelativeLayout) containView
				.findViewById(R.id.fs_name_layout);
		choseBYLayout = (RelativeLayout) containView
				.findViewById(R.id.chose_baoyang_layout);
		choseWXLayout = (RelativeLayout) containView
				.findViewById(R.id.chose_weixiu_layout);
		serviceTimeTextView = (TextView) containView
				.findViewById(R.id.service_time_text);
		serviceDescribe = (TextView) containView
				.findViewById(R.id.service_describe_etext);

		storeName = (TextView) containView.findViewById(R.id.store_name);
		carNum = (EditText) containView.findViewById(R.id.car_num);
		// Clears focus from the plate field so the screen does not open with it focused.
		carNum.clearFocus();
		baoyangCheck = (ImageView) containView
				.findViewById(R.id.new_resercation_baoyang_check);
		WeixiuCheck = (ImageView) containView
				.findViewById(R.id.new_resercation_weixiu_check);
		submitButton = (Button) containView.findViewById(R.id.submitButton);

		title_text = (TextView) containView.findViewById(R.id.title_text);

		// 模糊搜索界面
		searchViewLayout = (RelativeLayout) containView
				.findViewById(R.id.search_include_layout);
		clearEditText = (ClearEditText) searchViewLayout
				.findViewById(R.id.clear_edittext);
		listView = (XListView) searchViewLayout
				.findViewById(R.id.data_listview);
		// The search result list has neither pull-to-refresh nor load-more.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
	}

	@Override
	public void onBackPressed() {
		// The back key closes the search overlay first; only a second press leaves the screen.
		if (isShowing) {
			hideSearchView();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void titleBack(View view) {
		if (isShowing) {
			hideSearchView();
		} else {
			super.titleBack(view);
		}
	}

	@Override
	protected void refresh(String... params) {

	}

	@Override
	protected void skip(Activity act, Class<?> cls) {

	}

	@Override
	public void setTitle(String title) {
		title_text.setText(title);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		fsNameLayout.setOnClickListener(listener);
		serviceTimeLayout.setOnClickListener(listener);
		submitButton.setOnClickListener(listener);
		choseBYLayout.setOnClickListener(listener);
		choseWXLayout.setOnClickListener(listener);
	}

	@Override
	public void setImageRes(int viewId, int resId) {
		LogUtils.d("设置图片"
				+ viewId
				+ ":::2131362089:::2131362086");
		// viewId selects which check image receives resId; any other id leaves both images
		// unchanged.
		switch (viewId) {
		case R.id.new_resercation_baoyang_check:
			LogUtils.d("设置保养图片");
			baoyangCheck.setImageResource(resId);
			break;
		case R.id.new_resercation_weixiu_check:
			LogUtils.d("设置维修图片");
			WeixiuCheck.setImageResource(resId);

		default:
			break;
		}

	}

	@Override
	public void setServiceTime(String time) {
		serviceTimeTextView.setText(time);
	}

	/**
	 * 实现搜索界面的动画显示，分显示和隐藏
	 */
	@Override
	public void showSearchView() {
		// The guard keeps repeated calls from replaying the slide-in animation while the overlay
		// is already shown.
		if (!isShowing) {

			searchViewLayout.setVisibility(View.VISIBLE);
			LogUtils.d("进入到AutoSearchView-->showSearchView()");
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.push_up_in);
			searchViewLayout.startAnimation(animation);
			// isShowing is false inside the guard, so this always sets it to true.
			isShowing = !isShowing ? true : false;
		}
	}

	@Override
	public void hideSearchView() {
		// The overlay is set to GONE before the slide-out plays. isShowing flips only in
		// onAnimationEnd, so until the animation finishes the overlay still counts as shown and
		// back presses still route here.
		searchViewLayout.setVisibility(View.GONE);
		LogUtils.d("进入到AutoSearchView-->hideSearchView()");
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.push_up_out);
		searchViewLayout.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isShowing = !isShowing ? true : false;
			}

		});

	}

	/**
	 * 添加输入文本改变监听器
	 */
	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		clearEditText.addTextChangedListener(watcher);
	}

	/**
	 * 设置清除删除图标可视性
	 */
	@Override
	public void setClearIconVisible(boolean isClear) {
		clearEditText.setFoucsClearIconVisible(isClear);
	}

	/**
	 * 设置模糊搜索列表的数据适配器
	 */
	@Override
	public void setListAdapter(ListAdapter adapter) {
		LogUtils.d("设置adapater");
		listView.setAdapter(adapter);
	}

	@Override
	public void setListOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);

	}

	@Override
	public void setXListViewListener(XListView.IXListViewListener viewListener) {
		listView.setXListViewListener(viewListener);
	}

	@Override
	public void completeOnRefresh() {
		listView.completeOnRefresh();
	}

	@Override
	public void setPullLoadEnable(boolean isEnable) {
		listView.setPullLoadEnable(false);
	}

	@Override
	public void setPullRefreshEnable(boolean isEnale) {
		listView.setPullRefreshEnable(false);
	}

	@Override
	public void setFsName(String fsName) {
		storeName.setText(fsName);
	}

	@Override
	public void setCarNum(String carNumber) {

		carNum.setText(carNumber);
	}

	@Override
	public void setEditable(boolean editable) {
		// Both focus flags change together, so the plate field can be reached, or blocked, by
		// touch and by key navigation alike.
		carNum.setFocusable(editable);
		carNum.setFocusableInTouchMode(editable);
	}

	@Override
	public String getFsName() {
		// Each getter returns trimmed text, so values made only of spaces come back empty.
		return storeName.getText().toString().trim();
	}

	@Override
	public String getCarNum() {
		return carNum.getText().toString().trim();
	}

	@Override
	public String getDescribe() {
		return serviceDescribe.getText().toString().trim();
	}

	@Override
	public String getServiceTime() {

		return serviceTimeTextView.getText().toString().trim();
	}

	@Override
	public void close() {
		finish();
	}

	@Override
	public boolean isSecondSubmit() {
		// Passes BaseActivity's second-submit flag through the view interface so the presenter can
		// read and set it.
		return super.isSecondSubmit();
	}

	@Override
	public void setSecondSubmit(boolean secondSubmit) {
		super.setSecondSubmit(secondSubmit);
	}

}
