/*
 * Covers the driving-track screen against StandInServer: today's track on open, another day chosen
 * through the title-bar menu and a date dialog, replay with pause and resume, re-centring, and
 * sharing. menu builds the MenuActivity the screen starts, taps an item, and feeds the result back
 * by hand, after which chooseDate sets and confirms the date dialog. Replay runs on a separate
 * thread that sleeps in real time, so realTime and replays let tests wait on wall-clock time and
 * count live replay threads. One test checks that a paused replay thread ends both when another
 * day is chosen and when the screen is destroyed.
 */
package com.talnemex.iarcarphone3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.talnemex.iarcarphone3.ui.DrivingRecordActivity;
import com.talnemex.iarcarphone3.ui.MenuActivity;

import standin.StandInServer;

/** The driving track: today's, a chosen day's (menu and date dialog), replay and pause, re-centre, share. */
@RunWith(IarcarTestRunner.class)
public class DrivingRecordTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppHost.reset();
        AppHost.login();
    }

    static BaiduMap map(DrivingRecordActivity a) {
        return ((MapView) a.findViewById(R.id.drivingMap)).getMap();
    }

    static PolylineOptions track(DrivingRecordActivity a) {
        // Returns the first polyline or null; the waits treat null as not yet drawn.
        for (OverlayOptions o : map(a).overlays()) if (o instanceof PolylineOptions) return (PolylineOptions) o;
        return null;
    }

    /**
     * Date n days back in the local calendar, in the same yyyy-MM-dd form the Trajectory request
     * sends; daysAgo(0) is today.
     */
    static String daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -n);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static DrivingRecordActivity openWithTodaysTrack() {
        DrivingRecordActivity driving = Robolectric.buildActivity(DrivingRecordActivity.class).setup().get();
        AppHost.waitFor("today's track", () -> track(driving) != null);
        return driving;
    }

    /** Opens the title bar's menu, taps an item there, and hands its result back as the system would. */
    static void menu(DrivingRecordActivity driving, int item) {
        driving.findViewById(R.id.title_more).performClick();
        // The screen starts MenuActivity for a result; the test builds the menu from that same
        // intent.
        Intent started = AppHost.nextIntent();
        assertEquals(MenuActivity.class.getName(), started.getComponent().getClassName());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, started).setup().get();
        menu.findViewById(item).performClick();
        // An item tap sets the result and finishes the menu.
        assertTrue(menu.isFinishing());
        // Robolectric does not route the result back, so it is handed to onActivityResult here
        // with the menu's result code and no data.
        shadowOf(driving).receiveResult(started, shadowOf(menu).getResultCode(), null);
    }

    /** Chooses day in the history date dialog and confirms. */
    static void chooseDate(String day) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months are zero-based, so "2015-04-01" becomes updateDate(2015, 3, 1).
        String[] ymd = day.split("-");
        ((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(Integer.parseInt(ymd[0]),
                Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        dialog.findViewById(R.id.submitDate).performClick();
    }

    /** Runs the main looper for ms of real time (the replay thread sleeps in real time). */
    static void realTime(long ms) {
        long end = System.currentTimeMillis() + ms;
        // waitFor keeps running the main looper, so posted updates from the replay thread are
        // handled while the clock advances.
        AppHost.waitFor("time to pass", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void todaysTrackIsDrawnAndRecentred() {
        DrivingRecordActivity driving = openWithTodaysTrack();
        assertEquals(daysAgo(0), StandInServer.last("Trajectory").get("date"));
        PolylineOptions line = track(driving);
        // the seeded 23 points less the one at 0,0; the first value of each pair is the latitude
        assertEquals(22, line.getPoints().size());
        assertEquals(30.246, line.getPoints().get(0).latitude, 1e-9);
        int markers = 0;
        for (OverlayOptions o : map(driving).overlays()) if (o instanceof MarkerOptions) markers++;
        assertEquals(2, markers);
        // After drawing, the screen zooms to 14.
        assertEquals(14f, map(driving).getMapStatus().zoom, 0);
        assertEquals(View.VISIBLE, driving.findViewById(R.id.drivingPlayRecord).getVisibility());

        // Moves the map away; re-centring must bring the target back to the track's middle while
        // keeping the zoom of 12 set here.
        map(driving).setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(30.3, 120.3), 12));
        driving.findViewById(R.id.drivingRepositioning).performClick();
        LatLng middle = map(driving).getMapStatus().target;
        assertEquals(30.2634, middle.latitude, 1e-9);
        assertEquals(120.1733, middle.longitude, 1e-9);
        assertEquals(12f, map(driving).getMapStatus().zoom, 0);
    }

    @Test
    public void aChosenDaysTrackIsShownButNotADayBeforeRegistration() {
        DrivingRecordActivity driving = openWithTodaysTrack();
        menu(driving, R.id.lookdriving);
        // A date before registration is refused with a toast and never sent, so Trajectory stays
        // at the one request from opening.
        chooseDate("2015-04-01");
        assertEquals("当天没有行驶记录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StandInServer.count("Trajectory"));

        menu(driving, R.id.lookdriving);
        chooseDate(daysAgo(3));
        // The day three back is seeded with nine points.
        AppHost.waitFor("that day's track", () -> track(driving) != null && track(driving).getPoints().size() == 9);
        assertEquals(daysAgo(3), StandInServer.last("Trajectory").get("date"));
        // The status line names the date being viewed.
        assertEquals("当前查看的日期 " + daysAgo(3), ((TextView) driving.findViewById(R.id.map_R)).getText().toString());
    }

    @Test
    public void aDayWithTooShortATrackFallsBackToTheCar() {
        DrivingRecordActivity driving = openWithTodaysTrack();
        menu(driving, R.id.lookdriving);
        chooseDate(daysAgo(5));
        // That day's track is too short, so the screen asks for the car's last location and draws
        // only its marker.
        AppHost.waitFor("the car", () -> StandInServer.count("NewLastLocation") == 1 && !map(driving).overlays().isEmpty());
        assertTrue(ShadowToast.showedToast("当天没有行驶轨迹"));
        assertEquals(null, track(driving));
        assertEquals(30.2741, ((MarkerOptions) map(driving).overlays().get(0)).getPosition().latitude, 1e-9);
        // With no track to replay, the play button is hidden.
        assertEquals(View.GONE, driving.findViewById(R.id.drivingPlayRecord).getVisibility());
    }

    @Test
    public void replayPausesAndResumes() {
        DrivingRecordActivity driving = openWithTodaysTrack();
        View play = driving.findViewById(R.id.drivingPlayRecord);
        menu(driving, R.id.playrecord);
        // The background's resource id tells whether play is on or off.
        assertEquals(R.drawable.driving_playrecord_on, shadowOf(play.getBackground()).getCreatedFromResId());
        // the replay redraws from the third point on, in place of the whole track
        AppHost.waitFor("the replay to start", () -> track(driving).getPoints().size() < 22);

        // Pausing switches the button to off while the thread stays alive.
        play.performClick();
        assertEquals(R.drawable.driving_playrecord_off, shadowOf(play.getBackground()).getCreatedFromResId());
        realTime(600);
        int paused = track(driving).getPoints().size();
        assertTrue(paused < 22);
        realTime(600);
        // A second 600 ms with no change in point count shows the replay is paused, not just slow.
        assertEquals(paused, track(driving).getPoints().size());

        play.performClick();
        // The replay ends with all 22 points drawn and the button back to off.
        AppHost.waitFor("the replay to end", () -> track(driving).getPoints().size() == 22
                && shadowOf(play.getBackground()).getCreatedFromResId() == R.drawable.driving_playrecord_off);
    }

    /** Replay threads still alive. */
    static int replays() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Replay threads are found by the class name of DrivingRecordActivity's inner
            // playThread.
            if (t.getClass().getName().equals(DrivingRecordActivity.class.getName() + "$playThread")) n++;
        }
        return n;
    }

    @Test
    public void aPausedReplayStopsForAnotherDayAndWhenTheScreenCloses() {
        ActivityController<DrivingRecordActivity> screen = Robolectric.buildActivity(DrivingRecordActivity.class).setup();
        DrivingRecordActivity driving = screen.get();
        AppHost.waitFor("today's track", () -> track(driving) != null);
        View play = driving.findViewById(R.id.drivingPlayRecord);
        play.performClick();
        AppHost.waitFor("the replay to start", () -> track(driving).getPoints().size() < 22);
        play.performClick();

        menu(driving, R.id.lookdriving);
        // Opening the menu for another day must end the paused thread before any date is chosen.
        AppHost.waitFor("the paused replay to end", () -> replays() == 0);
        chooseDate(daysAgo(3));
        AppHost.waitFor("that day's track", () -> track(driving) != null && track(driving).getPoints().size() == 9);
        play.performClick();
        AppHost.waitFor("that day's replay to end", () -> replays() == 0
                && shadowOf(play.getBackground()).getCreatedFromResId() == R.drawable.driving_playrecord_off);
        // A finished replay leaves the whole track of nine points drawn.
        assertEquals(9, track(driving).getPoints().size());

        play.performClick();
        AppHost.waitFor("the replay to start again", () -> track(driving).getPoints().size() < 9);
        play.performClick();
        // Destroying the screen with a replay paused must end that thread as well.
        screen.pause().stop().destroy();
        AppHost.waitFor("the paused replay to end with the screen", () -> replays() == 0);
    }

    @Test
    public void shareSendsTheScreenWithTheMap() {
        DrivingRecordActivity driving = openWithTodaysTrack();
        menu(driving, R.id.share);
        Intent chooser = AppHost.nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing shows the screenshot image and starts a chooser for the shared screen.
        assertEquals(View.VISIBLE, driving.findViewById(R.id.screenShot_img).getVisibility());
    }
}
