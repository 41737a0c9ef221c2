/*
 * Drives the car-tracking screen under Robolectric against StandInServer and checks the status
 * line, the fix-time toast and the map overlays it draws. Before each test the app is reset and
 * logged in, and the phone-position system property is cleared, so LocationClient gives its
 * default fix unless a test sets one. One test sets the property to "none" to remove the phone
 * fix, then sets a coordinate and taps relocate. The last test switches to a device the server
 * cannot locate and walks through the retry-or-leave dialog.
 */
package com.talnemex.iarcarphone3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.ui.CarTrackingActivity;

import standin.StandInServer;

/** Tracking the car live against the phone's position. */
@RunWith(IarcarTestRunner.class)
public class CarTrackingTest {

    /**
     * Device id of the owner that AppHost.login signs in; the first test checks that the location
     * request carries it.
     */
    static final String DEVICE = "861234000000001";

    @BeforeClass
    public static void startServer() {
        // Runs once per class; setUp resets app state before each test while the server keeps
        // running.
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppHost.reset();
        AppHost.login();
        // Without this, a position set by one test would stay in force for the next one.
        System.clearProperty(LocationClient.POSITION_PROPERTY);
    }

    static String text(CarTrackingActivity a) {
        // map_R is the status line holding the car's address and, when the phone has a fix, the
        // distance.
        return ((TextView) a.findViewById(R.id.map_R)).getText().toString();
    }

    @Test
    public void showsTheCarThePhoneTheLineAndTheAddress() {
        CarTrackingActivity tracking = Robolectric.buildActivity(CarTrackingActivity.class).setup().get();
        // The address arrives asynchronously, so the test polls for a fragment of it before
        // comparing the full line.
        AppHost.waitFor("the address", () -> text(tracking).contains("218号"));
        assertEquals("汽车当前位置：浙江省杭州市下城区体育场路218号附近，距离手机大概1.05公里", text(tracking));
        assertEquals(DEVICE, StandInServer.last("NewLastLocation").get("deviceId"));
        // Only the label and the year prefix "20" are checked, so the exact fix time does not
        // matter.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("定位时间:20"));

        BaiduMap map = ((MapView) tracking.findViewById(R.id.geofence_bmapView)).getMap();
        PolylineOptions line = null;
        int markers = 0;
        // Counts the markers and keeps the polyline; with both fixes there is one marker per fix
        // and a line between them.
        for (OverlayOptions o : map.overlays()) {
            if (o instanceof PolylineOptions) line = (PolylineOptions) o;
            if (o instanceof MarkerOptions) markers++;
        }
        assertEquals(2, markers);
        // Point 0 carries the phone's latitude, the same value the second test sets as the phone
        // position, and point 1 carries the car's.
        assertEquals(30.2668, line.getPoints().get(0).latitude, 1e-9);
        assertEquals(30.2741, line.getPoints().get(1).latitude, 1e-9);
    }

    @Test
    public void withoutAPhoneFixOnlyTheCarIsShownUntilRelocated() {
        // With "none", LocationClient reports no phone fix, so the line shows only the address and
        // a toast asks for a relocate.
        System.setProperty(LocationClient.POSITION_PROPERTY, "none");
        CarTrackingActivity tracking = Robolectric.buildActivity(CarTrackingActivity.class).setup().get();
        AppHost.waitFor("the address", () -> text(tracking).contains("218号"));
        assertEquals("汽车当前位置：浙江省杭州市下城区体育场路218号附近", text(tracking));
        assertTrue(ShadowToast.showedToast("获取手机位置失败，请尝试重新定位"));

        System.setProperty(LocationClient.POSITION_PROPERTY, "30.2668,120.1620");
        // Relocate reads the property again, now a real coordinate, and asks the server for the
        // car once more.
        tracking.findViewById(R.id.violcation_repositioning).performClick();
        AppHost.waitFor("the distance", () -> text(tracking).contains("距离手机大概1.05公里"));
        // One request at start-up and one from the relocate.
        assertEquals(2, StandInServer.count("NewLastLocation"));
    }

    /** The latest dialog if it is the one saying the car can't be tracked. */
    static AlertDialog gpsDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Matched on the message text, so any other latest dialog gives null; String.valueOf keeps
        // a null message from throwing.
        return d != null && "gps当前无法跟踪".equals(String.valueOf(shadowOf(d).getMessage())) ? d : null;
    }

    @Test
    public void anUnknownCarOffersRetryOrLeave() {
        // A device id the server has no location for, which makes the screen show the can't-track
        // dialog.
        LoginUser.getLoginUser().setDeviceId("861234000000009");
        CarTrackingActivity tracking = Robolectric.buildActivity(CarTrackingActivity.class).setup().get();
        AppHost.waitFor("the dialog", () -> gpsDialog() != null);
        AlertDialog dialog = gpsDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Retry must dismiss the old dialog and raise a new instance after a second request, hence
        // the identity check.
        AppHost.waitFor("the dialog again", () -> gpsDialog() != null && gpsDialog() != dialog);
        assertEquals(2, StandInServer.count("NewLastLocation"));
        // The neutral button leaves the screen; idling lets the finish run before isFinishing is
        // read.
        gpsDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppHost.idle(100);
        assertTrue(tracking.isFinishing());
    }
}
