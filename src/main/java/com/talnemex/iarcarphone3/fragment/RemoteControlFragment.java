/*
 * Builds the remote-control screen in code. It stacks a full-size background layout, a 200×350 dp
 * key panel centred in it, and an inflated three-button layout placed 82 dp below the panel's top.
 * The three layouts are created only while their fields are null, so a later onCreateView on the
 * same instance reuses them. Each button flips between a normal and a pressed image and shows a
 * toast. The current state is read back from the shown drawable through chackImgBack.
 */
package com.talnemex.iarcarphone3.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.utils.DimenUtils;
import com.talnemex.iarcarphone3.utils.MToast;

// 遥控界面
public class RemoteControlFragment extends Fragment {
	private Context ctx;

	private LayoutInflater mInflater;

	private ImageView airCondition;
	private ImageView lock;
	private ImageView fire;

	private RelativeLayout outLayout;// 外部无背景图片的布局管理器
	private RelativeLayout controlLayout;// 远程管理器的布局管理器
	private RelativeLayout innerLayout;// 遥控三个按钮的布局

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// The views below and the toasts are built with the application context rather than the
		// activity itself.
		ctx = getActivity().getApplicationContext();
		return initView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		System.out.println(DimenUtils.getScreenWidth(getActivity(), 0) + "++++"
				+ DimenUtils.getScreenHeight(getActivity(), 0));
		System.out.println(DimenUtils.getScreenWidth(getActivity(), 1) + "++++"
				+ DimenUtils.getScreenHeight(getActivity(), 1));

	}

	/**
	 * Returns outLayout, the root of the stacked layouts, as the fragment's view.
	 */
	private RelativeLayout initView() {
		getResources();
		/**
		 * 创建两个背景布局
		 */

		if (outLayout == null) {
			outLayout = new RelativeLayout(ctx);
			// Fills the parent in both directions and carries the remote-control background image.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			outLayout.setLayoutParams(lp);
			outLayout.setBackgroundResource(R.drawable.remote_control_background);
		}
		if (controlLayout == null) {
			controlLayout = new RelativeLayout(ctx);
			// The panel size is given in dp and converted to pixels for the current screen density
			// by DimenUtils.dip2px.
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
					DimenUtils.dip2px(getActivity(), 200),
					DimenUtils.dip2px(getActivity(), 350));
			mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			controlLayout.setLayoutParams(mLayoutParams);
			controlLayout
					.setBackgroundResource(R.drawable.remote_control_key);
		}
		if (innerLayout == null) {
			innerLayout = (RelativeLayout) mInflater.inflate(
					R.layout.remote_control_key, null);
			// The button block is 112×192 dp, centred horizontally in the panel and pushed down 82
			// dp from its top.
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
					DimenUtils.dip2px(getActivity(), 112),
					DimenUtils.dip2px(getActivity(), 192));
			mLayoutParams.topMargin = DimenUtils.dip2px(getActivity(), 82);
			mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			innerLayout.setLayoutParams(mLayoutParams);
			// These run before any layout pass, so getWidth and getHeight report 0 here.
			System.out.println("ControloutLayout:" + outLayout.getWidth()
					+ "----" + outLayout.getHeight());
			System.out.println("ControlcontrolLayout:" + outLayout.getWidth()
					+ "++++" + outLayout.getHeight());
			System.out.println("ControlcontrolLayout:" + innerLayout.getWidth()
					+ "----" + innerLayout.getHeight());
		}
		// 布局被复用时已经挂在父布局上，不能重复添加
		if (innerLayout.getParent() == null) {
			controlLayout.addView(innerLayout);
		}
		if (controlLayout.getParent() == null) {
			outLayout.addView(controlLayout);
		}

		/**
		 * 初始化三个按钮
		 */
		airCondition = (ImageView) innerLayout
				.findViewById(R.id.air_condition_btn);
		// The three buttons share one listener that tells them apart by view id.
		airCondition.setOnClickListener(listener);

		lock = (ImageView) innerLayout.findViewById(R.id.lock_btn);
		lock.setOnClickListener(listener);

		fire = (ImageView) innerLayout.findViewById(R.id.fire_btn);
		fire.setOnClickListener(listener);

		return outLayout;
	}

	/**
	 * Each case works the same way: if the button shows its normal image, it switches to the
	 * pressed image and toasts the on action; otherwise it restores the normal image and toasts
	 * the off action.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.air_condition_btn:// 空调
				if (chackImgBack(airCondition,
						R.drawable.remote_control_air_condition)) {// 判断图片
					airCondition
							.setImageResource(R.drawable.remote_control_air_condition_pressed);
					MToast.show(ctx, "开空调");
				} else {
					airCondition
							.setImageResource(R.drawable.remote_control_air_condition);
					MToast.show(ctx, "关空调");
				}
				break;
			case R.id.lock_btn:// 锁
				if (chackImgBack(lock, R.drawable.remote_control_lock)) {
					lock.setImageResource(R.drawable.remote_control_unlock_pressed);
					MToast.show(ctx, "解锁");
				} else {
					lock.setImageResource(R.drawable.remote_control_lock);
					MToast.show(ctx, "上锁");
				}
				break;
			case R.id.fire_btn:// 点火
				if (chackImgBack(fire, R.drawable.remote_control_fire)) {
					fire.setImageResource(R.drawable.remote_control_fire_pressed);
					MToast.show(ctx, "点火");
				} else {
					fire.setImageResource(R.drawable.remote_control_fire);
					MToast.show(ctx, "熄火");
				}
				break;
			}
		}
	};

	/**
	 * 
	 * @param img
	 * @param drawable
	 * @return 当传入的图片与这个资源图片相等时 返回true
	 *         当传入的图片与这个资源图片不相等时 返回false
	 */
	private boolean chackImgBack(ImageView img, int drawable) {
		// getDrawable returns a new Drawable object on each call, so the two are compared by their
		// ConstantState, which drawables from the same resource share, rather than by reference.
		Drawable shown = img.getDrawable();
		Drawable expected = getResources().getDrawable(drawable);
		return shown.getConstantState().equals(expected.getConstantState());
	}

}
