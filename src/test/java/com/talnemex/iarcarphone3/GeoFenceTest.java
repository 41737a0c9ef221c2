/*
 * Checks the geofence screen against StandInServer through the state of its map. The location
 * data's latitude is the circle's centre and its accuracy is the radius in metres, which the label
 * shows in km. An off fence starts around the car at 1000 m, with a seek bar that steps the
 * radius. An on fence is drawn at its stored centre and radius, with the bar hidden and a polyline
 * from the car. The last test checks the picture the car screen shares.
 */
package com.talnemex.iarcarphone3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.model.User;
import com.talnemex.iarcarphone3.ui.GeoFenceActivity;
import com.talnemex.iarcarphone3.ui.LoveCarActivity;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.talnemex.iarcarphone3.utils.ScreenUtil;

import standin.StandInServer;

/** The geofence: seen on the map with the car, its radius set, switched on and off, re-centred, shared. */
@RunWith(IarcarTestRunner.class)
public class GeoFenceTest {

    @BeforeClass
    public static void startServer() {
        // Started before any test of the class.
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppHost.reset();
        // Each test starts from a reset app with a logged-in user whose car reports latitude
        // 30.2741.
        AppHost.login();
    }

    static BaiduMap map(GeoFenceActivity a) {
        // The map object behind the screen's MapView; the tests read its location data, overlays
        // and status.
        return ((MapView) a.findViewById(R.id.geofence_bmapView)).getMap();
    }

    static String label(GeoFenceActivity a) {
        return ((TextView) a.findViewById(R.id.map_R)).getText().toString();
    }

    static PolylineOptions line(GeoFenceActivity a) {
        // Returns the first polyline among the map's overlays, or null until one is added. A
        // polyline appears once the car is tracked.
        for (OverlayOptions o : map(a).overlays()) if (o instanceof PolylineOptions) return (PolylineOptions) o;
        return null;
    }

    @Test
    public void anOffFenceStartsAroundTheCarAndItsRadiusStepsBy100DownTo100() {
        GeoFenceActivity fence = Robolectric.buildActivity(GeoFenceActivity.class).setup().get();
        // The circle is there once location data is set.
        AppHost.waitFor("the circle", () -> map(fence).getLocationData() != null);
        MyLocationData circle = map(fence).getLocationData();
        assertEquals(30.2741, circle.latitude, 1e-9);
        assertEquals(1000f, circle.accuracy, 0);
        assertEquals("当前防护半径：1.0  Km", label(fence));

        // Each up click adds 100 m: 1000 becomes 1100, shown as 1.1 Km, and the circle's accuracy
        // follows.
        fence.findViewById(R.id.seekbar_up).performClick();
        assertEquals("当前防护半径：1.1  Km", label(fence));
        assertEquals(1100f, map(fence).getLocationData().accuracy, 0);
        // Twelve down clicks from 1100 m would reach -100, but the radius stops at 100: ten clicks
        // bring it to 100 and the last two leave it there.
        for (int i = 0; i < 12; i++) fence.findViewById(R.id.seekbar_down).performClick();
        assertEquals("当前防护半径：0.1  Km", label(fence));
        assertEquals(100f, map(fence).getLocationData().accuracy, 0);
    }

    @Test
    public void aVisitorIsRefusedAnOwnerSwitchesTheFenceOnAndOff() {
        GeoFenceActivity fence = Robolectric.buildActivity(GeoFenceActivity.class).setup().get();
        AppHost.waitFor("the circle", () -> map(fence).getLocationData() != null);
        // as a visitor's login leaves it
        PreferenceUtils.setBooleanValue("userComType", true);
        // With the visitor flag set, the switch only shows a toast and sends no request.
        fence.findViewById(R.id.violcation_protect).performClick();
        assertEquals("本功能暂不对游客开放", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandInServer.count("UpdateFenceState"));

        PreferenceUtils.setBooleanValue("userComType", false);
        fence.findViewById(R.id.seekbar_up).performClick();
        // The radius is raised to 1100 first, so the request shows the seek bar's value and not
        // the default.
        fence.findViewById(R.id.violcation_protect).performClick();
        AppHost.waitFor("the fence on", () -> ShadowToast.showedToast("开启电子围栏成功"));
        assertEquals("1", StandInServer.last("UpdateFenceState").get("FenceState"));
        assertEquals("1100", StandInServer.last("UpdateFenceState").get("radius"));
        // The fence centre sent is the car's latitude. Once the fence is on, the user's fence
        // state is 1, the seek bar is hidden and the car's track is drawn.
        assertEquals("30.2741", StandInServer.last("UpdateFenceState").get("latitude"));
        assertEquals(1, (int) User.getUser().getFenceState());
        assertEquals(View.GONE, fence.findViewById(R.id.seekBarRelativeLayout).getVisibility());
        AppHost.waitFor("the car tracked", () -> line(fence) != null);

        fence.findViewById(R.id.violcation_protect).performClick();
        AppHost.waitFor("the fence off", () -> ShadowToast.showedToast("关闭电子围栏成功"));
        // Switching off sends FenceState 0 and shows the seek bar again.
        assertEquals("0", StandInServer.last("UpdateFenceState").get("FenceState"));
        assertEquals(View.VISIBLE, fence.findViewById(R.id.seekBarRelativeLayout).getVisibility());
    }

    @Test
    public void aFenceReplyWithNoFenceStillStartsAroundTheCar() throws Exception {
        // The fence reply comes back empty, yet the circle still starts at the car's latitude with
        // the default 1.0 Km.
        AppHost.seed("emptyLists", "GEOFENCE", true);
        GeoFenceActivity fence = Robolectric.buildActivity(GeoFenceActivity.class).setup().get();
        AppHost.waitFor("the circle", () -> map(fence).getLocationData() != null);
        assertEquals(30.2741, map(fence).getLocationData().latitude, 1e-9);
        assertEquals("当前防护半径：1.0  Km", label(fence));
    }

    @Test
    public void theFenceIsNotSwitchedOnWithoutTheCarsPosition() {
        // a car that never reported its position
        LoginUser.getLoginUser().setDeviceId("861234000000002");
        GeoFenceActivity fence = Robolectric.buildActivity(GeoFenceActivity.class).setup().get();
        // Without a position, the map's first overlay is a text telling so.
        AppHost.waitFor("no position", () -> !map(fence).overlays().isEmpty());
        assertEquals("无法获取汽车当前位置", ((TextOptions) map(fence).overlays().get(0)).getText());
        // The switch is refused with a toast before any request is sent.
        fence.findViewById(R.id.violcation_protect).performClick();
        assertEquals("无法定位,不能开启电子围栏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandInServer.count("UpdateFenceState"));
    }

    @Test
    public void anOnFenceIsDrawnWithTheCarRecentredAndShared() {
        // For a fence that is already on, the circle is drawn at the fence centre, latitude
        // 30.2668, with 2000 m. The polyline starts at the car, latitude 30.2741.
        User.getUser().setFenceState(1);
        GeoFenceActivity fence = Robolectric.buildActivity(GeoFenceActivity.class).setup().get();
        AppHost.waitFor("the car's line", () -> line(fence) != null);
        MyLocationData circle = map(fence).getLocationData();
        assertEquals(30.2668, circle.latitude, 1e-9);
        assertEquals(2000f, circle.accuracy, 0);
        assertEquals("当前防护半径：2.0  Km", label(fence));
        assertEquals(View.GONE, fence.findViewById(R.id.seekBarRelativeLayout).getVisibility());
        assertEquals(30.2741, line(fence).getPoints().get(0).latitude, 1e-9);

        // The map is moved away first, so repositioning is seen to bring it back to the fence
        // centre at 30.2668, 120.1620.
        map(fence).setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(30.3, 120.3), 12));
        fence.findViewById(R.id.violcation_repositioning).performClick();
        assertEquals(30.2668, map(fence).getMapStatus().target.latitude, 1e-9);
        assertEquals(120.1620, map(fence).getMapStatus().target.longitude, 1e-9);

        // Share opens a chooser and shows the screenshot view.
        fence.findViewById(R.id.title_share).performClick();
        Intent chooser = AppHost.nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(fence.findViewById(R.id.screenShot_img).getVisibility() == View.VISIBLE);
    }

    @Test
    public void myCarSharesItsOwnScreenNotAnOlderPicture() throws Exception {
        // External storage is reported as mounted, and a file that is not a PNG is written at the
        // share path first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File share = new File(ScreenUtil.SAVE_PATH + "share.png");
        share.getParentFile().mkdirs();
        Files.write(share.toPath(), "another screen's picture".getBytes("UTF-8"));
        LoveCarActivity car = Robolectric.buildActivity(LoveCarActivity.class).setup().get();
        car.findViewById(R.id.title_share).performClick();
        Intent send = AppHost.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The share intent sits in the chooser's EXTRA_INTENT and points at that same file.
        assertEquals(share.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(share)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
    }
}
