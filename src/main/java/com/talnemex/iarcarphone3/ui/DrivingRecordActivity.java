/*
 * Shows one day's driving track for the logged-in user's device on a Baidu map and lets the user
 * replay it, pick another date, share a snapshot and re-centre the map. Server requests go out
 * through RequestData.postData, and their replies come back on the main-thread handler, tagged by
 * message code: 1 carries the track, 2 the track-switch update and 3 the car's location. The
 * playback thread posts 4 for each new step and 5 when playback ends or is reset. The track parsed
 * from reply 1 is kept in points, and the playback thread copies it step by step into playPoints
 * for redrawing. Menu choices come back through onActivityResult under request code 1.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.custom.AlwaysMarqueeTextView;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.model.User;
import com.talnemex.iarcarphone3.tools.DialogManager;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.BMapDrawOverlay;
import com.talnemex.iarcarphone3.utils.ImageUtil;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.talnemex.iarcarphone3.utils.RequestDataTools;
import com.talnemex.iarcarphone3.utils.ScreenUtil;
import com.talnemex.iarcarphone3.utils.ShareUtil;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：行车记录
 */
public class DrivingRecordActivity extends BaseActivity implements View.OnClickListener {
    private MapView drivingMap; // 地图控件
    private BaiduMap drivingBaiduMap; // 地图
    private AlwaysMarqueeTextView show_map_r; // 一直滚动的文本控件
    private Button drivingPlayRecord; // 播放路线
    private Button drivingStateSwitch; // 行车轨迹上传状态
    private Button drivingRepositioning; // 重定位
    private Button titleMore; // 加号
    private TextView title_text; // 标题

    private UiSettings mUiSettings; // 地图设置
    /**
     * Null until playback first starts, and set back to null by initplayThread; playRecord relies
     * on this to decide between toggling the existing thread and starting a new one.
     */
    private playThread thread; // 播放路线线程

    /**
     * Replaced by a new list on each successful track reply, holding only pairs whose two values
     * are both non-zero; read by the playback thread and by the re-centre button.
     */
    private List<LatLng> points; // 总数据
    /**
     * Grows by one point per playback step and is redrawn on message 4; the first playThread
     * creates it and each later one empties it.
     */
    private List<LatLng> playPoints; // 绘制点数据

    /**
     * Root of the inflated layout, kept so share can find the screenshot overlay inside it.
     */
    private View layutView;

    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL; // 地图定位模式
    private BitmapDescriptor mCurrentMarker; // 地图定位标记

    LocationClient mLocClient; // 定位服务客户端
    RadioGroup.OnCheckedChangeListener radioButtonListener = null;


    /**
     * Extreme points of the current track, found in Trajectory: left and right hold the pairs with
     * the smallest and largest second value, up and bottom those with the smallest and largest
     * first value.
     */
    private LatLng leftLatlng; // 四个边的坐标
    private LatLng rightLatlng;
    private LatLng upLatlng;
    private LatLng bottomLatlng;
    private LatLng centerLatlng; // 屏幕中心点坐标
    /**
     * Updated whenever the user finishes moving the map and overwritten by Trajectory's
     * distance-based choice, so redraws and re-centring use the current zoom.
     */
    private float mapZoom = 14.0F; // 默认地图缩放级别
    private DialogManager dialogManager;
    /**
     * Running extremes while Trajectory scans a reply: rangeMinLon and rangeMaxLon track the
     * second value of each pair, rangeMinLat and rangeMaxLat the first; 0.0 means not yet seeded.
     */
    private double rangeMinLon;
    private double rangeMaxLon;
    private double rangeMinLat;
    private double rangeMaxLat;

    /**
     * Runs on the main thread, so every view and map change triggered by network replies or by the
     * playback thread goes through here, chosen by msg.what.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1: // 获取行车轨迹
                    Trajectory(msg);
                    break;

                case 2: // 更新行车轨迹状态

                    // The reply counts as a success if its text contains "true" anywhere. onClick
                    // has already written the new state into User, so the button image changes
                    // only once the server answers.
                    String result = msg.getData().getString("result");
                    MLog.e("更新行车轨迹状态：" + result);
                    if (result.contains("true")) {
                        if (User.getUser() != null) {
                            int status = User.getUser().getTrackState();
                            if (status == 0) {
                                drivingStateSwitch.setBackgroundResource(R.drawable.driving_off);
                                Toast.makeText(DrivingRecordActivity.this, "已关闭行车轨迹", 100).show();
                            } else {
                                drivingStateSwitch.setBackgroundResource(R.drawable.driving_on);
                                Toast.makeText(DrivingRecordActivity.this, "已开启行车轨迹", 100).show();
                            }
                        }
                    }
                    break;

                case 3: // 定位请求

                    try {
                        String res = msg.getData().getString("result");
                        MLog.d("定位：", res);
                        // A result containing a timeout exception name is treated as no network:
                        // the default text is drawn and no JSON parsing is attempted.
                        if (res.contains("ConnectTimeoutException") || res.contains("java.net.SocketTimeoutException")) {
                            MToast.showShort(DrivingRecordActivity.this, R.string.no_network_connection);
                            BMapDrawOverlay.drawDefaultText(drivingBaiduMap);
                        } else {
                            if (res != null && res.length() > 0) {
                                JSONObject jsonObj = new JSONObject(res);
                                boolean success = jsonObj.getBoolean("success");
                                if (success) {
                                    // Expects infomation to be an object whose latitude and
                                    // longitude are numeric strings; the car is centred at the
                                    // current mapZoom and marked with the start icon. Any parse
                                    // failure falls into the catch below, which draws the default
                                    // text.
                                    JSONObject obj = jsonObj.getJSONObject("infomation");
                                    String latitude = obj.getString("latitude");
                                    String longitude = obj.getString("longitude");
                                    LatLng ll = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                                    BMapDrawOverlay.moveCenter(drivingBaiduMap, ll, mapZoom);
                                    BMapDrawOverlay.drawMark(drivingBaiduMap, ll, R.drawable.icon_st, 0);

                                } else {
                                    MToast.show(context, "暂时无法获取汽车位置", 3000);
                                    BMapDrawOverlay.drawDefaultText(drivingBaiduMap);
                                }

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        BMapDrawOverlay.drawDefaultText(drivingBaiduMap);
                    }
                    break;
                case 4:
                    // Redraws the whole growing playback path each step; drawLine ignores it until
                    // playPoints holds more than two points, so nothing appears for the first two
                    // steps.
                    MLog.d("回放点大小：", playPoints.size() + "");
                    drawLine(playPoints, mapZoom);
                    break;
                case 5:
                    // Restores the idle play image after playback ends or is reset.
                    drivingPlayRecord.setBackgroundResource(R.drawable.driving_playrecord_off);
                    break;
            }
        }

    };

    // 查看历史轨迹弹窗确定监听
    private View.OnClickListener dateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The chosen date is read from DialogManager's static date field and shown in the
            // marquee before the checks below decide whether to request it.
            show_map_r.setText("当前查看的日期 " + DialogManager.date);
            String dateTitle = DialogManager.date;
            if (LoginUser.getLoginUser() != null) {
                LogUtils.e(LoginUser.getLoginUser().toString());
                if (!TextUtils.isEmpty(LoginUser.getLoginUser().getRegistertime())) {
                    // When compareDate of the chosen date against the registration time returns a
                    // positive value, no request is sent; with no registration time recorded, any
                    // date is requested.
                    int i = TimeUtils.compareDate(TimeUtils.parseDate(dateTitle), TimeUtils.parseDate(LoginUser.getLoginUser().getRegistertime()));
                    LogUtils.d(i + "");
                    if (i > 0) {
                        MToast.show(context, "当天没有行驶记录", 3000);
                    } else {
                        request(dateTitle);
                    }
                } else {
                    request(dateTitle);
                }
            } else {
                // Without a logged-in user nothing is requested, only the message is shown.
                MToast.show(context, "当天没有行驶记录", 3000);
            }
            // The dialog is dismissed on every branch, including those that send no request.
            dialogManager.getAlertDialog().dismiss();

        }
    };

    @Override
    protected void refresh(String... params) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layutView = View.inflate(context, R.layout.activity_drivingrecord_layout, null);
        setContentView(layutView);
        addActivity(this);
        this.initView();
        // Loads today's track straight away; this must come after initView because the reply
        // handler writes to the views and map that initView sets up.
        request(TimeUtils.getSystemDate());

    }

    @Override
    protected void initView() {

        drivingPlayRecord = (Button) findViewById(R.id.drivingPlayRecord);
        // Made visible only when a track reply with entries arrives, and hidden again if too few
        // usable points remain.
        drivingPlayRecord.setVisibility(View.GONE); // 先隐藏
        drivingPlayRecord.setOnClickListener(this);
        drivingStateSwitch = (Button) findViewById(R.id.drivingStateSwitch);
        drivingStateSwitch.setVisibility(View.GONE);
        drivingRepositioning = (Button) findViewById(R.id.drivingRepositioning);
        drivingRepositioning.setOnClickListener(this);
        drivingMap = (MapView) findViewById(R.id.drivingMap);
        titleMore = (Button) findViewById(R.id.title_more);
        titleMore.setVisibility(View.VISIBLE);
        titleMore.setOnClickListener(this);
        drivingBaiduMap = drivingMap.getMap();
        show_map_r = (AlwaysMarqueeTextView) findViewById(R.id.map_R);
        // A default SimpleDateFormat gives the current date and time in the locale's short
        // pattern; the date dialog later replaces this text.
        show_map_r.setText("当前行驶足迹日期" + "   " + new SimpleDateFormat().format(new Date()));
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("行车轨迹");

        // 设置地图UI事件
        mUiSettings = drivingBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true); // 设置地图指南针可用
        mUiSettings.setOverlookingGesturesEnabled(false); // 禁止所有的俯角手势
        mUiSettings.setRotateGesturesEnabled(true); // 允许旋转
        mUiSettings.setScrollGesturesEnabled(true); // 允许所有的拖动手势
        mUiSettings.setZoomGesturesEnabled(true);  // 允许缩放

        // 开启定位图层
        drivingBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, null));

        drivingBaiduMap.setMyLocationEnabled(true); // 设置地图允许定位

        // 地图状态改变监听
        drivingBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
                // Remembering the zoom after each pan or pinch lets playback redraws and
                // re-centring keep the user's zoom instead of resetting to the default.
                mapZoom = arg0.zoom;
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {
            }
        });

    }

    /*
     * 请求服务器行车轨迹数据
     */
    private void request(String date) {

        // Nothing is sent without a logged-in user, so the map stays as it is.
        LoginUser user = LoginUser.getLoginUser();
        if (user != null) {
            String deviceId = user.getDeviceId();
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("deviceId", deviceId); // 设备ID
            if (date != null) {
                params.addQueryStringParameter("date", date);
            } else {
                // 获取当时系统时间
                params.addQueryStringParameter("date", TimeUtils.getSystemDate());
            }

            // The reply is delivered to handler as message 1 and parsed by Trajectory; the string
            // is the loading text shown while the request runs.
            RequestData.postData(params, handler, 1, this,
                    RequestData.server + "Trajectory", "正在努力加载中", true);

        }

    }

    /*
     * 判断用户当前的轨迹状态开关
     */
    private void updateSwitchState() {
        // Track state 0 shows the off image; any other value shows the on image.
        if (User.getUser() != null) {
            int status = User.getUser().getTrackState();
            if (status == 0) {
                drivingStateSwitch.setBackgroundResource(R.drawable.driving_off);
            } else {
                drivingStateSwitch.setBackgroundResource(R.drawable.driving_on);
            }
        }

    }

//############################################ 处理行车轨迹返回处理数据 ###############################################

    private void Trajectory(Message msg) {
        try {
            // A null result throws at the contains check and lands in the catch at the end, which
            // hides the play button and draws the default text.
            String res = msg.getData().getString("result");
            MLog.d("行车轨迹：" + res);
            if (res.contains("ConnectTimeoutException") || res.contains("java.net.SocketTimeoutException")) {
                MToast.showShort(DrivingRecordActivity.this, R.string.no_network_connection);
                BMapDrawOverlay.drawDefaultText(drivingBaiduMap);
            } else {
                if (res != null && res.length() > 0) {
                    JSONObject t_obj = new JSONObject(res); // 转换json对象
                    // A reply whose success is false leaves the map and button unchanged.
                    boolean success = t_obj.getBoolean("success");
                    if (success) {
                        // Each successful reply builds a new list, so the previous date's points
                        // are dropped; a playback thread already looping keeps its own iterator
                        // over the old list.
                        JSONArray info = t_obj.getJSONArray("infomation");
                        points = new ArrayList<LatLng>();
                        points.clear(); // 先清空数据
                        if (info.length() != 0) {
                            for (int i = 0; i < info.length(); i++) {
                                // Set for every element, and undone below when fewer than three
                                // usable points remain.
                                drivingPlayRecord.setVisibility(View.VISIBLE);
                                // Each element is a two-value array; brackets and quotes are
                                // stripped from its text and the rest is split on the comma, so
                                // ["31.2","121.5"] gives 31.2 as lng and 121.5 as lat, passed to
                                // LatLng in that order.
                                String pointText = info.get(i).toString().replace("[", "").replace("\"", "").replace("]", "");
                                double lng = Double.parseDouble(pointText.split(",")[0]);
                                double lat = Double.parseDouble(pointText.split(",")[1]);
                                // The extents are reset at the first element; the two checks below
                                // then seed them from the first pair whose values are both
                                // non-zero, using 0.0 as the unset marker.
                                if (i == 0) {
                                    // 算出最值为0
                                    rangeMinLon = 0.0;
                                    rangeMinLat = 0.0;
                                    rangeMaxLon = 0.0;
                                    rangeMaxLat = 0.0;
                                }

                                // Seeds the second-value range and the left and right points from
                                // the first usable pair.
                                if (rangeMinLon == 0.0 && lng != 0.0 && lat != 0.0) {
                                    MLog.d("初始化", lat + "");
                                    rangeMinLon = lat; // 初始化最小经度
                                    rangeMaxLon = lat;
                                    leftLatlng = new LatLng(lng, lat); // 初始化左边坐标
                                    rightLatlng = new LatLng(lng, lat); // 初始化右边坐标
                                }
                                // Seeds the first-value range and the up and bottom points in the
                                // same way.
                                if (rangeMinLat == 0.0 && lng != 0.0 && lat != 0.0) {
                                    MLog.d("初始化-->", lng + "");
                                    rangeMinLat = lng; // 初始化最小纬度
                                    rangeMaxLat = lng;
                                    upLatlng = new LatLng(lng, lat); // 初始化上面坐标
                                    bottomLatlng = new LatLng(lng, lat); // 初始化下面坐标
                                }

                                // Each of the next four checks keeps a running extreme together
                                // with the pair that produced it; a pair with either value 0.0
                                // never takes part.
                                if (rangeMinLon > lat && lng != 0.0 && lat != 0.0) { // 比较最小经度
                                    rangeMinLon = lat;
                                    leftLatlng = new LatLng(lng, lat); // 更新左边坐标
                                }

                                if (rangeMaxLon < lat && lng != 0.0 && lat != 0.0) { // 比较最大经度
                                    rangeMaxLon = lat;
                                    rightLatlng = new LatLng(lng, lat); // 更新右边坐标
                                }

                                MLog.d("默认：：：：", lng + "");

                                if (rangeMinLat > lng && lng != 0.0 && lat != 0.0) { // 比较最小纬度
                                    MLog.e("原来；", rangeMinLat + "");
                                    rangeMinLat = lng;
                                    MLog.e("现在；", rangeMinLat + "");
                                    upLatlng = new LatLng(lng, lat); // 更新上面坐标
                                }

                                if (rangeMaxLat < lng && lng != 0.0 && lat != 0.0) { // 比较最大纬度
                                    MLog.e("原来---》", rangeMaxLat + "");
                                    rangeMaxLat = lng;
                                    bottomLatlng = new LatLng(lng, lat); // 更新下面坐标
                                    MLog.e("现在---》", rangeMaxLat + "");
                                }

                                // Pairs with a zero value are left out of the track entirely, so
                                // they are neither drawn nor played.
                                if (lng != 0.0 && lat != 0.0) {
                                    points.add(new LatLng(lng, lat));
                                }

                            }

                            // Two or fewer usable points count as no track: overlays are cleared,
                            // playback is hidden and the car's location is requested instead,
                            // which comes back as message 3.
                            if (points.size() <= 2) {
                                Toast.makeText(this, "当天没有行驶轨迹", 100).show();
                                show_map_r.append(" 暂无行驶轨迹");
                                if (drivingBaiduMap != null) { // 清除覆盖物
                                    drivingBaiduMap.clear();
                                }
                                drivingPlayRecord.setVisibility(View.GONE); // 点太少不播放

                                requestLocationdata(); // 请求定位
                                return;
                            }

                            // 算出中心点
                            double distances;
                            // The wider of the two spans, measured in metres by DistanceUtil
                            // between its extreme points, sets both the distance used for zoom and
                            // the centre, which is the midpoint of that span's two points.
                            double distancel = DistanceUtil.getDistance(leftLatlng, rightLatlng);
                            double distanceu = DistanceUtil.getDistance(upLatlng, bottomLatlng);
                            if (distancel > distanceu) {
                                distances = distancel;
                                centerLatlng = new LatLng((leftLatlng.latitude + rightLatlng.latitude) / 2, (leftLatlng.longitude + rightLatlng.longitude) / 2);
                            } else {
                                distances = distanceu;
                                centerLatlng = new LatLng((upLatlng.latitude + bottomLatlng.latitude) / 2, (upLatlng.longitude + bottomLatlng.longitude) / 2);
                            }
                            MLog.d("最小经度", leftLatlng.latitude + "。。。。。" + leftLatlng.longitude);
                            MLog.d("最大经度", rightLatlng.latitude + "。。。。。" + rightLatlng.longitude);
                            MLog.d("中点", centerLatlng.latitude + "。。。。。" + centerLatlng.longitude);

                            // 按距离（公里）选择缩放级别
                            int dis = (int) (distances / 1000);
                            MLog.d("距离", distances + "");
                            MLog.d("距离/1000", dis + "");

                            if (dis >= 8 && dis < 15) {
                                MLog.d("比例", "13:2公里");
                                mapZoom = 13f;
                            } else if (dis >= 15 && dis < 40) {
                                MLog.d("比例", "12:5公里");
                                mapZoom = 12f;
                            } else if (dis >= 40 && dis < 110) {
                                MLog.d("比例", "11:10公里");
                                mapZoom = 11f;
                            } else if (dis >= 110) {
                                MLog.d("比例", "10:20公里");
                                mapZoom = 10f;
                            } else {
                                MLog.d("比例", "14:1公里");
                                mapZoom = 14f;
                            }

                            // 画路线
                            drawLine(points, mapZoom);

                            // 移动到合适的位置，设置缩放级别
                            BMapDrawOverlay.moveCenter(drivingBaiduMap, centerLatlng, mapZoom);

                        } else {
                            // An empty infomation array takes the same path as a too-short track.
                            Toast.makeText(this, "当天没有行驶轨迹", 100).show();
                            show_map_r.append(" 暂无行驶轨迹");
                            if (drivingBaiduMap != null) { // 清除覆盖物
                                drivingBaiduMap.clear();
                            }

                            drivingPlayRecord.setVisibility(View.GONE);
                            // 请求定位
                            requestLocationdata();
                        }

                    }

                }
            }
        } catch (Exception e) {
            // Any parsing failure, such as a missing or non-numeric value, ends here; points may
            // already hold the pairs read before the failure.
            drivingPlayRecord.setVisibility(View.GONE);
            BMapDrawOverlay.drawDefaultText(drivingBaiduMap);
            e.printStackTrace();
        }
    }

//################################################### 播放轨迹 ######################################################

    private void playRecord() { // 播放线程
        // With no thread yet, the first call throws and the catch starts a fresh playback;
        // otherwise the button toggles between pausing and resuming the existing thread.
        try {
            MLog.d("进来了" + thread.isWaitFlag());
            // waitFlag true means playing; clearing it makes run pause after its current 200 ms
            // step, not immediately.
            if (thread.isWaitFlag()) { // 暂停线程
                thread.waitFlag = false;
                drivingPlayRecord.setBackgroundResource(R.drawable.driving_playrecord_off);

            } else { // 启动线程
                // Resuming sets waitFlag again and wakes the run loop blocked in pause.
                thread.awake(); // 唤醒线程
                drivingPlayRecord.setBackgroundResource(R.drawable.driving_playrecord_on);
            }

        } catch (NullPointerException e) {
            // 线程尚未创建时新建并启动
            MLog.e("播放线程", e.toString());
            drivingPlayRecord.setBackgroundResource(R.drawable.driving_playrecord_on);
            // A new playThread empties playPoints in its constructor, so playback always restarts
            // from the first point.
            thread = new playThread();
            thread.start();

        }
    }

    /*
     * 线程结束或者重置
     */
    private void initplayThread() {
        // Dropping the reference makes the next play press start a new thread; the button reset
        // goes through the handler because this also runs on the playback thread.
        thread = null;
        Message m = new Message();
        m.what = 5;
        handler.sendMessage(m);
    }

    class playThread extends Thread {
        /**
         * True while playing; false asks run to block in pause at its next step.
         */
        private boolean waitFlag = true;

        public playThread() {
            // playPoints is shared by every playback thread: the first one creates it and later
            // ones empty it before starting.
            if (playPoints == null) {
                playPoints = new ArrayList<LatLng>();
                waitFlag = true; // 唤醒状态
            } else {
                playPoints.clear();
            }

        }

        /**
         * @category 暂停
         */
        public synchronized void pause() {
            try {
                MLog.e("暂停");
                // Blocks on this thread's own monitor until awake() calls notifyAll, or until the
                // thread is stopped by interrupt(). The caller must hold the lock, which
                // synchronized provides.
                wait();
            } catch (InterruptedException ie) {
                // After an interrupt waitFlag is still false, which run treats as a stop.
                ie.printStackTrace();
            }
        }

        /**
         * @category 唤醒
         */
        public synchronized void awake() {
            // The flag is set before notifying, so run sees it set when it wakes and carries on
            // instead of returning.
            waitFlag = true;
            MLog.d("继续..");
            notifyAll();

        }

        /**
         * 检查播放状态
         *
         * @return
         */
        public boolean isWaitFlag() {
            return waitFlag;
        }

        @Override
        public void run() {
            // Copies the track into playPoints one point at a time and posts message 4 after each
            // so the main thread redraws the path; at 200 ms per step, a 100-point track plays for
            // about 20 seconds, and a completed run ends in initplayThread.
            int i = 0;
            // When no track was loaded, the thread ends at once without calling initplayThread.
            if (points != null) {
                for (LatLng l : points) {
                    playPoints.add(l);
                    Message m = new Message();
                    m.what = 4;
                    handler.sendMessage(m);
                    MLog.d("运行中....");
                    MLog.e(i + "");
                    i++;
                    try {// 解决ui渲染问题
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return; // 已停止：不再绘制，也不重置按钮和线程引用
                    }

                    // Pausing is checked only here, after each step's sleep.
                    if (!waitFlag) {
                        this.pause();
                        if (!waitFlag) {
                            return; // 暂停中被停止（未经awake唤醒）
                        }
                    }

                }
                // 线程结束后重置按钮和数据
                initplayThread();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The playback thread, running or paused, is stopped here. Messages already queued to the
        // handler are left in place.
        if (thread != null) {
            thread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * 请求定位
     *
     */
    private void requestLocationdata() {
        // The location reply comes back as message 3.
        RequestDataTools.requestLocationdata(handler, this, 3);
    }

    /*
     * 请求服务器更新用户轨迹状态数据
     */
    private void UpdateTrackState(int state) {
        // Only sent with a logged-in user; onClick writes the new state into User whether or not a
        // request goes out.
        LoginUser user = LoginUser.getLoginUser();
        if (user != null) {
            String deviceId = user.getDeviceId();
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("deviceId", deviceId); // 设备ID
            params.addQueryStringParameter("TrackState", state + ""); // 轨迹状态


            // The reply arrives as message 2.
            RequestData.postData(params, handler, 2, this,
                    RequestData.server + "UpdateUser", "正在设置中", true);

        }
    }

    // ############################### 画路线 ###################################
    private void drawLine(List<LatLng> points, float mapZoom) {
        // The parameters shadow the fields, so message 4 draws the partial playPoints while
        // Trajectory draws the full track; three or more points are needed for anything to be
        // drawn.
        if (points.size() > 2 && points != null) {
            // 画轨迹线
            BMapDrawOverlay.drawLine(drivingBaiduMap, points, true, mapZoom);
            // 画起点
            BMapDrawOverlay.drawMark(drivingBaiduMap, points.get(0), R.drawable.icon_st, 0f);
            // 画终点
            BMapDrawOverlay.drawMark(drivingBaiduMap, points.get(points.size() - 1), R.drawable.icon_en, 0f);
        }


    }

    @Override
    protected void skip(Activity act, Class<?> cls) {
        // Starts the target under request code 1 so its result returns to onActivityResult; the
        // extra carries a fixed string.
        Intent intent = new Intent();
        intent.setClass(act, cls);
        intent.putExtra("ss", "dddd");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes from the menu: 1 opens the date picker, 2 shares a snapshot and 3 toggles
        // playback.
        if (requestCode == 1) {
            switch (resultCode) {
                case 1:
                    // Any running or paused playback is stopped and loses its reference before a
                    // new date is loaded.
                    if (thread != null) {
                        thread.interrupt();
                    }
                    // An interrupted thread returns without resetting itself, so the reset is done
                    // here by clearing the reference and posting message 5 for the button.
                    initplayThread();
                    // A new DialogManager is built each time; dateClickListener closes it through
                    // getAlertDialog.
                    dialogManager = new DialogManager(this);
                    dialogManager.dateDialog(dateClickListener,
                            "查看历史轨迹", "立即搜索");
                    break;
                case 2:
                    share();
                    break;
                case 3:
                    playRecord();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewid = v.getId();
        switch (viewid) {
            case R.id.drivingPlayRecord: // 播放轨迹
                playRecord();
                break;
            case R.id.drivingStateSwitch: // 行车轨迹开关

                // The userComType preference, true by default, marks a guest, who may not change
                // the track state.
                if (PreferenceUtils.getBoolValue("userComType", true)) {
                    MToast.show(context, "本功能暂不对游客开放", 1500);
                    return;
                }

                if (User.getUser() != null) {
                    int status = User.getUser().getTrackState();
                    // The local User state is flipped right after the request is sent, without
                    // waiting for the reply.
                    if (status == 1) { // 关闭开关
                        UpdateTrackState(0);
                        User.getUser().setTrackState(0);
                    } else { // 开启开关
                        UpdateTrackState(1);
                        User.getUser().setTrackState(1);
                    }
                }

                break;
            case R.id.drivingRepositioning:// 重定位到行车点
                if (points == null || points.size() == 0) {
                    requestLocationdata(); // 请求定位
                } else {
                    // Centres on the middle point by index, not on the geometric centre; for
                    // example, 9 points gives index 4.
                    BMapDrawOverlay.moveCenter(drivingBaiduMap, points.get((points.size() / 2)), mapZoom); // 移动到中心点
                }

                break;
            case R.id.title_more:
                skip(this, MenuActivity.class);
                break;

            default:
                break;
        }
    }

//##################################################### 截屏分享 #######################################################

    private void share() {
        if (drivingBaiduMap != null) {
            // The snapshot arrives asynchronously and is set as the background of the
            // screenShot_img overlay, so the screen capture taken next includes the map image. The
            // background is cleared after the share call, while the overlay stays visible.
            drivingBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    RelativeLayout screen_img = (RelativeLayout) layutView.findViewById(R.id.screenShot_img);
                    screen_img.setVisibility(View.VISIBLE);
                    screen_img.setBackgroundDrawable(ImageUtil.bitmapToDrawable(snapshot)); // 截图设置背景
                    layutView.postInvalidate();
                    ScreenUtil.saveToSD(ScreenUtil.screenShot(DrivingRecordActivity.this)); // 保存截图数据
                    ShareUtil.baiduShare(DrivingRecordActivity.this);
                    screen_img.setBackgroundColor(Color.TRANSPARENT);
                }
            });

        } else {
            // Without a map, sharing goes ahead with no new screenshot saved.
            ShareUtil.baiduShare(DrivingRecordActivity.this);
        }
    }

}
