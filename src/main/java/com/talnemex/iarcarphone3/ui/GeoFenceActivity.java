/*
 * Shows a Baidu map on which the user sets a circular fence around the car and switches it on or
 * off through server requests. onCreate builds the views and the map, then asks the server for a
 * saved fence (code 1). analResult then either fetches the car's last position (code 2) to seed an
 * editable circle, or, when the stored user state says the fence is on, draws the saved circle and
 * fetches the live position (code 5) to draw a line from the fence centre to the car. geoFenceBean
 * holds the centre and radius shared by the seek bar, the re-centre button and the switch
 * requests, and a latitude or longitude of "0" means no known position. Every reply comes back
 * through the handler, keyed by the code passed with its request, and flag mirrors the switch
 * between calls.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.custom.AlwaysMarqueeTextView;
import com.talnemex.iarcarphone3.model.GeoFenceBean;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.model.User;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.BMapDrawOverlay;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.talnemex.iarcarphone3.utils.RequestDataTools;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：电子围栏设置
 */
public class GeoFenceActivity extends BaseActivity {
	/** 加载布局文件 */
	private View layutView;
	// 地图控件
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;
	/**
	 * Passed to MyLocationConfiguration in initMap.
	 */
	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
	private BitmapDescriptor mCurrentMarker;
	boolean isFirstLoc = true;
	/**
	 * Zoom level given to every drawing and re-centring call; it starts at 14 and follows the
	 * user's zoom through onMapStatusChangeFinish, so redraws keep the current zoom.
	 */
	private float mapZoom = 14.0f;

	/***** 控件 *******/
	// 显示防护半径(文字）
	private AlwaysMarqueeTextView show_map_r;
	// 设置电子围栏
	private Button setFence;
	private Button rePositioning_bar;
	private Button shareBtn;
	// 电子围栏半径调节
	private SeekBar radius_seekBar;
	private RelativeLayout seekBarRelativeLayout;
	private Button seekbar_down;
	private Button seekbar_up;
	private TextView title_text;
	private RelativeLayout view;

	/**
	 * Not a live fix: it is reused to hold the fence centre and radius that drawLocationCircle
	 * draws, and analCarLocation uses its coordinates as the other end of the car line.
	 */
	private BDLocation mLocation = new BDLocation();
	/**
	 * Fence centre as strings plus the radius; "0" marks an unknown centre, and the seek bar
	 * listener and the re-centre button parse the strings with Double.parseDouble.
	 */
	private GeoFenceBean geoFenceBean = new GeoFenceBean();
	// 电子围栏开关状态
	private int flag = 0;

	private Button requestLocButton;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	LocationClient mLocClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before showShareBtn because initMap, called at its end, is what
		// assigns mBaiduMap; the fence request goes last because its reply updates those views.
		super.onCreate(savedInstanceState);
		this.layutView = View.inflate(this.context,
				R.layout.activity_geofence_layout, null);
		setContentView(layutView);
		addActivity(this);
		initView();
		showShareBtn(layutView, mBaiduMap);
		requesdate();
	}

	@Override
	protected void initView() {
		this.show_map_r = (AlwaysMarqueeTextView) findViewById(R.id.map_R);
		this.setFence = (Button) findViewById(R.id.violcation_protect);
		this.setFence.setOnClickListener(this.clickListener);
		this.rePositioning_bar = (Button) findViewById(R.id.violcation_repositioning);
		this.rePositioning_bar.setOnClickListener(this.clickListener);
		this.seekbar_down = (Button) findViewById(R.id.seekbar_down);
		this.seekbar_down.setOnClickListener(this.clickListener);
		this.seekbar_up = (Button) findViewById(R.id.seekbar_up);
		this.seekbar_up.setOnClickListener(this.clickListener);
		this.title_text = (TextView) findViewById(R.id.title_text);
		this.title_text.setText("电子围栏");
		this.seekBarRelativeLayout = (RelativeLayout) findViewById(R.id.seekBarRelativeLayout);
		seekBarRelativeLayout.setVisibility(View.VISIBLE);
		this.radius_seekBar = (SeekBar) findViewById(R.id.radius_seekBar);
		// The value is shown as progress / 1000 Km and sent as the radius, so the maximum of 10000
		// shows as 10 Km and the starting 5000 as 5 Km.
		radius_seekBar.setMax(10000);
		radius_seekBar.setProgress(radius_seekBar.getMax() / 2);
		radius_seekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The text changes only when the drag ends, not on every step.
						show_map_r.setText("当前防护半径：" + changeProgress(seekBar.getProgress())
								+ "  Km");
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
							// Values under 100 are raised to 100, so the smallest radius is 0.1
							// Km; setProgress calls this listener again with 100.
							if (progress < 100) {
								seekBar.setProgress(100);
								return;
							}

							// 进度按100取整，整百时重画围栏
							if (progress % 100 == 0) {
								// Only multiples of 100 get here; the new radius goes to both
								// holders and the circle is redrawn around the centre stored in
								// geoFenceBean.
								mLocation.setRadius(progress);
								geoFenceBean.setRadius(progress);
								mLocation.setLatitude(Double
										.parseDouble(geoFenceBean.getLatitude()));
								mLocation.setLongitude(Double
										.parseDouble(geoFenceBean
												.getLongitude()));
								BMapDrawOverlay.drawLocationCircle(mBaiduMap,
										mLocation, mapZoom);
							} else if ((progress % 100) >= 50) {
								// Rounds up: 1260 has remainder 60, so this sets 1260 + 40 = 1300,
								// and the repeated call with 1300 draws the circle.
								seekBar.setProgress(100 - (progress % 100)
										+ progress);
							} else if ((progress % 100) < 50
									&& (progress % 100) > 0) {
								// Rounds down: 1230 becomes 1200, which the repeated call then
								// draws.
								seekBar.setProgress(progress - progress % 100);
							}
						
					}
				});
		// Runs after the seek bar listener is installed; mBaiduMap, which that listener draws on,
		// is null until this call.
		initMap();
	}

	void initMap() {
		mMapView = (MapView) findViewById(R.id.geofence_bmapView);
		// All later drawing through BMapDrawOverlay goes to this map object.
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);
		mUiSettings.setOverlookingGesturesEnabled(false);
		mUiSettings.setRotateGesturesEnabled(true);
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
		// 开启定位图层
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, false, null));
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					@Override
					public void onMapStatusChangeStart(MapStatus arg0) {

					}

					@Override
					public void onMapStatusChangeFinish(MapStatus arg0) {
						// Recorded only when a pan or zoom ends.
						mapZoom = arg0.zoom;
					}

					@Override
					public void onMapStatusChange(MapStatus arg0) {

					}
				});
		// Keeps a cached bitmap of the map view.
		mMapView.setDrawingCacheEnabled(true);
		mMapView.setAlwaysDrawnWithCacheEnabled(true);
		mMapView.buildDrawingCache();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.violcation_repositioning:// 重新定位
				// With a known centre the map moves back to it at the current zoom; otherwise the
				// car's last position is fetched again (code 2), which rebuilds the circle.
				if(geoFenceBean!=null&&!"0".equals(geoFenceBean.getLatitude())){
					BMapDrawOverlay.moveCenter(mBaiduMap, new LatLng(
						Double.parseDouble(geoFenceBean.getLatitude()), Double
								.parseDouble(geoFenceBean.getLongitude())),
						mapZoom);
				}
				else{
					requestLoation();
				}
				break;
			case R.id.seekbar_down:// 半径减小
				// The listener runs inside setProgress, so the text reads the value after
				// clamping: at 100, stepping down gives 0, the listener restores 100, and 0.1 Km
				// is shown.
				GeoFenceActivity.this.radius_seekBar
						.setProgress(GeoFenceActivity.this.radius_seekBar
								.getProgress() - 100);
				GeoFenceActivity.this.show_map_r.setText("当前防护半径："
						+ changeProgress(GeoFenceActivity.this.radius_seekBar
								.getProgress()) + "  Km");
				break;

			case R.id.seekbar_up:
				// Values above 10000 are capped at the seek bar maximum, so at 10000 the display
				// stays at 10 Km.
				GeoFenceActivity.this.radius_seekBar
						.setProgress(GeoFenceActivity.this.radius_seekBar
								.getProgress() + 100);
				GeoFenceActivity.this.show_map_r.setText("当前防护半径："
						+ changeProgress(GeoFenceActivity.this.radius_seekBar
								.getProgress()) + "  Km");
				break;
			case R.id.violcation_protect:// 电子围栏设置
				// A true value, which is also what an unset preference returns, blocks the switch
				// with a notice that the feature is closed to visitors.
				if (PreferenceUtils.getBoolValue(
						"userComType", true)) {
					MToast.show(context, "本功能暂不对游客开放", 1500);
				} else {
					// flag 0 means off, so this asks for on, and otherwise for off; flag itself
					// changes only when analUpdateFenceState sees a successful reply.
					if (flag == 0) {
						UpdateFenceState(1);
					} else {
						UpdateFenceState(0);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Created on the main thread, so replies run on the UI thread: 1 saved fence, 2 last car
	 * position for editing, 3 fence insert, 4 switch change, 5 live car position.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MLog.e(msg.getData().getString("result"));
				analResult(msg);
				break;
			// 车辆坐标分析
			case 2:
				MLog.e(msg.getData().getString("result"));
				analLastLocation(msg);
				break;
			case 3:
				System.out.println("插入电子围栏："
						+ msg.getData().getString("result"));
				String result = msg.getData().getString("result");
				try {
					JSONObject resultJSONObject = new JSONObject(result);
					// 获取服务器返回的是否成功
					boolean isSuccess = resultJSONObject.getBoolean("success");
					// After a successful insert while the switch is still off, the switch-on
					// request follows; its code 4 reply is what flips flag.
					if (isSuccess) {
						if (flag == 0)
							UpdateFenceState(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				analUpdateFenceState(msg);
				break;
			case 5:
				analCarLocation(msg);
				break;
			default:
				break;
			}
		}
	};

	// 跳转页面
	@SuppressWarnings("rawtypes")
	@Override
	protected void skip(Activity act, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		startActivity(intent);
	}

	// 刷新数据
	@Override
	protected void refresh(String... params) {

	}

	@Override
	protected void onPause() {
		// The map view gets the same pause and resume calls as the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mBaiduMap.setMyLocationEnabled(false);
		// The location layer is turned off before the map view is destroyed; mMapView is null
		// after this, so nothing may touch it later.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/** 设置防盗栅栏半径 */
	private void setGeoFence() {
		// Sends the fence centre, the current seek bar value as radius, and a timestamp; the reply
		// comes back as code 3. Nothing is sent while the centre is "0" or no user is logged in.
		RequestParams params = new RequestParams();
		// 获取当前登录用户
		LoginUser loginUser = LoginUser.getLoginUser();
		if (loginUser != null && geoFenceBean != null
				&& !"0".equals(geoFenceBean.getLatitude())) {
			params.addQueryStringParameter("deviceId",
					loginUser.getDeviceId());
			params.addQueryStringParameter("longitude",
					geoFenceBean.getLongitude() + "".trim());
			params.addQueryStringParameter("latitude",
					geoFenceBean.getLatitude() + "".trim());
			params.addQueryStringParameter("radius", radius_seekBar.getProgress()
					+ "".trim());
			params.addQueryStringParameter("time",new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()));
			
			RequestData.postData(params, handler, 3, context,
					RequestData.InsertElectronicFence, "开启中", true);
			
		} else {
			MToast.show(context, "无法定位,不能开启电子围栏");
		}
	}

	/** 向服务器请求电子围栏数据 */
	private void requesdate() {
		// With no logged-in user the deviceId is sent as null; the reply comes back as code 1
		// while a loading text is shown.
		RequestParams params = new RequestParams();
		// 获取当前登录用户
		LoginUser loginUser = LoginUser.getLoginUser();
		if (loginUser != null) {
			params.addQueryStringParameter("deviceId",
					loginUser.getDeviceId());
		} else {
			params.addQueryStringParameter("deviceId", null);
		}
		params.addQueryStringParameter("page", "0");
		RequestData.postData(params, handler, 1, context,
				RequestData.GEOFENCE, "正在加载中", true);
	}

	/** 请求车辆定位 */
	private void requestLoation() {
		// The reply goes to analLastLocation.
		RequestDataTools.requestLocationdata(handler, this, 2);
	}
	
	/** 更新电子围栏状态 */
	private void UpdateFenceState(int state) {
		// Switching on sends the centre, radius and time with the state; switching off sends only
		// deviceId and state. With no user, state 0 is sent whatever the argument is.
		RequestParams params = new RequestParams();
		// 获取当前登录用户
		LoginUser loginUser = LoginUser.getLoginUser();
		if (loginUser != null) {
			params.addQueryStringParameter("deviceId", loginUser.getDeviceId());
			if(state == 1){
				// As in setGeoFence: with no known car position ("0") the fence can't be switched on.
				if ("0".equals(geoFenceBean.getLatitude())) {
					MToast.show(context, "无法定位,不能开启电子围栏");
					return;
				}
				params.addQueryStringParameter("longitude",
						geoFenceBean.getLongitude() + "".trim());
				params.addQueryStringParameter("latitude",
						geoFenceBean.getLatitude() + "".trim());
				params.addQueryStringParameter("radius", radius_seekBar.getProgress()
						+ "".trim());
				params.addQueryStringParameter("time",TimeUtils.getSystemTime());
			}
			params.addQueryStringParameter("FenceState",state+ "".trim());
		} else {
			params.addQueryStringParameter("deviceId", null);
			params.addQueryStringParameter("FenceState", 0+ "".trim());
		}

		// The reply goes to analUpdateFenceState, which flips flag.
		RequestData.postData(params, handler, 4, context,
				RequestData.UpdateFenceState, "正在加载中", true);
	}
	
	
	/** 更新围栏开关分析 */
	private void analUpdateFenceState(Message msg) {
		System.out.println("UpdateFenceState:"+msg.getData().getString("result")+"   flag:"+flag);
		String result = msg.getData().getString("result");
		// Timeouts are recognised by the exception class name appearing in the result text.
		if (result.contains("ConnectTimeoutException")) {
			MToast.show(this, "请求数据失败,请检查网络");
		} else if (result.contains("java.net.SocketTimeoutException")) {
			MToast.show(this, "请求数据失败,稍后再试!");
		} else if (result != null && result.length() > 0) {
			try {
				JSONObject resultJSONObject = new JSONObject(result);
				// 获取服务器返回的是否成功
				boolean isSuccess = resultJSONObject.getBoolean("success");
				if (isSuccess) {
					// The reply does not carry the new state: success is taken to mean the switch
					// moved away from flag. While the fence is on the radius bar is hidden, so the
					// radius cannot change.
					if (flag == 0) {
						// 开启状态
						flag = 1;
						User.getUser().setFenceState(flag);
						GeoFenceActivity.this.setFence
								.setBackgroundResource(R.drawable.on_violcation_protect);
						seekBarRelativeLayout.setVisibility(View.GONE);
						// Once the fence is on, the live car position (code 5) is fetched to draw
						// the line to the fence centre.
						requestCarLocation();
						MToast.show(context, "开启电子围栏成功");
						
					} else {
						flag = 0;
						User.getUser().setFenceState(flag);
						GeoFenceActivity.this.setFence
								.setBackgroundResource(R.drawable.off_violcation_protect);
						seekBarRelativeLayout.setVisibility(View.VISIBLE);
						// Once the fence is off, the last position (code 2) is fetched, which
						// clears the map and resets the radius to 1000.
						requestLoation();
						MToast.show(context, "关闭电子围栏成功");
					}
				} else {
					MToast.show(context, getResources().getString(
							R.string.data_error));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				MToast.show(context, "服务器忙，请稍后再试");
			}
		}
	}
	
	/** 车辆定位信息分析 */
	private void analCarLocation(Message msg) {
		// Timeouts and every exception, including bad numbers, are dropped without a notice.
		try {
			// 根据自身逻辑进行错误处理
			String result = msg.getData().getString("result");
			if (result.contains("ConnectTimeoutException")) {
				// 超时不提示
			} else if (result.contains("java.net.SocketTimeoutException")) {
				// 超时不提示
			} else if (result != null && result.length() > 0) {
				JSONObject locationJSONObject = new JSONObject(result);
				boolean isSuccess = locationJSONObject.getBoolean("success");
				if (isSuccess) {
					JSONObject carLocation = locationJSONObject
							.getJSONObject("infomation");
					String altitude = carLocation.getString("altitude").trim();
					String latitude = carLocation.getString("latitude").trim();
					String longitude = carLocation.getString("longitude").trim();

					System.out.println("车的位置：" + latitude + "纬度" + longitude);
					// This test is false only when all three fields equal "xyz"; when all three
					// are empty nothing is drawn either.
					if ((!altitude.equals("xyz")) || (!latitude.equals("xyz"))
							|| (!longitude.equals("xyz"))) {
						if (altitude.equals("") && latitude.equals("")
								&& longitude.equals("")) {
							// 位置为空时不绘制
						} else {
							// Draws a line from the car to the fence centre held in mLocation,
							// then the car marker at the car's end.
							LatLng latLng = new LatLng(
									Double.parseDouble(latitude),
									Double.parseDouble(longitude));
							LatLng poLng = new LatLng(
									mLocation.getLatitude(),
									mLocation.getLongitude());
							ArrayList<LatLng> point = new ArrayList<LatLng>();
							point.add(latLng);
							point.add(poLng);
							BMapDrawOverlay.drawLine(mBaiduMap, point,false, mapZoom);
							BMapDrawOverlay.drawMark(mBaiduMap, latLng,
									R.drawable.car_location, 0);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 设置车辆定位信息分析 */
	private void analLastLocation(Message msg) {
		// 根据自身逻辑进行错误处理
		String result = msg.getData().getString("result");
		// A timeout shows a notice and the default text on the map.
		if (result.contains("ConnectTimeoutException")) {
			MToast.show(this, "请求数据失败,请检查网络");

			BMapDrawOverlay.drawDefaultText(mBaiduMap);
		} else if (result.contains("java.net.SocketTimeoutException")) {
			MToast.show(this, "请求数据失败,稍后再试!");

			BMapDrawOverlay.drawDefaultText(mBaiduMap);
		} else if (result != null && result.length() > 0) {
			try {
				JSONObject locationJSONObject = new JSONObject(result);
				boolean isSuccess = locationJSONObject.getBoolean("success");
				if (isSuccess) {
					// The map is cleared before the new circle or message is drawn.
					mBaiduMap.clear();
					JSONObject carLocation = locationJSONObject
							.getJSONObject("infomation");
					String altitude = carLocation.getString("altitude").trim();
					String latitude = carLocation.getString("latitude").trim();
					String longitude = carLocation.getString("longitude").trim();
					System.out.println("位置1" + latitude + "纬度" + longitude);
					// && binds tighter than ||, so either all three "xyz" or all three empty
					// counts as no position.
					if ((altitude.equals("xyz")) && (latitude.equals("xyz"))
							&& (longitude.equals("xyz"))
							|| (altitude.equals("")) && (latitude.equals(""))
							&& (longitude.equals(""))) {
						System.out.println("设置：0000000000000000000");
						/** 初始化 围栏中心坐标+半径 **/
						geoFenceBean.setLatitude("0");
						geoFenceBean.setRadius(0);
						geoFenceBean.setLongitude("0");
						mBaiduMap.clear();
						LatLng latLng = new LatLng(0,0);
						BMapDrawOverlay.moveCenter(mBaiduMap, latLng, mapZoom);
						BMapDrawOverlay.drawText(mBaiduMap, latLng, "无法获取汽车当前位置",0);
					} else {
						/** 初始化 围栏中心坐标+半径 **/
						geoFenceBean.setLatitude(latitude);
						// The default radius is 1000 (1.0 Km). The centre is stored before
						// setProgress because the listener parses it. When the bar is already at
						// 1000 no callback runs, so the circle is also drawn directly below.
						geoFenceBean.setRadius(1000);
						geoFenceBean.setLongitude(longitude);
						radius_seekBar.setProgress(1000);
						show_map_r.setText("当前防护半径："
								+ changeProgress(radius_seekBar.getProgress())
								+ "  Km");
						mLocation.setRadius(1000);
						mLocation.setLatitude(Double.parseDouble(latitude));
						mLocation.setLongitude(Double.parseDouble(longitude));
						BMapDrawOverlay.drawLocationCircle(mBaiduMap,
								mLocation, mapZoom);

					}
				} else {
					// A reply that is not successful is handled like a missing position.
					geoFenceBean.setLatitude("0");
					geoFenceBean.setRadius(0);
					geoFenceBean.setLongitude("0");
					mBaiduMap.clear();
					LatLng latLng = new LatLng(0,0);
					BMapDrawOverlay.moveCenter(mBaiduMap, latLng, mapZoom);
					BMapDrawOverlay.drawText(mBaiduMap, latLng, "无法获取汽车当前位置",0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Parse failures leave the default text on the map.
				BMapDrawOverlay.drawDefaultText(mBaiduMap);
			}
		}

	}

	/** 服务器请求电子围栏数据 */
	private void analResult(Message msg) {
		// 根据自身逻辑进行错误处理
		String result = msg.getData().getString("result");
		// A socket timeout closes the activity, while a connect timeout only shows a notice.
		if (result.contains("ConnectTimeoutException")) {
			MToast.show(this, "请求数据失败,请检查网络");
		} else if (result.contains("java.net.SocketTimeoutException")) {
			MToast.show(this, "请求数据失败,稍后再试!");
			this.finish();
		} else if ((result != null) && result.length() > 0) {
			try {
				JSONObject resultJSONObject = new JSONObject(result);
				// 获取服务器返回的是否成功
				boolean isSuccess = resultJSONObject.getBoolean("success");
				if (isSuccess) {
					Log.e("哈哈", "" + result);
					// Only the first element of electronicFence is used. A missing or empty array,
					// or a malformed field, throws; the catch below then asks for the car's position,
					// as when no fence is saved.
					JSONObject infomation = resultJSONObject.getJSONArray(
							"electronicFence").getJSONObject(0);
					// Every field is read before the state check, even when the state is off and
					// they go unused, so a malformed record falls to the catch and leads to a
					// position request.
					String deviceId = infomation.getString("deviceId");
					String latitude = infomation.getString("latitude");
					String longitude = infomation.getString("longitude");
					int radius = infomation.getInt("radius");
					String time = infomation.getString("time");
					// The locally stored fence state decides the mode: 0 leaves the fence editable
					// around the car's last position, anything else shows the saved fence and the
					// live car. With no User nothing more happens.
					if (User.getUser() != null) {
						int fenceState = User.getUser().getFenceState();
						System.out.println("infomation:" + fenceState);
						if (fenceState == 0) {
							requestLoation();
						} else {
							// Sent before mLocation is filled in, but its reply runs later on the
							// same thread, after this method returns, so the line uses the saved
							// centre.
							requestCarLocation();

							geoFenceBean.setDeviceId(deviceId);
							geoFenceBean.setLatitude(latitude);
							geoFenceBean.setLongitude(longitude);
							geoFenceBean.setRadius(radius);
							geoFenceBean.setTime(time);
							mLocation.setRadius(radius);
							mLocation.setLatitude(Double
									.parseDouble(latitude));
							mLocation.setLongitude(Double
									.parseDouble(longitude));
							BMapDrawOverlay.drawLocationCircle(mBaiduMap,
									mLocation, mapZoom);
							// Brings the button image, the bar visibility and flag in line with
							// the stored state.
							setSwitchState();

						}
					}
				} else {
					// With no saved fence the car's last position seeds a new one.
					requestLoation();
				}
			} catch (Exception e) {
				e.printStackTrace();
				requestLoation();
			}
		}
	}

	/** 请求车辆当前位置信息 */
	private void requestCarLocation() {
		// The reply goes to analCarLocation.
		RequestDataTools.requestLocationdata(handler, this, 5);
	}

	/** 设置开关状态 */
	private void setSwitchState() {
		// setProgress redraws the circle through the listener. A longitude of "0" hides the bar
		// with INVISIBLE, which keeps its space in the layout.
		if (User.getUser() != null) {
			int fenceState = User.getUser().getFenceState();
			System.out.println("infomation:" + fenceState);

			if (!"0".equals(geoFenceBean.getLongitude())) {
				if (fenceState == 0) {
					GeoFenceActivity.this.setFence
							.setBackgroundResource(R.drawable.off_violcation_protect);
					this.setFence.setVisibility(View.VISIBLE);
					this.seekBarRelativeLayout.setVisibility(View.VISIBLE);
					// seekbar设置守护半径
					radius_seekBar.setProgress(geoFenceBean.getRadius());
					show_map_r.setText("当前防护半径："
							+ changeProgress(radius_seekBar.getProgress())
							+ "  Km");
					this.flag = 0;
				} else {
					GeoFenceActivity.this.setFence
							.setBackgroundResource(R.drawable.on_violcation_protect);
					this.setFence.setVisibility(View.VISIBLE);
					this.seekBarRelativeLayout.setVisibility(View.GONE);
							radius_seekBar.setProgress(geoFenceBean.getRadius());
							show_map_r.setText("当前防护半径："
									+ changeProgress(radius_seekBar.getProgress())
									+ "  Km");
							this.flag = 1;
				}
				} else {
					this.seekBarRelativeLayout.setVisibility(View.INVISIBLE);
				}
		}else {
			this.seekBarRelativeLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 改变seekbar进度
	 * 
	 * @param progress 当前进度
	 * @return 实际的半径值，单位为KM*
	 */
	private float changeProgress(int progress) {
		// Example: 2500 gives 2.5, shown as Km.
		return progress / 1000f;
	}
}
