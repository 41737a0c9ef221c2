/*
 * Lets a logged-in user book a maintenance and/or repair service: it pre-fills store, plate number
 * and a service date, lets the user toggle the two service types and pick a later date, then posts
 * the booking. onCreate builds the views and then calls initData, which fills the shared
 * reservationBean and asks for the current mileage. The submit click runs checkData, which
 * completes the bean, and then submitReservation, which sends it. A single Handler receives both
 * replies: what 1 is the booking result and what 2 is the mileage lookup.
 */
package com.talnemex.iarcarphone3.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.model.ResultCode;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.model.ReservationBean;
import com.talnemex.iarcarphone3.model.User;
import com.talnemex.iarcarphone3.tools.DialogManager;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.talnemex.iarcarphone3.utils.RequestDataTools;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的预约服务
 */
public class NewReservationActivity extends BaseActivity implements OnClickListener {
    private RelativeLayout  serviceTimeLayout;              //预约时间
    private TextView        serviceTimeTextView;            //预约时间Tx
    private TextView        serviceDescribe;                //预约描述
    private TextView        storeName;                      //预约人所在店
    private TextView        carNum;                         //车牌号
    private TextView        goKM;                           //当前公里数
    // 检查保养 ， 维修 是否被选中。
    private ImageView        baoyangCheck, WeixiuCheck;
    private boolean         isBaoyang, isWeixiu;            // 检查保养 ， 维修 是否被选中。
    private ReservationBean reservationBean;                // 预约服务对象实体
    private Button          submitButton;                   //提交按钮
    private TextView        title_text;
    private DialogManager   dialogManager;
    private View            theView;
    /**
     * Set to 1 only after a successful booking and then copied into the static
     * ResultCode.resultCode, so a caller can read the outcome after this screen finishes.
     */
    private int resultCode=0;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theView = getLayoutInflater().inflate(R.layout.activity_new_reservation_layout, null);
        setContentView(theView);
        addActivity(this);
        // Must come after initView, because initData writes into the views and into the
        // reservationBean that initView creates.
        initView();
        initData();
    }

    @Override
    protected void refresh(String... str) {

    }

    @Override
    protected void initView() {
        // The one bean that initData, checkData and submitReservation all read and write over this
        // screen's lifetime.
        reservationBean = new ReservationBean();
        serviceTimeLayout = (RelativeLayout) findViewById(R.id.service_time);
        serviceTimeLayout.setOnClickListener(this);
        serviceTimeTextView = (TextView) findViewById(R.id.service_time_text);
        serviceDescribe = (TextView) findViewById(R.id.service_describe_etext);
        storeName = (TextView) findViewById(R.id.store_name);
        carNum = (TextView) findViewById(R.id.car_num);
        goKM = (TextView) findViewById(R.id.go_km);
        baoyangCheck = (ImageView) findViewById(R.id.new_resercation_baoyang_check);
        baoyangCheck.setOnClickListener(this);
        WeixiuCheck = (ImageView) findViewById(R.id.new_resercation_weixiu_check);
        WeixiuCheck.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("新的预约");
    }

    /**
     * Runs only when both User.getUser() and LoginUser.getLoginUser() are non-null; otherwise
     * every label stays empty and no mileage request is made.
     */
    private void initData() {
        User user = User.getUser();
        if (user != null) {
        	LoginUser loginUser = LoginUser.getLoginUser();
        	if (loginUser != null) {
				String storeNameStr = null;
				// An empty or missing "deptName" preference shows the placeholder "暂未登记" instead
				// of a blank label.
				if (TextUtils.isEmpty(PreferenceUtils.getStringValue("deptName", ""))) {
					storeNameStr = "暂未登记";
				} else {
					storeNameStr = PreferenceUtils.getStringValue("deptName", "");
				}
				storeName.setText(storeNameStr);
				carNum.setText(loginUser.getPlateNumber());
				// The display name, placeholder included, is also stored as the factory code and
				// is later sent as orderFactory.
				reservationBean.setCarFactoryCode(storeNameStr);
				reservationBean.setPlateNumber(loginUser.getPlateNumber());
				// The bean's mileage comes from User; the server's mileage reply only updates the
				// goKM label.
				reservationBean.setMileage(user.getMileage());
				// The default service date is whatever TimeUtils.currentDatePlus(1) returns, and
				// it is sent unchanged unless the user picks another date.
				serviceTimeTextView.setText(TimeUtils.currentDatePlus(1));
				// Request id 2 routes the reply to getMileageNumber through the handler.
				RequestDataTools.requestLocationdata(handler, NewReservationActivity.this, 2);
			}
        }
    }

    @Override
    protected void skip(Activity act, Class<?> cls) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_resercation_baoyang_check:
                // Each tap flips the flag and swaps the checkbox image to match, so the image
                // always mirrors isBaoyang.
                isBaoyang = isBaoyang ? false : true;
                if (isBaoyang) {
                    baoyangCheck.setImageResource(R.drawable.checkbox_pressed);
                } else {
                    baoyangCheck.setImageResource(R.drawable.checkbox_normal);
                }
                break;
            case R.id.new_resercation_weixiu_check:
                isWeixiu = isWeixiu ? false : true;
                if (isWeixiu) {
                    WeixiuCheck.setImageResource(R.drawable.checkbox_pressed);
                } else {
                    WeixiuCheck.setImageResource(R.drawable.checkbox_normal);
                }
                break;
            // A new DialogManager is created on every tap; the field keeps the latest one so that
            // dateOnClickListener can dismiss that dialog.
            case R.id.service_time:// 预约时间
                dialogManager = new DialogManager(this);
                dialogManager.dateDialog(dateOnClickListener, "预约时间", "完成");
                System.out.println("theView:执行了");
                break;
            case R.id.submitButton:// 提交按钮
                // The preference defaults to true, so a device where "userComType" was never saved
                // is treated as a visitor and cannot submit.
                if (PreferenceUtils.getBoolValue("userComType", true)) {
                	MToast.show(context, "本功能暂不对游客开放", 1500);
                } else {
                	if (checkData()) {
                		submitReservation();
    				}
                }
                break;
            default:
                break;
        }
    }

    // 验证数据
    private boolean checkData() {
        // The type code depends on the two flags: both give "3", repair only gives "2",
        // maintenance only gives "1", and neither shows a toast and stops the submit.
        if (isWeixiu && isBaoyang) {
            reservationBean.setReservationType("3");// 3表示保养、维修
        } else if (isWeixiu) {
            reservationBean.setReservationType("2");// 2表示维修
        } else if (isBaoyang) {
            reservationBean.setReservationType("1");// 1表示保养
        } else {
            MToast.show(context, "请选择服务类型");
            return false;
        }
        // An empty description falls back to "车辆保养" so the request never carries an empty
        // orderDescribe.
        if ("".equals(serviceDescribe.getText().toString())) {
            reservationBean.setServiceDescribe("车辆保养");
        } else {
            reservationBean.setServiceDescribe(serviceDescribe.getText().toString());
        }
        // The time is read from the label text, so it is either the pre-filled default or a date
        // accepted by dateOnClickListener.
        reservationBean.setReservationTime(serviceTimeTextView.getText().toString());
        return true;
    }

    // dateDialog 确定按钮监听器
    private OnClickListener dateOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
        	// Confirm handler for the date dialog; it depends on dialogManager having been set by
        	// the service_time click and on the static DialogManager.date that the dialog fills.
        	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        	String currenDate = format.format(new Date());
        	// This is a plain string comparison against today in yyyy-MM-dd, which follows
        	// calendar order only when DialogManager.date uses the same zero-padded form. Picking
        	// today gives 0, so the dialog stays open and a toast asks for a later day.
        	if (DialogManager.date.compareTo(currenDate)>0) {
				serviceTimeTextView.setText(DialogManager.date);
	            dialogManager.getAlertDialog().dismiss();
			}else {
				MToast.show(v.getContext(), "请预约今天之后的时间");
			}
        }
    };

    // post 新的预约服务
    private void submitReservation() {
    	// Nothing is sent if there is no LoginUser; the user gets no feedback in that case.
    	LoginUser loginUser = LoginUser.getLoginUser();
        if (loginUser != null) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("loginuserid", PreferenceUtils.getStringValue("userId", ""));
            params.addQueryStringParameter("plateNumber", reservationBean.getPlateNumber());
            params.addQueryStringParameter("orderType", reservationBean.getReservationType());
            params.addQueryStringParameter("orderDescribe", reservationBean.getServiceDescribe());
            params.addQueryStringParameter("orderTime", reservationBean.getReservationTime());
            params.addQueryStringParameter("orderFactory", reservationBean.getCarFactoryCode());
            params.addQueryStringParameter("device", loginUser.getDeviceId());
            // psd is the MD5 of the device id joined with TimeUtils.getSystemDate(), so its value
            // changes with the system date.
            params.addQueryStringParameter("psd", MD5Security.md5(loginUser.getDeviceId() + TimeUtils.getSystemDate()));
            // Request id 1 routes the reply to the booking branch of the handler.
            RequestData.postData(params, handler, 1, NewReservationActivity.this, RequestData.addOrderTable, "正在预约...", true);
        }

    }

    /**
     * The "result" string in the message bundle is parsed as JSON in both branches; a
     * JSONException is only printed, so bad replies give the user no message.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            switch (msg.what) {
                case 1:
                    // 新的预约
                    try {
                        JSONObject jsonobj = new JSONObject(result);
                        boolean success = jsonobj.getBoolean("success");
                        if (success) {
                            MToast.show(NewReservationActivity.this, "预约成功!");
                            resultCode = 1;
                            ResultCode.resultCode = resultCode;
                            // The two-second delay leaves the success toast visible before the
                            // screen closes.
                            handler.postDelayed(new Runnable() {
                				@Override
                	            public void run() {
                					finish();	
                	            }
                			}, 2000);
                        } else {
                            MToast.show(context, "预约失败!");
                        }
                        System.out.println("新的预约：" + result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:// 获取当前里程
                    try {
						getMileageNumber(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * On success, reads infomation.total_travel_course, trims it and shows it with " Km" appended.
     * A reply with success false leaves the label unchanged, and missing keys throw to the
     * handler's catch.
     */
    private void getMileageNumber(String result) throws JSONException {
    	JSONObject jsonObject = new JSONObject(result);
		boolean success = jsonObject.getBoolean("success");
		if (success) {
			JSONObject infomation = jsonObject.getJSONObject("infomation");
	        String mileageNum = infomation.getString("total_travel_course").trim();
	        goKM.setText(mileageNum + " Km");
		}
		
    }

}
