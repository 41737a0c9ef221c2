/*
 * Builds request parameters for location, car info, login and device-id queries. It passes them to
 * RequestData.postData with a handler, a what code, a context and a loading text. The static
 * methods take those three as arguments, while getCarInfo and login use the fields set by the
 * three-argument constructor, so after the no-argument constructor they pass nulls. Requests that
 * need the logged-in user send nothing when LoginUser.getLoginUser() returns null.
 */
package com.talnemex.iarcarphone3.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.model.Carparameter;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.lidroid.xutils.http.RequestParams;

public class RequestDataTools {

	private Handler handler;
	private Context context;
	private int what;
	
	/**
	 * @param handler
	 * @param context
	 * @param what
	 */
	public RequestDataTools(Handler handler, Context context, int what) {
		this.handler = handler;
		this.context = context;
		this.what = what;
	}

	public RequestDataTools(){
		
	}
	
	/**
	 * 请求汽车地理位置
	 */
	public static void requestLocationdata(Handler handler, Context ctx, int what) {
		LoginUser user = LoginUser.getLoginUser();
		if (user != null) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("deviceId", user.getDeviceId());
			RequestData.postData(params, handler, what, ctx, RequestData.NewLastLocation,
								 "正在获取位置信息", true);
		}
	}
	
	/**
	 * 请求汽车基本信息
	 */
	public void getCarInfo() {
		LoginUser user = LoginUser.getLoginUser();
		String information = PreferenceUtils.getStringValue("cartype", "");
		Carparameter carType;
		// Any stored cartype JSON is parsed into a Carparameter only to take its volume. Without
		// it, the same request goes out with an empty volume. PreferenceUtils.getInstance must
		// have run first.
		if (!TextUtils.isEmpty(information)) {
			carType = JSONObject.toJavaObject(
					JSONObject.parseObject(PreferenceUtils.getStringValue("cartype", "")), Carparameter.class);
			if (user != null) {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("deviceId", user.getDeviceId());
				params.addQueryStringParameter("volume", carType.getVolume());
				// psd is the MD5 of the device id followed by TimeUtils.getSystemDate(), so it
				// changes whenever that date string changes.
				params.addQueryStringParameter("psd", MD5Security.md5(user.getDeviceId() +TimeUtils.getSystemDate()));
				RequestData.postData(params, handler, what, context, RequestData.carInfo,
									 "正在获取基本信息", true);
			}
		} else {
			if (user != null) {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("deviceId", user.getDeviceId());
				params.addQueryStringParameter("volume", "");
				params.addQueryStringParameter("psd", 
							   MD5Security.md5(user.getDeviceId() + TimeUtils.getSystemDate()));
				RequestData.postData(params, handler, what, context, RequestData.carInfo,
									 "正在获取基本信息", true);
			}
		}
	}

	/**
	 * 验证用户登录
	 */
	public void login(String userName,String passWord){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", userName);
		params.addQueryStringParameter("password",passWord);
		RequestData.postData(params, handler, what, context, "http://manager.carplatform.example:6062/loginApi/apiLogin",
				"正在验证用户信息....", true);
	}

	/**
	 * 按设备ID查询应用用户（登录）
	 */
	public static void appUserQuery(Handler handler, Context context, int what) {
		RequestParams params = new RequestParams();
		// Uses the device id saved through PreferenceUtils, or an empty string when none is
		// stored.
		params.addQueryStringParameter("deviceId", PreferenceUtils.getStringValue("deviceId", ""));
		RequestData.postData(params, handler, what, context, RequestData.DataLoginServer,
				"登录中...", true);
	}
}
