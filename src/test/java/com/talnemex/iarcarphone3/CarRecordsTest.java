/*
 * Checks the warning list and the voltage warning records as the seeded owner, who is logged in
 * again after AppHost.reset before each test. StandInServer starts once for the class. Pages load
 * asynchronously, so every check first waits for a row count. Paging goes through the footer's
 * "查看更多" link. Refreshing goes through ForumTest.pullDown or raw touch events.
 */
package com.talnemex.iarcarphone3;

import static com.talnemex.iarcarphone3.AppHost.rows;
import static com.talnemex.iarcarphone3.AppHost.text;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.talnemex.iarcarphone3.custom.PullToRefreshListView;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.ui.VoltageWarningActivity;
import com.talnemex.iarcarphone3.ui.WarningActivity;

import standin.StandInServer;

/** Car warnings and battery-voltage warning records, as the seeded owner. */
@RunWith(IarcarTestRunner.class)
public class CarRecordsTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppHost.reset();
        AppHost.login();
    }

    @Test
    public void warningsShowEachKindAndOpenTheVoltageRecords() {
        WarningActivity warnings = Robolectric.buildActivity(WarningActivity.class).setup().get();
        XListView list = (XListView) warnings.findViewById(R.id.listView);
        // The first page holds 10 rows. Each value shows as number, two spaces, unit.
        AppHost.waitFor("the first page", () -> rows(list) == 10);
        assertEquals("电压警告", text(list, 0, R.id.warning_title_text));
        assertEquals("10.85  v", text(list, 0, R.id.warning_value_text));
        assertEquals("2016-05-30 07:45:12", text(list, 0, R.id.warning_time_text));
        assertEquals("超速警告", text(list, 1, R.id.warning_title_text));
        assertEquals("128  km/h", text(list, 1, R.id.warning_value_text));
        assertEquals("瞬时油耗过高警告", text(list, 6, R.id.warning_title_text));
        assertEquals("25.3  L", text(list, 6, R.id.warning_value_text));

        // Scrolls the list down half its height five times so the footer is reached before it is
        // clicked by its text.
        for (int i = 0; i < 5; i++) list.scrollListBy(list.getHeight() / 2);
        AppHost.idle(100);
        AppHost.clickText(warnings, "查看更多");
        // The second page adds two rows, for 12 in all.
        AppHost.waitFor("the second page", () -> rows(list) == 12);
        assertEquals("4500  r/min", text(list, 11, R.id.warning_value_text));

        // The item at list position 1 opens the voltage warning records.
        list.performItemClick(null, 1, 0);
        VoltageWarningActivity voltage = AppHost.next(VoltageWarningActivity.class);
        assertEquals("电压警告记录", ((TextView) voltage.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void warningsRefreshToAnEmptyList() throws Exception {
        WarningActivity warnings = Robolectric.buildActivity(WarningActivity.class).setup().get();
        XListView list = (XListView) warnings.findViewById(R.id.listView);
        AppHost.waitFor("the first page", () -> rows(list) == 10);
        // Seeds the next voltageServet answer empty. The pull-down then replaces the 10 rows with
        // none, and the header returns to its pull-down text.
        AppHost.seed("emptyLists", "voltageServet", true);
        ForumTest.pullDown(list);
        AppHost.waitFor("the empty refresh", () -> rows(list) == 0);
        AppHost.idle(100);
        assertEquals("下拉刷新", ForumTest.header(list));
    }

    @Test
    public void voltageRecordsShowVoltsAndRefreshOnPull() {
        VoltageWarningActivity voltage = Robolectric.buildActivity(VoltageWarningActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) voltage.findViewById(R.id.listView);
        AppHost.waitFor("the records", () -> rows(list) == 10);
        assertEquals("10.85  v", text(list, 0, R.id.battery_voltage_text));
        assertEquals("2016-05-30 07:45:12", text(list, 0, R.id.time_text));
        assertEquals(1, StandInServer.count("voltageServet"));

        // A drag from y 10 to y 400 within 200 ms triggers the refresh, counted as a second
        // voltageServet request. The list still holds 10 rows afterward.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
        AppHost.waitFor("the refresh", () -> StandInServer.count("voltageServet") == 2);
        AppHost.idle(500);
        assertEquals(10, rows(list));
    }
}
