/*
 * Uploads the push client id to the server in two ways. uploadPushId sends it with device and user
 * fields, and uploadPushIdForLogin sends it with the username to the SSO login endpoint. Both post
 * through RequestData to the shared handler, which tells them apart by what codes 2 and 1. The
 * handler reads the "success" field of the reply. On failure it retries with a fresh client id,
 * turning push on first if the id is empty, until that method's per-instance attempt count reaches
 * 3. After the attempts run out it sets the static done flag anyway.
 */
package com.talnemex.iarcarphone3.pushmessage;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.application.IarcarApplication;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

public class UpLoadPushID {

	/**
	 * The flag is cleared when a reply arrives and set on success or once retries run out; it
	 * stays false if the reply is empty or parsing throws.
	 */
	private static boolean upPushId = false;

	public static boolean isUpPushId() {
		return upPushId;
	}

	private static boolean upLoginId = false;

	public static boolean isUpLoginId() {
		return upLoginId;
	}
	
	private int pushUpdataCount = 0;

	public void uploadPushId(String pushId) {
		
		// Counts every call on this instance, retries included, and the handler retries only while
		// it is below 3. A failing first call therefore leads to three uploads in total before the
		// flag is forced true.
		pushUpdataCount++;
		
		new RequestParams();

		LoginUser loginUser = LoginUser.getLoginUser();
		
		// With no logged-in user no request is sent, but the attempt still counts.
		if (loginUser != null) {

			String deviceId = loginUser.getDeviceId();

			RequestParams requestParams = new RequestParams();

			requestParams.addQueryStringParameter("deviceId", deviceId);

			// Sends "2" when the userComType preference is true or unset, since the default is
			// true, and "1" otherwise.
			requestParams.addQueryStringParameter("userType", PreferenceUtils
					.getBoolValue("userComType", true) ? "2" : "1");

			requestParams.addQueryStringParameter("loginUserId",
					PreferenceUtils.getStringValue("userId", ""));

			requestParams.addQueryStringParameter("pushId", pushId);

			requestParams.addQueryStringParameter("type", "3");

			RequestData.postData(requestParams, handler, 2, null,
					RequestData.REQUESTDATA_UP_PUSHINFO, "", false);

		}

	}
	
	private int pushUpdataForLoginCount = 0;
	
	public void uploadPushIdForLogin(String pushId) {
		pushUpdataForLoginCount++;
		RequestParams params = new  RequestParams();
		params.addQueryStringParameter("username",
				PreferenceUtils.getStringValue("userName", ""));
		params.addQueryStringParameter("pushId", pushId);
		// The psd field carries the MD5 of the current system date string from TimeUtils.
		params.addQueryStringParameter("psd", MD5Security
				.md5(TimeUtils.getSystemDate()));
		RequestData.postData(params, handler, 1, null,
				RequestData.loginUserSSO, "", false);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				try {

					upLoginId = false;
					String result = msg.getData().getString("result");
					LogUtils.d("上传用户控制ID" + result);
					
					// A null or empty result leaves the flag false and starts no retry.
					if (result != null && result.length() > 0) {
						boolean status = JSONObject.parseObject(result)
								.getBoolean("success");
						if (status) {
							upLoginId = true;
						} else {

							if(pushUpdataForLoginCount<3){
								String pushId = PushManager.getInstance()
										.getClientid(IarcarApplication.getInstance());
								// An empty client id makes the handler turn push on and read the
								// id again before retrying.
								if (TextUtils.isEmpty(pushId)) {
									PushManager.getInstance().turnOnPush(IarcarApplication.getInstance());
									pushId = PushManager.getInstance().getClientid(IarcarApplication.getInstance());
								}
								uploadPushIdForLogin(pushId);
							}else{
								upLoginId = true;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case 2:
				try {

					upPushId = false;
					String result = msg.getData().getString("result");
					LogUtils.d("上传推送ID：" + result);
					if (result != null && result.length() > 0) {
						boolean status = JSONObject.parseObject(result)
								.getBoolean("success");
						if (status) {
							upPushId = true;
						} else {
							
							if(pushUpdataCount<3){
							String pushId = PushManager.getInstance()
									.getClientid(IarcarApplication.getInstance());
							if (TextUtils.isEmpty(pushId)) {
								PushManager.getInstance().turnOnPush(IarcarApplication.getInstance());
								pushId = PushManager.getInstance().getClientid(IarcarApplication.getInstance());
							}
							uploadPushId(pushId);
							}else{
								upPushId = true;
							}
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

}
