/*
 * Shows a remote-control panel of five controls, each of which only answers a click with the
 * car_dont_support message as a toast. The unlock control uses the long toast and the others the
 * short one. The nested thread class, when started, sends a fixed test string through the
 * UDPRemote instance.
 */
package com.talnemex.iarcarphone3.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.UDPRemote;

/**
 * 远程控制
 */
public class RemoteControlFragment1 extends Fragment implements View.OnClickListener {

	private View remoteView;
	private String mess;

	/**
	 * 远程控制模块控件
	 */
	private TextView car_air_condition, locatecar, cardooron, cardooroff;
	private ImageView openfire;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent and returned for the host to attach.
		remoteView = inflater.inflate(R.layout.remote_control_fragment1, null);
		initView();
		return remoteView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		// Must run after the inflate, since every control is looked up in remoteView.
		mess = getActivity().getResources().getString(
				R.string.car_dont_support);
		/**
		 * 远程控制
		 */
		// 远程解锁
		cardooron = (TextView) remoteView.findViewById(R.id.cardooron);
		cardooron.setOnClickListener(this);
		// 远程点火
		openfire = (ImageView) remoteView.findViewById(R.id.openfire);
		openfire.setOnClickListener(this);

		// 远程上锁
		cardooroff = (TextView) remoteView.findViewById(R.id.cardooroff);
		cardooroff.setOnClickListener(this);

		// 空调开
		car_air_condition = (TextView) remoteView
				.findViewById(R.id.car_air_condition);
		car_air_condition.setOnClickListener(this);
		// 寻车
		locatecar = (TextView) remoteView.findViewById(R.id.locatecar);
		locatecar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The message is read from resources again on each click.
		String mess = getResources().getString(R.string.car_dont_support);
		int id = v.getId();
		switch (id) {
		// 远程解锁
		case R.id.cardooron:
			MToast.showLong(v.getContext(), mess);
			break;
		// 远程点火
		case R.id.openfire:
			MToast.show(v.getContext(), mess);
			break;
		// 远程上锁
		case R.id.cardooroff:
			MToast.show(v.getContext(), mess);
			break;
		// 空调开
		case R.id.car_air_condition:
			MToast.show(v.getContext(), mess);
			break;
		// 寻车
		case R.id.locatecar:
			MToast.show(v.getContext(), mess);
			break;
		}
	}

	/**
	 * Each run sends one fixed string through UDPRemote.getRemote().
	 */
	class remoteT extends Thread {

		public remoteT() {

		}

		@Override
		public void run() {
			UDPRemote.getRemote().send("测试数据");

		}
	}
}
