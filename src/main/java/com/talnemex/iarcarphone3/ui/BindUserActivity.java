/*
 * Registers a visitor as a full user: it collects a VIN or device number, a service phone number,
 * a car model and the terms tick, has the server check them, and on success passes them to
 * VisitorActivateActivity. onCreate builds the views and two list popups, then posts a car-model
 * request. The reply comes back through the handler with what 1 and fills the model popup's list.
 * The next button runs checkData and then posts a check request, whose reply (what 0) analData
 * reads. The click handlers, validation and reply parser share typeFlag, carTypeID, isreadcheck,
 * vinNum and telNum.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

public class BindUserActivity extends BaseActivity {

	private TextView title_text;
	private EditText vinNumber;
	private EditText telNumber;
	private Button nextBtn;
	private TextView registerType;
	private ListPopupWindow mPopup;
	private ListPopupWindow mCarPopup;
	private String vinNum;
	private String telNum;
	/**
	 * Sent to the server as "type" and stored in registerBean. The popup sets it from the row
	 * position, and checkData sets it again from the format of the entered text.
	 */
	private int typeFlag = 1; // 1为车架号注册:2为设备号注册
	/**
	 * Popup row labels: row index plus one gives the matching typeFlag value.
	 */
	private String[] strs = new String[2];// 注册类型数据保存
	/**
	 * Stays null until a row in the car-model popup is picked, and checkData refuses to continue
	 * while it is empty.
	 */
	private String carTypeID;
	private TextView carType;
	private RelativeLayout readcheck;
	private ImageView readcheckimg;
	private boolean isreadcheck = false; // 默认为未阅读使用条款 true为已勾选 false为未勾选
	private RegisterBean registerBean;
	/**
	 * The car-model reply clears and refills this list in place, and the model popup's adapter is
	 * built on it.
	 */
	private List<Carparameter> carparameters = new ArrayList<>();
	private CommonAdapter<Carparameter> adapter;

	@Override
	protected void initView() {
		// One bean per screen: each successful check overwrites its fields before it is put into
		// the next Intent.
		registerBean = new RegisterBean();
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("成为正式用户");
		vinNumber = (EditText) findViewById(R.id.vinNumber);
		telNumber = (EditText) findViewById(R.id.telNumber);
		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(clickListener);
		registerType = (TextView) findViewById(R.id.register_type);
		registerType.setOnClickListener(clickListener);
		readcheck = (RelativeLayout) findViewById(R.id.readcheck);
		readcheckimg = (ImageView) findViewById(R.id.readcheckImg);
		readcheck.setOnClickListener(clickListener);
		carType = (TextView) findViewById(R.id.car_type);
		carType.setOnClickListener(clickListener);
	}

	/**
	 * The reply arrives through the handler with what 1, and its "infomation" array fills
	 * carparameters. The psd value is the MD5 of the current system date; unlike the check
	 * request, no entered data is mixed in.
	 */
	private void initRequestData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("psd",
				MD5Security.md5(TimeUtils.getSystemDate()));
		params.addQueryStringParameter("page", "0");
		RequestData.postData(params, handler, 1, this,
				RequestData.getCarType, "请求车型数据", true);
	}

	/**
	 * Opens the SoftwareProtocol screen so the terms can be read before the tick is set.
	 */
	public void read(View v) {
		Intent intent = new Intent(this, SoftwareProtocol.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_user);
		addActivity(this);
		initView();
		// The popups and their adapter must exist before the car-model request is posted, because
		// the handler calls adapter.notifyDataSetChanged when the reply arrives.
		initPopUpWindow();
		initRequestData();
	}

	private void initPopUpWindow() {
		// 注册类型选择
		mPopup = new ListPopupWindow(context);
		mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
		strs[0] = "车  架  号";
		strs[1] = "设  备  号";
		mPopup.setModal(true);
		mPopup.setAdapter(new ArrayAdapter<String>(context,
				R.layout.item_dropdown_item_1line, strs));
		mPopup.setOnItemClickListener(listener);

		// 车型选择
		mCarPopup = new ListPopupWindow(context);
		mCarPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mCarPopup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
		mCarPopup.setModal(true);
		adapter = new CommonAdapter<Carparameter>(this, carparameters,
				R.layout.item_great_consultant_type) {

			@Override
			public void convert(ViewHolder helper, Carparameter item) {
				helper.setText(R.id.great_consultant_type, item.getCartype());
			}
		};
		mCarPopup.setAdapter(adapter);
		mCarPopup.setOnItemClickListener(listener);

	}

	/**
	 * 根据id来操作下拉框
	 * 
	 * @param anchor
	 */
	private void showDropDown(View anchor) {
		// The clicked view's id picks the popup. Each popup takes the first view it is shown from
		// as its anchor, and keeps that anchor on later calls.
		switch (anchor.getId()) {
		case R.id.register_type:
			if (mPopup.getAnchorView() == null) {
				mPopup.setAnchorView(anchor);
			}
			mPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopup.show();
			break;
		case R.id.car_type:
			if (mCarPopup.getAnchorView() == null) {
				mCarPopup.setAnchorView(anchor);
			}
			mCarPopup.show();
			break;
		}
	}

	/**
	 * Nothing is sent when checkData fails, and checkData has already shown the reason. The reply
	 * arrives with what 0, and its psd is the MD5 of the VIN or device number joined with the
	 * system date.
	 */
	private void requestData() {
		if (checkData()) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("type", typeFlag + "");
			params.addQueryStringParameter("vinNum", vinNum);
			params.addQueryStringParameter("telNum", telNum);
			params.addQueryStringParameter("psd", MD5Security.md5(vinNum
					+ TimeUtils.getSystemDate()));
			RequestData.postData(params, handler, 0, this,
					RequestData.Register_CheckVIN, "正在验证...", true);
		}
	}

	/**
	 * On success the server's "users" array becomes the ESQ list in registerBean, along with the
	 * number, phone, type and model id, and the next screen starts. On failure the numeric "error"
	 * field picks the message.
	 */
	private void analData(Message msg) {
		String result = msg.getData().getString("result");
		MLog.e(TAG, result);
		try {
			if (result.contains("ConnectTimeoutException")
					|| result.contains("java.net.SocketTimeoutException")) {
				MToast.showShort(BindUserActivity.this,
						R.string.no_network_connection);
			} else if (result != null && result.length() > 0) {
				JSONObject loginJSONObject = JSONObject.parseObject(result);
				boolean isSuccess = loginJSONObject.getBoolean("success");

				if (isSuccess) {
					List<ESQBean> parseArray = JSONObject.parseArray(
							loginJSONObject.getString("users"), ESQBean.class);
					Intent intent = new Intent(BindUserActivity.this,
							VisitorActivateActivity.class);
					registerBean.setVinNum(vinNum);
					registerBean.setFstelNum(telNum);
					registerBean.setType(typeFlag);
					registerBean.setESQList(parseArray);
					registerBean.setCarTypeId(carTypeID);
					intent.putExtra("registerBean", registerBean);
					startActivity(intent);
				} else {
					switch (loginJSONObject.getIntValue("error")) {
					case 3:
						// Code 3 names whichever identifier was used. For example, typeFlag 1
						// reports the VIN, and typeFlag 2 reports the device number.
						if (typeFlag == 1)
							MToast.show(getApplicationContext(), "车架号或服务电话验证失败");
						else
							MToast.show(getApplicationContext(), "设备号或服务电话验证失败");
						break;
					case 7:
						MToast.show(getApplicationContext(), "设备已经被注册，请联系4S店处理");
						break;
					case 8:
						MToast.show(getApplicationContext(), "设备已经被注册，请联系4S店处理");
						break;
					default:
						MToast.show(getApplicationContext(), "后台人员傻了，请稍后再试");
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MToast.show(getApplicationContext(), "请求数据失败,请稍后再试!");
		}
	}

	/**
	 * Only the first failing rule shows a message. The rules run in this order: identifier format,
	 * car model, terms tick, then the mobile number.
	 */
	private boolean checkData() {
		boolean isCheck = false;
		MLog.d(TAG, vinNumber.getText().toString());
		vinNum = vinNumber.getText().toString().trim();
		telNum = telNumber.getText().toString().trim();
		// The all-digits check runs before the VIN check, so numeric input is always treated as a
		// device number (typeFlag 2). Other input counts as a VIN (typeFlag 1) only if it passes
		// checkVin.
		if(RegexUtils.checkNumString(vinNum)){
			MToast.show(context, "使用设备号注册");
			typeFlag = 2;
		}else if (RegexUtils.checkVin(vinNum)) { 
			MToast.show(context, "使用车架号注册");
			typeFlag = 1;
		}else{
			MToast.show(getApplicationContext(), "请正确填写车架号或设备号");
			return isCheck;
		}
		LogUtils.d("注册类型"+typeFlag);
		if (TextUtils.isEmpty(carTypeID)) {
			MToast.show(getApplicationContext(), "请选择注册车型");
		} else if (!isreadcheck) {
			MToast.show(getApplicationContext(), "请先阅读并同意《使用条款和隐私政策》");
		} else if (!RegexUtils.isMobileNO(telNum)) {
			MToast.show(getApplicationContext(), "请正确输入11位电话号码");
		} else {
			isCheck = true;
		}
		return isCheck;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.next_btn:
				requestData();
				break;
			case R.id.readcheck:
				// Toggles the terms flag and swaps the box image so the two always match.
				if (isreadcheck) {
					isreadcheck = false;
					readcheckimg.setImageResource(R.drawable.checkbox_normal);
				} else {
					isreadcheck = true;
					readcheckimg.setImageResource(R.drawable.checkbox_pressed);
				}
				break;
			case R.id.car_type:
				showDropDown(v);
				break;
			}

		}
	};

	/**
	 * Runs reply handling on the thread that owns this Handler. The what codes 0 and 1 match those
	 * passed to RequestData.postData.
	 */
	private Handler handler = new Handler() {
		@ Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				analData(msg);
				break;

			case 1:
				String result = msg.getData().getString("result");
				try {
					JSONObject json = JSONObject.parseObject(result);
					boolean isSuccess = json.getBoolean("success");
					if (result != null && result.length() > 0) {
						// On success the list is cleared before the new models are added, so a
						// repeated reply replaces the rows instead of appending duplicates.
						if (isSuccess) {
							carparameters.clear();
							carparameters.addAll(JSONObject.parseArray(json
									.getString("infomation"), Carparameter.class));
							adapter.notifyDataSetChanged();
						} else {
							MToast.show(
									BindUserActivity.this.getApplicationContext(),
									"请求数据失败,请稍后再试!");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					MToast.show(BindUserActivity.this.getApplicationContext(),
							"请求数据失败,请稍后再试!");
				}
				LogUtils.d("车型：" + result);
				break;

			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The id of the clicked row view tells which popup it came from: android.R.id.text1
			// rows are registration types, and great_consultant_layout rows are car models.
			switch (view.getId()) {
			case android.R.id.text1:
				// Position 0 gives typeFlag 1 and the label "车  架  号：". The hint removes the
				// spaces from the label, so it reads "请输入车架号".
				typeFlag = position + 1;
				String str = strs[position] + "：";
				registerType.setText(str);
				registerBean.setType(typeFlag);
				vinNumber.setHint("请输入"
						+ strs[position].replaceAll(" ", ""));
				dismissDropDown();
				break;
			case R.id.great_consultant_layout:
				// The position indexes carparameters directly, which is the same list the model
				// adapter shows.
				carTypeID = carparameters.get(position).getId();
				carType.setText(carparameters.get(position).getCartype());
				dismissDropDown();
				break;

			}

		}

	};

	/**
	 * Each popup is checked separately, so one helper closes whichever of the two is showing.
	 */
	private void dismissDropDown() {
		if (mPopup.isShowing()) {
			mPopup.dismiss();
		}
		if (mCarPopup.isShowing()) {
			mCarPopup.dismiss();
		}
	}

	@Override
	protected void refresh(String... parms) {

	}

	@Override
	protected void skip(Activity act, Class<?> cls) {

	}

}
