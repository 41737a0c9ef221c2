/*
 * Runs the registration step that checks a frame number or a device number together with a service
 * phone number before the rest of sign-up. onCreate builds the views and the two popup lists, then
 * requests the car-type list, which fills the car popup when the reply arrives. Pressing next runs
 * checkData, which sets the registration type from the typed number and checks the other inputs;
 * requestData then posts them. analData reads the reply and either opens RegisterNowActivity with
 * a filled RegisterBean or shows an error. The second-submit flag blocks repeat posts until a
 * reply has been handled.
 */
package com.talnemex.iarcarphone3.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.ESQBean;
import com.talnemex.iarcarphone3.adapter.model.RegisterBean;
import com.talnemex.iarcarphone3.model.Carparameter;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.RegexUtils;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册VIN验证，包含车型，设备号或者车架号 验证
 */
public class RegisterCheckVin extends BaseActivity {

	private Button nextBtn;
	private TextView title_text;
	private EditText vinNumber, telNumber;
	private final String TAG = "ReSetPasswordActivity";
	private String vinNum, telNum, carTypeID;
	private TextView registerType, carType;
	private ListPopupWindow mPopup, mCarPopup;
	// 注册方式默认是车架号注册(1)，另一种方式是设备号注册(2)
	private int typeFlag = 1;
	private RegisterBean registerBean;
	/**
	 * Car types shown in mCarPopup; the handler refills this same list in place and then notifies
	 * the adapter built with it.
	 */
	private List<Carparameter> carparameters = new ArrayList<Carparameter>();
	private RelativeLayout registerTypeLayout, readcheck;
	private ImageView readcheckimg;
	private boolean isreadcheck = false;
	/**
	 * Labels for the registration-type popup, filled in initPopUpWindow; index 0 maps to type 1
	 * and index 1 to type 2.
	 */
	private String[] strs = new String[2];
	/**
	 * Shared by both popups and tells them apart by the clicked row's view id: android.R.id.text1
	 * rows set the registration type, and great_consultant_layout rows set the car type.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			int viewid = view.getId();
			switch (viewid) {
			case android.R.id.text1:
				// Position 1 gives typeFlag 2; the hint drops the spaces from "设 备 号", giving
				// "请输入设备号".
				typeFlag = position + 1;
				String str = strs[position];
				registerType.setText(str);
				vinNumber.setHint("请输入" + strs[position].replaceAll(" ", ""));
				registerBean.setType(typeFlag);
				break;
			case R.id.great_consultant_layout:
				// carTypeID stays null until a row here is picked, and checkData refuses to submit
				// while it is empty.
				carTypeID = carparameters.get(position).getId();
				carType.setText(carparameters.get(position).getCartype());
				break;
			default:
				break;
			}
			// Closes whichever popup is open after any selection.
			dismissDropDown();
		}
	};
	private CommonAdapter<Carparameter> adapter;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.next_btn:
				requestData();
				break;
			case R.id.car_type:
				showDropDown(v);
				break;
			case R.id.visitor_register: // 游客注册
				skip(RegisterCheckVin.this, RegisterVisActivity.class);
				break;
			// Toggles the agreement checkbox; isreadcheck must be true before checkData passes.
			case R.id.readcheck:
				if (isreadcheck) {
					isreadcheck = false;
					readcheckimg.setImageResource(R.drawable.checkbox_normal);
				} else {
					isreadcheck = true;
					readcheckimg.setImageResource(R.drawable.checkbox_pressed);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_checkvin_layout);
		addActivity(this);
		initView();
		initPopUpWindow();
		// initData needs the adapter from initPopUpWindow, because the car-type reply refreshes
		// it.
		initData();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		// The request key is the MD5 of the current system date.
		params.addQueryStringParameter("psd", MD5Security.md5(TimeUtils.getSystemDate()));
		params.addQueryStringParameter("page", "0");
		RequestData.postData(params, handler, 1, this, RequestData.getCarType, "请求车型数据", true);

	}

	@Override
	protected void refresh(String... params) {
	}

	/**
	 * 跳转到指定页面
	 */
	@Override
	protected void skip(Activity act, Class<?> cls) {
		// Opens the target screen without finishing this one, so back returns here.
		Intent intent = new Intent(act, cls);
		startActivity(intent);
	}

	@Override
	protected void initView() {
		registerBean = new RegisterBean();
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("注册用户");
		vinNumber = (EditText) findViewById(R.id.vinNumber);
		telNumber = (EditText) findViewById(R.id.telNumber);
		carType = (TextView) findViewById(R.id.car_type);
		carType.setOnClickListener(clickListener);
		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(clickListener); // 点击"下一步"的Listener
		registerType = (TextView) findViewById(R.id.register_type);
		registerTypeLayout = (RelativeLayout) findViewById(R.id.register_type_layout);
		registerTypeLayout.setOnClickListener(clickListener);
		visRegister = (TextView) findViewById(R.id.visitor_register);
		String str = getResources().getString(R.string.remind_message);
		visRegister.setText(Html.fromHtml(str));
		visRegister.setOnClickListener(clickListener);
		readcheck = (RelativeLayout) findViewById(R.id.readcheck);
		readcheckimg = (ImageView) findViewById(R.id.readcheckImg);
		readcheck.setOnClickListener(clickListener);
	}

	private TextView visRegister;

	private void initPopUpWindow() {
		// The registration-type popup; its selection also updates registerBean's type.
		mPopup = new ListPopupWindow(context);
		mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
		strs[0] = "车 架 号";
		strs[1] = "设 备 号";
		mPopup.setModal(true);
		mPopup.setAdapter(new ArrayAdapter<String>(context, R.layout.item_dropdown_item_1line, strs));
		mPopup.setOnItemClickListener(listener);

		mCarPopup = new ListPopupWindow(context);
		mCarPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mCarPopup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
		mCarPopup.setModal(true);

		// Each car row shows only its car type name; its id is read back in the shared listener.
		adapter = new CommonAdapter<Carparameter>(context, carparameters, R.layout.item_great_consultant_type) {
			@Override
			public void convert(ViewHolder helper, Carparameter item) {
				helper.setText(R.id.great_consultant_type, item.getCartype());
			}
		};
		mCarPopup.setAdapter(adapter);
		mCarPopup.setOnItemClickListener(listener);
	}

	/**
	 * 请求数据接口
	 */
	private void requestData() {
		if (checkData()) { // 检验数据
			// A second tap during a pending check shows a wait message and posts nothing.
			if (isSecondSubmit()) {
				MToast.show(context, "正在后台验证中，请小等一下下哦", 2000);
				return;
			} else {
				setSecondSubmit(true);
			}
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("type", "" + typeFlag); // type表示注册类型，1表示车架号注册，2表示设备号注册
			params.addQueryStringParameter("vinNum", vinNum);
			params.addQueryStringParameter("telNum", telNum);
			// The key is the MD5 of the trimmed number followed by the system date.
			params.addQueryStringParameter("psd", MD5Security.md5(vinNum + TimeUtils.getSystemDate()));
			RequestData.postData(params, handler, 0, this, RequestData.Register_CheckVIN, "正在验证...", true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = msg.getData().getString("result");
				try {
					JSONObject json = JSONObject.parseObject(result);
					boolean isSuccess = json.getBoolean("success");
					// On success the list is replaced with the parsed "infomation" array; a failed
					// reply or a parse exception only shows a toast and leaves the list as it was.
					if (result != null && result.length() > 0) {
						if (isSuccess) {
							carparameters.clear();
							carparameters.addAll(JSONObject.parseArray(json.getString("infomation"), Carparameter.class));
							adapter.notifyDataSetChanged();
						} else {
							MToast.show(getApplicationContext(), "请求数据失败,请稍后再试!");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					MToast.show(getApplicationContext(), "请求数据失败,请稍后再试!");
				}
				LogUtils.d("车型：" + result);
				break;
			case 0:
				analData(msg);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 解析数据,然后可以做一些跳转的处理
	 * 
	 * @param msg
	 */
	private void analData(Message msg) {
		// Every path here clears the second-submit flag (success, error code, empty result,
		// exception); otherwise the next tap would only show the wait toast.
		String result = msg.getData().getString("result");
		MLog.e(TAG, result);
		try {
			if (result != null && result.length() > 0) {
				JSONObject loginJSONObject = JSONObject.parseObject(result);
				boolean isSuccess = loginJSONObject.getBoolean("success");
				if (isSuccess) {
					// 成功！
					List<ESQBean> parseArray = JSONObject.parseArray(loginJSONObject.getString("users"), ESQBean.class);
					Intent intent = new Intent(this, RegisterNowActivity.class);
					registerBean.setVinNum(vinNum);
					registerBean.setFstelNum(telNum);
					registerBean.setType(typeFlag);
					registerBean.setESQList(parseArray);
					// registerBean carries the checked number, phone, type, car type and user list
					// to RegisterNowActivity.
					registerBean.setCarTypeId(carTypeID);
					intent.putExtra("registerBean", registerBean);
					startActivity(intent);
					setSecondSubmit(false);
				} else {
					int errorCode = loginJSONObject.getIntValue("error");
					// Codes 8 and 7 mean the device is already activated or registered; for code 3
					// the message names frame or device number from typeFlag; any other code gets
					// a generic message.
					switch (errorCode) {
					case 8:
						MToast.show(getApplicationContext(), "设备已经被激活，请联系4S店处理");
						break;
					case 7:
						MToast.show(getApplicationContext(), "设备已经被注册，请联系4S店更换设备号", 2500);
						break;
					case 3:
						if (typeFlag == 1) {
							MToast.show(getApplicationContext(), "车架号或服务电话验证失败");
						} else {
							MToast.show(getApplicationContext(), "设备号或服务电话验证失败");
						}
						break;
					default:
						MToast.show(getApplicationContext(), "后台人员傻了，请稍后再试");
						break;
					}
					setSecondSubmit(false);
				}
			} else {
				setSecondSubmit(false);
				MToast.show(getApplicationContext(), "请求数据失败,请稍后再试!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			setSecondSubmit(false);
			MToast.show(getApplicationContext(), "请求数据失败,请稍后再试!");
		}
	}

	/**
	 * 校验输入的数据
	 */
	private boolean checkData() {
		MLog.d(TAG, vinNumber.getText().toString());
		// Both inputs are trimmed, so surrounding spaces never reach the regex checks or the
		// request.
		vinNum = vinNumber.getText().toString().trim();
		telNum = telNumber.getText().toString().trim();
		// 只包含数字时为设备号
		if (RegexUtils.checkNumString(vinNum)) {
			MToast.show(context, "使用设备号激活");
			typeFlag = 2;
		} else if (RegexUtils.checkVin(vinNum)) {
			MToast.show(context, "使用车架号激活");
			typeFlag = 1;
		} else {
			MToast.show(getApplicationContext(), "请正确填写车架号或设备号");
			return false;
		}
		LogUtils.d("激活类型" + typeFlag);
		if (TextUtils.isEmpty(carTypeID)) {
			MToast.show(getApplicationContext(), "请选择激活车型");
			return false;
		}
		// The phone must pass isMobileNO; the message asks for an 11-digit number.
		if (!RegexUtils.isMobileNO(telNum)) {
			MToast.show(getApplicationContext(), "请正确输入11位电话号码");
			return false;
		}
		if (!isreadcheck) {
			MToast.show(getApplicationContext(), "请先阅读并同意《使用条款和隐私政策》");
			return false;
		}

		return true;
	}

	/**
	 * 显示下拉列表
	 * 
	 * @param view
	 */
	private void showDropDown(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.car_type:
			// The anchor is set only on the first show and reused after that.
			if (mCarPopup.getAnchorView() == null) {
				mCarPopup.setAnchorView(view);
			}
			mCarPopup.show();
			break;
		default:
			break;
		}
	}

	private void dismissDropDown() {
		// isShowing is checked first, so calling this when a popup is already closed does nothing.
		if (mPopup.isShowing()) {
			mPopup.dismiss();
		}
		if (mCarPopup.isShowing()) {
			mCarPopup.dismiss();
		}
	}

	// 软件协议
	public void read(View view) {
		// Opens the software terms screen; the view argument is not used.
		Intent intent = new Intent(this, SoftwareProtocol.class);
		startActivity(intent);
	}
}
