/*
 * Shows a car summary screen: the plate number and days until next service from the logged-in
 * user, plus mileage, average fuel use and current address from a car-info request. onCreate sets
 * up the views and the GeoCoder before sending that request with code 1. The handler passes the
 * reply to analLocation, which fills in the text views and starts a reverse geocode when
 * coordinates are present. The geocoder reports back through onGetReverseGeoCodeResult, which
 * replaces the waiting text with an address or a failure text. Tapping the location row opens
 * CarTrackingActivity, and tapping the mileage opens ResetMileageActivity.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.model.CarInfomation;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.RequestDataTools;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.util.LogUtils;

public class LoveCarActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    // ######定义######
    private Button title_share;
    private TextView carId;
    private TextView orderType;
    private TextView mileage;
    private TextView avgoil;
    private TextView title_text;
    private TextView locationmessageText;
    private RelativeLayout current_location_layout;
    private ImageView locatImg;
    private CarInfomation infomation;
    /**
     * Raw coordinate strings from the latest car-info reply, set by analLocation; latitude and
     * longitude feed convertPoint.
     */
    String altitude, latitude, longitude;
    /**
     * Created and given its listener in initView, which runs before the request whose reply can
     * call convertPoint.
     */
    private GeoCoder mSearch = null;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only code 1, the car-info reply, is handled; a JSON error while parsing it shows a
            // network toast instead of propagating.
            switch (msg.what) {
                case 1:
                    try {
                        analLocation(msg);
                    } catch (JSONException e) {
                        LogUtils.e(e.getMessage());
                        MToast.show(context, "请求数据失败，请检查网络..", 3000);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated by hand so the same root view can be passed to showShareBtn
        // before the views are looked up.
        View layutView = View.inflate(context, R.layout.activity_lovecar, null);
        setContentView(layutView);
        // 显示分享按钮
        showShareBtn(layutView, null);
        initView();
        // The reply comes back on the handler with code 1; it is sent after initView so the views
        // and geocoder exist when it arrives.
        new RequestDataTools(handler, this, 1).getCarInfo();
        initData();
    }

    private void initData() {
        LoginUser loginUser = LoginUser.getLoginUser();
        if (loginUser != null) {
            LogUtils.d(loginUser.toString());
            String carNum = loginUser.getPlateNumber();
            // A missing plate shows a placeholder text; if no user is logged in, neither field is
            // set here.
            carId.setText(TextUtils.isEmpty(carNum) ? "暂未登记" : carNum);
        }
        if (loginUser != null) {
            if (TextUtils.isEmpty(loginUser.getNextServiceDate())) {
                orderType.setText("0  天");
                System.out.println("为空");
            } else {
                // Any result of zero or below is shown as "0 天", so a service date that is due or
                // past never shows a negative count.
                int day = TimeUtils.compareDate(TimeUtils.getSystemDate(), loginUser.getNextServiceDate());
                if (day > 0) {
                    orderType.setText(day + " 天");
                } else {
                    orderType.setText("0  天");
                }
            }
        }
    }

    @Override
    protected void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("我的爱车");
        locationmessageText = (TextView) findViewById(R.id.show_current_location);
        locationmessageText.setText("正在获取汽车位置...");
        current_location_layout = (RelativeLayout) findViewById(R.id.current_location_layout);
        current_location_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoveCarActivity.this, CarTrackingActivity.class);
                startActivity(intent);
            }
        });
        locatImg = (ImageView) findViewById(R.id.locat_ImageView);
        // Fades the location icon between 30% and full opacity over one second, reversing forever,
        // while the address is pending.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3F, 1.0F);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        locatImg.setAnimation(alphaAnimation);
        alphaAnimation.start();
        carId = (TextView) findViewById(R.id.show_car_id);
        mileage = (TextView) findViewById(R.id.show_all_distance);
        mileage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoveCarActivity.this, ResetMileageActivity.class));
            }
        });
        orderType = (TextView) findViewById(R.id.show_orderType);
        avgoil = (TextView) findViewById(R.id.show_average_fuel);
        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // Registers this activity as the listener, so lookups started by convertPoint report to
        // onGetReverseGeoCodeResult.
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    /**
     * 反向地理编译GPS
     */
    private void convertPoint() {
        // Both strings are parsed as decimal degrees; the lookup runs asynchronously and its
        // result arrives through the listener, not as a return value.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude))));
    }


    /**
     * 解析GPS信息
     *
     * @param msg 结果Msg对象
     */
    private void analLocation(Message msg) throws JSONException {
        String result = msg.getData().getString("result");
        LogUtils.d("我的爱车:" + result);
        // getInt gives 0 when "timeout" is absent; 0 means a reply is present, 1 and 2 show the
        // same network toast, and other values do nothing.
        int timeoutFlag = msg.getData().getInt("timeout");
        switch (timeoutFlag) {
            case 0:
                if (!TextUtils.isEmpty(result)) {
                    JSONObject reObj = JSONObject.parseObject(result);
                    // 成功但没有车辆数据时按获取失败处理
                    boolean success = reObj.getBoolean("success") && !reObj.getJSONArray("infomation").isEmpty();
                    if (success) {
                        JSONArray array = JSONObject.parseArray(reObj.getString("infomation"));
                        // Only the first array element is read, into a local that shadows the
                        // infomation field; the field is not changed here.
                        CarInfomation infomation = JSONObject.parseObject(array.getString(0), CarInfomation.class);
                        altitude = infomation.getAltitude();
                        latitude = infomation.getLatitude();
                        longitude = infomation.getLongitude();
                        String travel_course = infomation.getTotal_travel_course();
                        String average_oil_wear = infomation.getAverage_oil_wear();
                        // An empty value is shown as 0 with its unit instead of leaving the label
                        // blank.
                        if (TextUtils.isEmpty(travel_course)) {
                            mileage.setText("0 Km");
                        } else {
                            mileage.setText(travel_course + " Km");
                        }
                        if (TextUtils.isEmpty(average_oil_wear)){
                            avgoil.setText("0 L/100Km");
                        }else {
                            avgoil.setText(average_oil_wear + " L/100Km");
                        }
                        // The address lookup starts only when both coordinates are present;
                        // otherwise the waiting text becomes the cannot-locate message at once.
                        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                            convertPoint();
                        } else {
                            locationmessageText.setText("暂时无法定位");
                        }
                    } else {
                        int errorCode = reObj.getIntValue("error");
                        LogUtils.d("errorCode:" + errorCode);
                        // Error 5 gets its own toast, and any other code, including 0 when "error"
                        // is absent, gets the generic one; both set the cannot-locate text.
                        switch (errorCode) {
                            case 5:
                                locationmessageText.setText("暂时无法定位");
                                MToast.show(context, "获取爱车过去一周数据失败", 3000);
                                break;
                            default:
                                locationmessageText.setText("暂时无法定位");
                                MToast.show(context, "爱车基本信息获取失败,建议稍后重试", 3000);
                                break;
                        }
                    }
                } else {
                    locationmessageText.setText("暂时无法定位");
                    MToast.show(context, "爱车基本信息获取失败,建议稍后重试", 3000);
                }
                break;
            case 1:
                MToast.show(this, "网络连接失败,请检查网络..");
                break;
            case 2:
                MToast.show(this, "网络连接失败,请检查网络..");
                break;
        }
    }

    @Override
    protected void refresh(String... params) {

    }

    @Override
    protected void skip(Activity act, Class<?> cls) {

    }

    /**
     * GPS反向编译成地址回调
     *
     * @param reverseGeoCodeResult 反向地理编码结果
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        SearchResult.ERRORNO error = reverseGeoCodeResult.error;
        if (error == SearchResult.ERRORNO.NO_ERROR) {
            ReverseGeoCodeResult.AddressComponent addressComponent = reverseGeoCodeResult.getAddressDetail();
            // The address is built by joining province, city, district, street and street number
            // with no separators.
            String locat = addressComponent.province + addressComponent.city + addressComponent.district + addressComponent.street + addressComponent.streetNumber;
            MLog.e(reverseGeoCodeResult.error + "反编译位置：" + locat);
            locationmessageText.setText(locat);
        } else {
            // Any geocoder error replaces the waiting text with a retry hint.
            locationmessageText.setText("暂时无法定位,请重试");
        }

    }
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }
}
