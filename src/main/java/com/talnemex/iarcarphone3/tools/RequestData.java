/*
 * Builds each platform endpoint by appending an action name to the fixed base URL, and sends form
 * POSTs through xUtils' HttpUtils. A RequestDataCallBack carries the result to the caller's
 * Handler. postData uses the HttpUtils default timeout, while activeUser passes ACTIVE_TIMEOUT for
 * calls that wait on the device. server is a separate base that can be changed: setServer replaces
 * it, and code that concatenates server when it sends a request picks up the new value. The
 * endpoint fields below are fixed from URL when the class loads.
 */
package com.talnemex.iarcarphone3.tools;

import android.content.Context;
import android.os.Handler;

import com.talnemex.iarcarphone3.utils.RequestDataCallBack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 服务器接口地址及请求
 */
public class RequestData {

	/** 平台接口地址 */
	public static final String URL = "http://manager.carplatform.example:6062/loginApi/";

	/** 设备接口地址，登录后由返回的deviceApi设置 */
	public static String server = "http://device.carplatform.example:6062/deviceApi/";

	/** 激活、注册等需等待设备应答，超时时间较长 */
	private static final int ACTIVE_TIMEOUT = 60 * 1000;

	/**
	 * Each name below is the base URL followed by the same action name, e.g. getCarType ends in
	 * "getCarType". These strings are built once at class load and do not change when setServer
	 * runs.
	 */
	public static String getApkVersionApi = URL + "getApkVersionApi";
	public static String DataLoginServer = URL + "DataLoginServer";
	public static String getCarType = URL + "getCarType";
	public static String Register_CheckVIN = URL + "Register_CheckVIN";
	public static String Register_User = URL + "Register_User";
	public static String Register_VisUser = URL + "Register_VisUser";
	public static String VisitorActivate = URL + "VisitorActivate";
	public static String ConfirmationServer = URL + "ConfirmationServer";
	public static String ConfirmaionChangePassword = URL + "ConfirmaionChangePassword";
	public static String ModifyPassword = URL + "ModifyPassword";
	public static String REQUESTDATA_UP_PUSHINFO = URL + "REQUESTDATA_UP_PUSHINFO";
	public static String loginUserSSO = URL + "loginUserSSO";
	public static String NewLastLocation = URL + "NewLastLocation";
	public static String carInfo = URL + "carInfo";
	public static String REQUESTDATA_Mileage = URL + "REQUESTDATA_Mileage";
	public static String voltageServet = URL + "voltageServet";
	public static String RemoteDiagnosticServet = URL + "RemoteDiagnosticServet";
	public static String InsertElectronicFence = URL + "InsertElectronicFence";
	public static String GEOFENCE = URL + "GEOFENCE";
	public static String UpdateFenceState = URL + "UpdateFenceState";
	public static String abolishOrder = URL + "abolishOrder";
	public static String addOrderTable = URL + "addOrderTable";
	public static String getOrderList = URL + "getOrderList";
	public static String Service_Prompt = URL + "Service_Prompt";
	public static String REQUESTDATA_APPOINTMENTDRIVE = URL + "REQUESTDATA_APPOINTMENTDRIVE";
	public static String REQUESTDATA_GETALLDEPTS = URL + "REQUESTDATA_GETALLDEPTS";
	public static String NEWS_LIST = URL + "NEWS_LIST";
	public static String NEWS_DETAIL = URL + "NEWS_DETAIL";
	public static String getConsultentList = URL + "getConsultentList";
	public static String creatConsultent = URL + "creatConsultent";
	public static String getConsultentContent = URL + "getConsultentContent";
	public static String sendConsultentContent = URL + "sendConsultentContent";
	public static String BBS_GET_POST_LIST = URL + "BBS_GET_POST_LIST";
	public static String BBS_GET_PRODUCTS_LIST = URL + "BBS_GET_PRODUCTS_LIST";
	public static String BBS_SHIT_LIST = URL + "BBS_SHIT_LIST";
	public static String BBS_SUGGEST_LIST = URL + "BBS_SUGGEST_LIST";
	public static String BBS_SAVE_PRAISE = URL + "BBS_SAVE_PRAISE";
	public static String BBS_SAVE_ROAST = URL + "BBS_SAVE_ROAST";
	public static String BBS_SAVE_SUGGEST = URL + "BBS_SAVE_SUGGEST";
	public static String BBS_SAVE_POST = URL + "BBS_SAVE_POST";

	/**
	 * Only later reads of server see the new base; a string already built from the old base keeps
	 * it.
	 */
	public static void setServer(String deviceApi) {
		server = deviceApi;
	}

	/**
	 * 请求数据，结果经Handler返回（what，Bundle中的"result"与"timeout"）
	 *
	 * @param params      参数，可为null
	 * @param handler
	 * @param what
	 * @param context     显示加载框用，不显示时可为null
	 * @param url
	 * @param showMessage 加载框文字
	 * @param isShow      是否显示加载框
	 */
	public static void postData(RequestParams params, Handler handler, int what, Context context, String url,
			String showMessage, boolean isShow) {
		// Results come back only through handler under the given what, never as a return value.
		new HttpUtils().send(HttpMethod.POST, url, params,
				new RequestDataCallBack(handler, what, context, showMessage, isShow, false));
	}

	/**
	 * 注册、激活用户
	 */
	public static void activeUser(RequestParams params, Handler handler, int what, Context context, String url,
			String showMessage, boolean isShow) {
		// Identical to postData except that HttpUtils is built with a 60 × 1000 = 60000 ms
		// timeout.
		new HttpUtils(ACTIVE_TIMEOUT).send(HttpMethod.POST, url, params,
				new RequestDataCallBack(handler, what, context, showMessage, isShow, false));
	}
}
