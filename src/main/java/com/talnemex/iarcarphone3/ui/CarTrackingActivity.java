/*
 * Shows where the car last reported itself and where the phone is, on a Baidu map, and writes the
 * car's address with its straight-line distance from the phone. Two inputs run in parallel: the
 * car position request sent through RequestDataTools comes back to the handler and then
 * analLocation, while the phone fix from LocationClient reaches MyLocationListenner. Both store
 * their point in a field and call drawLocationInfo, which draws only once both points are set.
 * Whichever input arrives second therefore does the drawing. Reverse geocoding of the car point
 * runs separately and updates carAddress and the text banner when it returns.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.custom.AlwaysMarqueeTextView;
import com.talnemex.iarcarphone3.utils.BMapDrawOverlay;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.RequestDataTools;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位主界面 获取手机定位 调用百度api
 */

public class CarTrackingActivity extends BaseActivity implements OnGetGeoCoderResultListener {
	// 定位相关
	LocationClient mLocClient;
	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
	/**
	 * Listener instance that initMap registers with mLocClient, so phone fixes arrive here.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	// UI相关
	private Button requestLocButton;
	private BitmapDescriptor mCurrentMarker;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;
	/**
	 * Lets the listener act on only the first fix after a reset. The relocate button sets it back
	 * to true to accept one more fix.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	public LocationClient mLocationClient;

	private TextView title_text;
	String latitude;
	String longitude;
	String altitude;

	private AlwaysMarqueeTextView show_map_r;
	/**
	 * Starts at 14 and is overwritten each time a map gesture finishes. Every later moveCenter and
	 * draw call passes it, so redraws keep the zoom the user chose.
	 */
	private float mapZoom = 14;// 地图缩放

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartracking_layout);
		addActivity(this);
		mLocationClient = new LocationClient(getApplicationContext());
		// Asks for the car position with what = 1. The handler routes that reply to analLocation.
		RequestDataTools.requestLocationdata(handler, this, 1);
		initView();
	}

	@Override
	protected void initView() {
		show_map_r = (AlwaysMarqueeTextView) findViewById(R.id.map_R);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("实时跟踪");
		// 获取定位
		requestLocButton = (Button) findViewById(R.id.violcation_repositioning);
		requestLocButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 重新定位
				RequestDataTools.requestLocationdata(handler, CarTrackingActivity.this, 1);
				if (isGetPhoneloc) {
					BMapDrawOverlay.moveCenter(mBaiduMap, phoneLatLng, mapZoom);
				} else {
					mBaiduMap.clear();
					isFirstLoc = true;
					mLocClient.requestLocation();
				}
			}
		});

		initMap();
	}

	void initMap() {

		// 地图初始化
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.phone_location);
		mMapView = (MapView) findViewById(R.id.geofence_bmapView);
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		// 开启指南针
		mUiSettings.setCompassEnabled(true);
		// 关闭俯瞰手势
		mUiSettings.setOverlookingGesturesEnabled(false);
		mUiSettings.setRotateGesturesEnabled(true);
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);

		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// High-accuracy mode with GPS and bd09ll coordinates, the system the map's own LatLng
		// values use. start() must come before requestLocation().
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();
		// 监听地图缩放
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// Zoom is saved only when a change finishes, not on every intermediate frame.
				mapZoom = arg0.zoom;
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {

			}
		});

		// 初始化逆地理编码
		mSearch = GeoCoder.newInstance();
		// This activity receives the reverse geocoding results, in onGetReverseGeoCodeResult.
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Clearing the flag first means later fixes are ignored until the button resets it.
			// phoneLatLng is stored even for the error codes below; drawLocationInfo then screens
			// out a zero latitude.
			if (isFirstLoc) {
				isFirstLoc = false;
				phoneLatLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				System.out.println("手机位置：" + location.getLatitude() + ":::::"
						+ location.getLongitude());
				// The four listed type codes only show a toast and draw nothing. Any other code
				// goes on to drawing.
				switch (location.getLocType()) {
				case 0:
					MToast.show(context, "无效定位结果");
					break;
				case 63:
					MToast.show(context, "网络连接失败,请检查网络");
					break;
				case 67:
					MToast.show(context, "离线定位失败");
					break;
				case 68:
					MToast.show(context, "网络请求失败,请检查网络");
					break;
				default:
					drawLocationInfo();
					break;

				}

			}
		}
	}

	@Override
	protected void refresh(String... value) {

	}

	@Override
	protected void skip(Activity nowa, Class<?> toa) {

	}

	private void convertPoint() {
		// Asynchronous: the address arrives later in onGetReverseGeoCodeResult, after
		// drawLocationInfo has already run with the previous carAddress.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(geoPointcar));
	}

	/**
	 * Set by drawLocationInfo. It decides whether the relocate button only recenters and whether
	 * the banner includes a distance.
	 */
	private boolean isGetPhoneloc;// 是否获取到手机位置
	private LatLng geoPointcar;// 汽车对应的经纬度
	private GeoCoder mSearch = null;
	private LatLng phoneLatLng;
	private String carAddress;

	/**
	 * 处理消息 分析消息
	 */
	private void analLocation(Message resultMsg) {

		String result = resultMsg.getData().getString("result");
		System.out.println("msg:" + result);
		if (result.contains("ConnectTimeoutException")) {
			MToast.show(context, "请求数据失败,请检查网络");
		} else if (result.contains("java.net.SocketTimeoutException")) {
			MToast.show(context, "请求数据失败,请稍后再试!");
		}

		else if (result != null && result.length() > 0) {
			try {
				JSONObject resultObj = new JSONObject(result);

				// Expected reply: a boolean "success" plus an "infomation" object holding
				// latitude, longitude and altitude strings and "add_time".
				boolean success = resultObj.getBoolean("success");
				JSONObject infor = null;
				if (success) {
					// 获取到车辆位置
					infor = resultObj.getJSONObject("infomation");
					altitude = infor.getString("altitude").trim();
					latitude = infor.getString("latitude").trim();
					longitude = infor.getString("longitude").trim();
					String addTime =infor.getString("add_time");
					// All three values "xyz", or all three empty, means no car position: nothing
					// is moved or drawn, but the time toast below still shows.
					if ((altitude.equals("xyz") && latitude.equals("xyz") && longitude
							.equals("xyz"))
							|| ((altitude.equals("") && latitude.equals("") && longitude
									.equals("")))) {

					} else {
						geoPointcar = new LatLng(Double.parseDouble(latitude),
								Double.parseDouble(longitude));
						LatLng point = new LatLng(Double.parseDouble(latitude),
								Double.parseDouble(longitude));
						// Order: center on the car, start the address lookup, then draw with
						// whatever phone point is already known.
						BMapDrawOverlay.moveCenter(mBaiduMap, point, mapZoom);
						convertPoint();
						// 画出实践跟踪范围和范围内的车
						drawLocationInfo();
					}
					MToast.show(this, "定位时间:"+addTime);
				} else {
					if (!isFinishing()) {
						// On failure a non-cancelable dialog appears unless the activity is
						// closing. "继续开始" sends the same what = 1 request again, which comes back
						// through this method; "取消" closes the screen.
						new AlertDialog.Builder(this).setTitle("gps 状态")
								.setMessage("gps当前无法跟踪")
								.setNegativeButton("继续开始", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										RequestDataTools
												.requestLocationdata(handler, CarTrackingActivity.this, 1);
									}
								}).setNeutralButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).setCancelable(false).show();
					}
				}

			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 画出地图哟 汽车位置， 当前位置， 离汽车距离直线。
	 */
	private void drawLocationInfo() {

		// Returns without drawing until both the phone fix and the car reply have arrived.
		if (phoneLatLng != null && geoPointcar != null) {
			ArrayList<LatLng> point = new ArrayList<LatLng>();
			BDLocation location = new BDLocation();
			point.clear();
			// 加上手机的位置
			point.add(phoneLatLng);
			point.add(geoPointcar);
			LogUtils.d("phoneLatLng:"+ phoneLatLng.latitude);
			LogUtils.d("geoPointcar:"+ geoPointcar.latitude);
			// A phone latitude of 0 or Double.MIN_VALUE counts as no fix. In that case only the
			// car is marked and a retry toast is shown.
			if (phoneLatLng.latitude != Double.MIN_VALUE && phoneLatLng.latitude != 0) {
				location.setLatitude(phoneLatLng.latitude);
				location.setLongitude(phoneLatLng.longitude);
				isGetPhoneloc = true;
				// 画出手机位置 定位精度圈
				BMapDrawOverlay.drawLocationCircle(mBaiduMap, location, mapZoom);
				// 画出手机位置直接和汽车的位置最短距离线
				BMapDrawOverlay.drawLine(mBaiduMap, point, true, mapZoom);
				// 画出车辆标注
				BMapDrawOverlay.drawMark(mBaiduMap, geoPointcar,
						R.drawable.car_location, 0);
				// 画出手机标标注
				BMapDrawOverlay.drawMark(mBaiduMap, phoneLatLng,
						R.drawable.phone_location, 0);
			} else {
				isGetPhoneloc = false;
				location.setLatitude(geoPointcar.latitude);
				location.setLongitude(geoPointcar.longitude);
				BMapDrawOverlay.moveCenter(mBaiduMap, geoPointcar, mapZoom);
				BMapDrawOverlay.drawMark(mBaiduMap, geoPointcar,
						R.drawable.car_location, 0);
				MToast.show(context, "获取手机位置失败，请尝试重新定位");

			}
			// Uses the last address stored by the geocoder, which may still be from the previous
			// lookup.
			showCarAddress(carAddress);
		}

	}

	/**
	 * 显示车的位置，如果手机位置获取成功 显示距离手机多远
	 * 
	 */

	private void showCarAddress(String address) {
		String addressInfo = null;
		if (isGetPhoneloc) {
			// DistanceUtil gives metres, which are divided by 1000 and shown to two decimals. For
			// example, 12345.6 m becomes 12.3456 and then "12.35" km.
			addressInfo = "汽车当前位置：" + address
					+ "附近，距离手机大概"
					+ String.format("%.2f", DistanceUtil.getDistance(phoneLatLng, geoPointcar) /1000)+ "公里";

		} else {
			addressInfo = "汽车当前位置：" + address + "附近";
		}
		if (show_map_r !=null) {
			show_map_r.setVisibility(View.VISIBLE);
			show_map_r.setText(addressInfo);
		}
	}

	@Override
	protected void onPause() {
		// Forwards the lifecycle to the MapView, which the Baidu SDK requires.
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
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Setting this to null makes late listener callbacks return at the null check in
		// onReceiveLocation.
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * 处理消息
	 */

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only what = 1, the car position reply, is handled; other codes are ignored.
			switch (msg.what) {

			case 1:// 实时定位
				analLocation(msg);
				break;
			default:
				break;
			}
		}
	};


	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			// On a failed lookup the banner shows a placeholder and carAddress keeps its old
			// value.
			showCarAddress("暂时无法定位");
			return;
		} 
			ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
			// Province, city, district, street and number are joined without separators.
			carAddress = addressDetail.province + addressDetail.city+ addressDetail.district
					+ addressDetail.street+ addressDetail.streetNumber;
			MLog.e(result.error+"反编译位置："+carAddress);
		showCarAddress(carAddress);
	
	}

}
