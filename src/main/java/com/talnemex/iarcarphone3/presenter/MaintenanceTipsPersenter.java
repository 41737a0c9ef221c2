/*
 * Shows how far the car is from its next service, by days and by mileage. The constructor loads
 * the stored car type, starts a car-info request with message code 1, and at once fills in the day
 * count from the logged-in user's next service date. When the reply arrives on the handler,
 * analLocation reads the current mileage and changeProgress works out the progress within the
 * maintenance period. A ProgressThread then sends code-2 messages back to the same handler, which
 * moves the gauge and its centre text up to that value.
 */
package com.talnemex.iarcarphone3.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.model.Carparameter;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.talnemex.iarcarphone3.utils.RequestDataTools;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.talnemex.iarcarphone3.view.MaintenanceTipsView;
import com.lidroid.xutils.util.LogUtils;

public class MaintenanceTipsPersenter {
	private MaintenanceTipsView tipsView;
	private Context mContext;
	private ProgressThread progressThread;
	private Carparameter carparameter;
    private LoginUser loginUser;
	/**
	 * Kilometres per service period; changeProgress sets it, and the handler uses it to turn
	 * progress into the centre text.
	 */
	private int maintenancePeriod;
	/**
	 * True when the service mileage has not yet been reached; it picks which difference the centre
	 * text shows.
	 */
	private boolean isLess=false;
	/**
	 * initData must run first, because changeDate reads the loginUser it sets.
	 */
	public MaintenanceTipsPersenter(MaintenanceTipsView maintenanceTipsView){
		this.mContext=(Context) maintenanceTipsView;
		this.tipsView=maintenanceTipsView;
		initData();
		changeDate();
	}
	private void initData(){
		String information = PreferenceUtils.getStringValue("cartype", "");
		if (!TextUtils.isEmpty(information)) {
			carparameter = JSONObject.toJavaObject(JSONObject.parseObject(PreferenceUtils.getStringValue("cartype", "")),
					Carparameter.class);
		}
		loginUser = LoginUser.getLoginUser();
		// Code 1 makes the handler pass the car-info reply to analLocation.
		new RequestDataTools(handler,mContext,1).getCarInfo();
		
	}
	private void analLocation(Message resultMsg) {
		String result = resultMsg.getData().getString("result");
		LogUtils.d("保养预约:" + result);
		if (result != null && result.length() > 0) {
			try {
			JSONObject resultObj = JSONObject.parseObject(result);
				// 成功但没有车辆数据时与失败相同
				if (resultObj.getBoolean("success") && !resultObj.getJSONArray("infomation").isEmpty()) {
				// Only the first car in the array is used, and its total_travel_course is the
				// current mileage.
				JSONArray jsonArray = JSONObject.parseArray(resultObj.getString("infomation"));
					String mileage = jsonArray.getJSONObject(0).getString(
							"total_travel_course").trim();
					if (TextUtils.isEmpty(mileage)) {
						LogUtils.d("保养预约:mileage is " + mileage);
					} else {
						if (TextUtils.isEmpty(mileage)) {
							mileage = "0";
						}
						changeProgress(Integer.parseInt(mileage));
					}
				} else {
					MToast.show(mContext, "获取保养数据失败，请稍后再试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * compareDate gives the days from today to the next service date; a negative count means the
	 * date has passed and is shown as a positive number with the warning colour.
	 */
	private void changeDate(){
		LogUtils.d(loginUser.toString());
		int day=TimeUtils.compareDate(TimeUtils.getSystemDate(),loginUser.getNextServiceDate());
		if(day<0){
			int warningColor=mContext.getResources().getColor(R.color.warning_message);
			tipsView.setWarningColor(warningColor);
			tipsView.setWarningText("已超出保养时间");
			tipsView.setMaintenanceDay(" "+Math.abs(day)+" ");
		}else{
			tipsView.setMaintenanceDay(" "+day+" ");
		}
	}
	/**
	 * Runs only when a user is logged in; service mileage and period each default to 0 when blank.
	 */
	private void changeProgress(int mileage){
		if (loginUser!=null) {
			// 未存车型（carparameter为空）时按保养周期缺失处理
			String periodText = carparameter == null ? null : carparameter.getMaintenanceperiod();
			if (TextUtils.isEmpty(periodText)) {
				periodText = "0";
			}
			maintenancePeriod=Integer.parseInt(periodText);
			int currentMileage = mileage;
			String serviceMileageText =loginUser.getNextServiceMileage().trim();
			if (TextUtils.isEmpty(serviceMileageText)) {
				serviceMileageText = "0";
			}
			int serviceMileage = Integer.parseInt(serviceMileageText);
			LogUtils.d("保养周期" + maintenancePeriod);
			LogUtils.d("当前里程" + currentMileage);
			LogUtils.d("保养里程" + serviceMileage);
			int i = serviceMileage - currentMileage;
			//保养周期缺失时使用默认值
			if(maintenancePeriod<=0){
				maintenancePeriod=5000;
			}
			// With no service mileage stored, it is set to the next multiple of the period above
			// the current mileage: 12300 driven with a 5000 period gives (2+1)*5000 = 15000, and
			// 3000 driven gives 5000.
			if (serviceMileage <= 0) {
				if(currentMileage<maintenancePeriod){
					serviceMileage=maintenancePeriod;
				}else{
					serviceMileage=(currentMileage/maintenancePeriod+1)*maintenancePeriod;
				}
			}
			
			if (maintenancePeriod>0) {
				tipsView.setMaxValue(maintenancePeriod);
			    // Progress within the period that ends at the service mileage, so that period minus
			    // progress is the distance left. For example, service at 14000 and 12300 driven give
			    // 5000 - 1700 = 3300.
			    int targetProgress=maintenancePeriod-(serviceMileage-currentMileage);
			
					// Below the service mileage the gauge counts up to the progress within the
					// period; from the service mileage on it shows the overrun.
					if (currentMileage<serviceMileage) {
						isLess=true;
						int finishColor=mContext.getResources().getColor(R.color.blue);
						tipsView.setTopTextColor(finishColor);
						tipsView.setTopText("距离下次保养");
						progressThread=new ProgressThread(targetProgress);
						progressThread.start();
					}else{
						isLess=false;
						int finishColor=mContext.getResources().getColor(R.color.red);
						tipsView.setTopTextColor(finishColor);
						tipsView.setTopText("已超出保养里程");
						// Past the service mileage the target is period plus overrun: service at
						// 14000, 15200 driven and a 5000 period give 6200, and the centre text
						// then shows 1200.
						progressThread= new ProgressThread(maintenancePeriod+currentMileage-serviceMileage);
						progressThread.start();

			}
				
			}else{
				tipsView.setMaxValue(5000);
			}
		
		}
		
	}
	/**
	 * Animates the gauge from a background thread by posting value messages to the handler,
	 * because the view is updated only in handleMessage.
	 */
	class ProgressThread extends Thread{
	private int targetProgress;
	private int changeValue;
		public ProgressThread(int targetProgress){
			this.targetProgress=targetProgress;
			changeValue=100;
		}
		public void run(){
			// Sends 0, 100, 200 and so on while below the target; with a target of 0 or less
			// nothing is sent in the loop.
			for(int i=0;i<targetProgress;i=i+changeValue){
				Message m = new Message();
				Bundle data = new Bundle();
				data.putInt("value",i);
				m.what = 2;
				m.setData(data);
				handler.sendMessage(m);
				try {
					// 第一步之后停顿更久
					if(i==0)
					Thread.sleep(500);
					else
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Stops stepping once the view reports that it has finished.
				if (tipsView.getFinishFlag()) {
					break;
				}
				
			}
			// Always ends by sending the exact target, since the 100-step values rarely land on
			// it.
			Message m = new Message();
			Bundle data = new Bundle();
			data.putInt("value",targetProgress);
			m.what = 2;
			m.setData(data);
			handler.sendMessage(m);
			
		}
		
	}
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				analLocation(msg);
				break;
			case 2:
				int value =msg.getData().getInt("value");
				System.out.println("value:"+value);
				MLog.d("value:"+value);
				tipsView.setCurrentValue(value);
				// The centre text is the distance between the value and the period: while below
				// service it counts down to the distance left, and once past service it counts up
				// to the overrun.
				tipsView.setCenterText(isLess?String.valueOf(Math.abs(maintenancePeriod-value)):String.valueOf(Math.abs(value-maintenancePeriod)));
				break;
			default:
				break;
			}
		}
	};

}
