/*
 * Fetches the latest driving record through RequestDataTools and shows its mileage, fuel use and
 * event counts as text, plus two animated score dials for safety and fuel economy. The reply comes
 * back to the handler as what 1 and is parsed by analData, which derives both scores and passes
 * them to the two set-progress methods. Each of those starts a thread that posts what 2 or 3
 * messages counting from 0 up to the target, one every 25 ms, so the dial fills gradually on the
 * handler's thread. The target fields are read on every loop pass, which lets onDestroy end
 * running animations.
 */
package com.talnemex.iarcarphone3.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.custom.McircleProgress;
import com.talnemex.iarcarphone3.model.CarInfomation;
import com.talnemex.iarcarphone3.utils.DimenUtils;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.RequestDataTools;
import com.lidroid.xutils.util.LogUtils;

public class DriveDataFragment extends BaseFragment{
	private View containView;
	
	private McircleProgress safetyRadial;//安全性
	private McircleProgress oilwearRadial;//油耗
	
	private TextView themileage;//本次行驶公里
	private TextView oilhao;//本次油耗
	private TextView addspeed;//急加速
	private TextView addstop;//急刹车
	private TextView carturn;//急转弯
	/**
	 * Target of the safety animation; its thread reads this on every step, and -1 stops it.
	 */
	private int safefencount;
	/**
	 * Same role for the fuel dial's animation.
	 */
	private int oilwearcount;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		containView = inflater.inflate(R.layout.fragment_drivedata, null);
		initView();
		// The request starts after initView, so the views the handler updates already exist.
		new RequestDataTools(handler, getActivity(), 1).getCarInfo();
		return containView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		safetyRadial = (McircleProgress)containView.findViewById(R.id.mcircleProgress1);
		// Both dials are sized to 120 dp square with a 5 dp ring, converted to pixels through
		// DimenUtils.
		ViewGroup.LayoutParams saf = safetyRadial.getLayoutParams();
		saf.width = DimenUtils.dip2px(getActivity(), 120);
		saf.height =DimenUtils.dip2px(getActivity(), 120);
		safetyRadial.setCircleWidth(DimenUtils.dip2px(getActivity(), 5));
		safetyRadial.setmCenterTextSize(DimenUtils.sp2px(getActivity(), 50));
		safetyRadial.setmSecondImg(R.drawable.safety);
		safetyRadial.setmSecondTextSize(DimenUtils.sp2px(getActivity(), 13));
		safetyRadial.setmSecondText("安全");
		
		oilwearRadial = (McircleProgress)containView.findViewById(R.id.mcircleProgress2);
		ViewGroup.LayoutParams oil = oilwearRadial.getLayoutParams();
		oil.width = DimenUtils.dip2px(getActivity(), 120);
		oil.height =DimenUtils.dip2px(getActivity(), 120);
		oilwearRadial.setCircleWidth(DimenUtils.dip2px(getActivity(), 5));
		oilwearRadial.setmCenterTextSize(DimenUtils.sp2px(getActivity(), 50));
		oilwearRadial.setmSecondImg(R.drawable.oilwear);
		oilwearRadial.setmSecondTextSize(DimenUtils.sp2px(getActivity(), 13));
		oilwearRadial.setmSecondColor(Color.RED);
		oilwearRadial.setmSecondText("油耗");
		
		themileage = (TextView)containView.findViewById(R.id.themileage);
		oilhao = (TextView)containView.findViewById(R.id.oilhao);
		addspeed = (TextView)containView.findViewById(R.id.addspeed);
		addstop = (TextView)containView.findViewById(R.id.addstop);
		carturn = (TextView)containView.findViewById(R.id.show_current_location);
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries the request reply; 2 and 3 each carry one animation step for the
			// safety and fuel dial.
			switch(msg.what){
				case 1:
					// Any exception thrown while parsing sets both dials to 50 and shows a failure
					// toast. Examples are a non-numeric count in Integer.parseInt or an empty
					// information array.
					try {
						analData(msg);
					} catch (Exception e) {
						e.printStackTrace();
						setSafetyProgress(50);
						setOilwearProgress(50);
						MToast.show(getActivity() , "获取本次驾驶习惯失败");
					}
					break;
					
				case 2:
					int safetyScore = msg.getData().getInt("safetyScore");
					safetyRadial.setProgress(safetyScore);
					break;
				case 3:
					int oilScore = msg.getData().getInt("oilScore");
					oilwearRadial.setProgress(oilScore);
					break;
				default:
					break;
			}
		}
	};
	
	private void analData(Message msg) throws Exception{
		String result = msg.getData().getString("result");
		LogUtils.d("驾驶习惯:"+result);
		// The "timeout" value selects the branch: 0 parses the reply, while 1 and 2 only show a
		// timeout toast and leave the dials untouched.
		int timeoutFlag = msg.getData().getInt("timeout");
		switch (timeoutFlag) {
		case 0:
			if(!TextUtils.isEmpty(result))
			{
				JSONObject reObj = JSONObject.parseObject(result);
				boolean success = reObj.getBoolean("success");
				if(success){
					JSONArray array = JSONObject.parseArray(reObj.getString("infomation"));
					// Only the first record of the "infomation" array is used.
					CarInfomation infomation = JSONObject.parseObject(array.getString(0), CarInfomation.class);
					if(infomation!=null){
						String car_turn = infomation.getCar_turn();//急转弯
						String this_time_oil_wear = infomation.getThis_time_oil_wear();//本次油耗
						String mileage = infomation.getThis_time_travel_course();//本次里程
						String momentAddspeed = infomation.getMoment_add_count();//急加速
						String momentAddstop = infomation.getMoment_less_count();//急刹车
						String average_oil_wear = infomation.getAverage_oil_wear();//平均油耗
						
						// Empty fields show as zero with their unit, and the same zero defaults
						// feed the score math below.
						themileage.setText(TextUtils.isEmpty(mileage)?"0 km":mileage+" km");
						oilhao.setText(TextUtils.isEmpty(this_time_oil_wear)?"0 L":this_time_oil_wear+" L");
						addspeed.setText(TextUtils.isEmpty(momentAddspeed)?"0 次":momentAddspeed+" 次");
						addstop.setText(TextUtils.isEmpty(momentAddstop)?"0 次":momentAddstop+" 次");
						carturn.setText(TextUtils.isEmpty(car_turn)?"0 次":car_turn+" 次");
						
						int turnCount = Integer.parseInt(TextUtils.isEmpty(car_turn)?"0":car_turn);
						int addSpeedCount = Integer.parseInt(TextUtils.isEmpty(momentAddspeed)?"0":momentAddspeed);
						int addStopCount = Integer.parseInt(TextUtils.isEmpty(momentAddstop)?"0":momentAddstop);
						float mileageKm = Float.parseFloat(TextUtils.isEmpty(mileage)?"0.0":mileage);
						float averageOil = Float.parseFloat(TextUtils.isEmpty(average_oil_wear)?"0.0":average_oil_wear);
						float thisTimeOil = Float.parseFloat(TextUtils.isEmpty(this_time_oil_wear)?"0.0":this_time_oil_wear);
						
						// Example: 3 sharp turns, 2 hard accelerations and 5 hard brakes give 100
						// - 10 = 90; totals of 100 or more give 0.
						int safefencount = 100-(turnCount+addSpeedCount+addStopCount);
						if(safefencount<=0){
							safefencount = 0;
						}
						
						// Compares this trip's litres per 100 km with the average. Example: 6 L
						// over 50 km is 12, which is 20% over an average of 10 and gives 80. 4 L
						// over 50 km is 8, 20% under, giving 120, clamped to 100. Zero mileage
						// with a positive average gives Infinity or NaN here, which the int cast
						// and clamp turn into 0.
						int oilScore = (int)(100-(thisTimeOil/mileageKm*100-averageOil)/averageOil*100);
						if(oilScore<=0){
							oilScore = 0;
						}else if(oilScore>=100){
							oilScore = 100;
						}
						setSafetyProgress(safefencount);
						setOilwearProgress(oilScore);
					}else{
						LogUtils.e("CarInfomation error");
						// A null record, a success of false or an empty reply all show full marks
						// on both dials.
						setSafetyProgress(100);
						setOilwearProgress(100);
					}
				}else{
					LogUtils.e("CarInfomation success false");
					setSafetyProgress(100);
					setOilwearProgress(100);
				}
			}else{
				LogUtils.e("CarInfomation result empty");
				setSafetyProgress(100);
				setOilwearProgress(100);
			}
			
			break;
		case 1:
			MToast.show(getActivity(), "网络连接超时,请稍后再试");
			break;
		case 2:
			MToast.show(getActivity(), "数据请求超时,稍后再试!");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stores the target, then counts from 0 up to it inclusive on a new thread, sending one what-2
	 * message every 25 ms. A target of 90 takes 91 messages, about 2.3 seconds.
	 */
	private void setSafetyProgress(int safety) {
		safefencount = safety;
		new Thread(){
			@Override
			public void run() {
				int i = 0;
				// The field is re-read on each pass, so a later change such as -1 from onDestroy
				// changes or ends this loop.
				while(i <= safefencount)
				{
					Message msg = Message.obtain();
					Bundle bundle = new Bundle();
					bundle.putInt("safetyScore", i);
					msg.what = 2;
					msg.setData(bundle);
					handler.sendMessage(msg);
					i++;
					try {
						Thread.sleep(25);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * Same animation for the fuel dial, using what code 3 and the oilwearcount target.
	 */
	private void setOilwearProgress(int oil) {
		oilwearcount = oil;
		new Thread(){
			@Override
			public void run() {
				int i = 0;
				while(i <= oilwearcount)
				{
					Message msg = Message.obtain();
					Bundle bundle = new Bundle();
					bundle.putInt("oilScore", i);
					msg.what = 3;
					msg.setData(bundle);
					handler.sendMessage(msg);
					i++;
					try {
						Thread.sleep(25);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	@Override
	protected void skip(Activity act, Class<?> cls) {
		
	}
	
	@Override
	public void onDestroy() {
		// 结束仍在运行的进度动画线程
		safefencount = -1;
		oilwearcount = -1;
		safetyRadial.clearBitmap();
		oilwearRadial.clearBitmap();
		super.onDestroy();
	}
}
