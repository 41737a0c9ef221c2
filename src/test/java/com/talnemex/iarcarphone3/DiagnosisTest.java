/*
 * Drives the diagnosis, fault-history, fault-detail and hotline screens against StandInServer with
 * the seeded owner logged in. diagnose runs a full check, waiting for the steps and then the final
 * state; history opens the record list at its first ten rows; and secondPage scrolls a ten-row
 * list to its load-more link and waits for three more rows. Some tests change the server's seeded
 * data through reflection before acting, clearing a device's fault flags or removing a fault
 * code's background, so later replies differ. Lists backed by XListView carry a header at adapter
 * position 0, which is why their rows are read from position 1.
 */
package com.talnemex.iarcarphone3;

import static com.talnemex.iarcarphone3.AppHost.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.ui.CheckCarActivity;
import com.talnemex.iarcarphone3.ui.CheckCarActivity1;
import com.talnemex.iarcarphone3.ui.CheckCarDetailActivity;
import com.talnemex.iarcarphone3.ui.CheckCarHisActivity;
import com.talnemex.iarcarphone3.ui.VehicleFailureActivity;
import com.talnemex.iarcarphone3.ui.VehicleFailureDetailActivity;

import standin.Seed;
import standin.StandInServer;

/** Remote diagnosis, the codes of one system, the fault record history and details, the service hotline. */
@RunWith(IarcarTestRunner.class)
public class DiagnosisTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** The seeded owner logged in, as every screen here needs the device and its server. */
    @Before
    public void logIn() {
        AppHost.reset();
        AppHost.login();
    }

    /** Runs the diagnosis screen until it shows its result. */
    private static CheckCarActivity1 diagnose() throws Exception {
        // the reply comes a moment later, so the score's message flood it starts can't run within setup()
        AppHost.seed("stalls", "RemoteDiagnosticServet", 1000);
        CheckCarActivity1 check = Robolectric.buildActivity(CheckCarActivity1.class).setup().get();
        ListView list = (ListView) check.findViewById(R.id.checking_listview);
        // The check list is wrapped in the swing-in animation adapter, so getCount and getView
        // below go through that wrapper.
        assertTrue(list.getAdapter() instanceof SwingRightInAnimationAdapter);
        // Rows are added one step at a time; four rows means the check has reached the fuel system
        // step.
        AppHost.waitFor("the fuel system step", () -> list.getAdapter().getCount() >= 4);
        TextView state = (TextView) check.findViewById(R.id.textView1);
        // textView1 changes to text starting with 检测完成 only once every step has run.
        AppHost.waitFor("the end of the check", () -> state.getText().toString().startsWith("检测完成"));
        return check;
    }

    /** The history screen with its first page shown. */
    private static CheckCarHisActivity history() {
        CheckCarHisActivity his = Robolectric.buildActivity(CheckCarHisActivity.class).setup().get();
        XListView list = (XListView) his.findViewById(R.id.carstoppage_listview);
        // Ten rows is a full first page.
        AppHost.waitFor("the first page", () -> rows(list) == 10);
        return his;
    }

    /** Scrolls a fault list of ten rows down to its 查看更多 and loads the second page, three rows more. */
    private static void secondPage(Activity screen, XListView list) {
        // Five half-height scrolls bring the footer with 查看更多 on screen, and idling lets the
        // scroll settle before the click.
        for (int i = 0; i < 5; i++) list.scrollListBy(list.getHeight() / 2);
        AppHost.idle(100);
        AppHost.clickText(screen, "查看更多");
        // Pages are numbered from zero, so loading the second page sends page "1" and brings the
        // list from 10 to 13 rows.
        AppHost.waitFor("the second page", () -> rows(list) == 13);
        assertEquals("1", StandInServer.last("ErrorList").get("page"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The stand-in's seeded object of list whose field is value (through reflection, as AppHost.seed). */
    private static Object seeded(String list, String field, String value) throws Exception {
        // find is static, so it is invoked with a null target; it returns the seeded object
        // itself, so changes to it alter later replies.
        return Seed.class.getMethod("find", String.class, String.class, String.class).invoke(null, list, field, value);
    }

    @Test
    public void diagnosisCountsFaultsPerSystem() throws Exception {
        CheckCarActivity1 check = diagnose();
        assertEquals("861234000000001", StandInServer.last("RemoteDiagnosticServet").get("deviceId"));
        // Here the score equals the total of the badges below, 1 + 1 + 2 + 1 = 5; with no faults
        // the re-check shows 0.0.
        assertEquals("5.0", ((TextView) check.findViewById(R.id.check_score)).getText().toString());
        ListView list = (ListView) check.findViewById(R.id.checking_listview);
        String[] rows = {"建立连接", "正在检查->车身系统", "正在检查->底盘系统", "正在检查->燃油、空气系统",
                "正在检查->网络通信系统", "正在检查->动力总成系统"};
        // null means no badge: the connection row and the power-train system, which has no fault.
        String[] badges = {null, "1", "1", "2", "1", null};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i], text(row, R.id.check_item));
            // A badge is found by its tag inside check_layout and is absent when a system has no
            // fault.
            View badge = row.findViewById(R.id.check_layout).findViewWithTag("badge");
            assertEquals(badges[i], badge == null ? null : ((TextView) badge).getText().toString());
        }
        // Selecting the last row brings the 查看历史 link on screen; idling lets it lay out before the
        // click.
        list.setSelection(list.getCount() - 1);
        AppHost.idle(100);
        AppHost.clickText(check, "查看历史");
        // AppHost.next checks that the history screen was started and builds it.
        AppHost.next(CheckCarHisActivity.class);
    }

    @Test
    public void aRecheckShowsOnlyTheFaultsFoundNow() throws Exception {
        CheckCarActivity1 check = diagnose();
        // the faults were repaired: the device reports none now
        Object device = seeded("deviceFaults", "deviceId", "861234000000001");
        // The device's seeded entry is found by its id; clearing its flags array makes the next
        // diagnosis find nothing.
        Object flags = device.getClass().getMethod("getJSONArray", String.class).invoke(device, "flags");
        flags.getClass().getMethod("clear").invoke(flags);

        check.findViewById(R.id.reCheck).performClick();
        TextView state = (TextView) check.findViewById(R.id.textView1);
        AppHost.waitFor("the end of the re-check", () -> state.getText().toString().startsWith("检测完成"));
        // One request from diagnose and one from the re-check.
        assertEquals(2, StandInServer.count("RemoteDiagnosticServet"));
        assertEquals("0.0", ((TextView) check.findViewById(R.id.check_score)).getText().toString());
        ListView list = (ListView) check.findViewById(R.id.checking_listview);
        // All six rows, connection included, now have no badge.
        for (int i = 0; i < 6; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertNull(row.findViewById(R.id.check_layout).findViewWithTag("badge"));
        }
    }

    @Test
    public void aSystemShowsItsFaultCodes() throws Exception {
        CheckCarActivity1 check = diagnose();
        ListView list = (ListView) check.findViewById(R.id.checking_listview);
        // Row 5 is the power-train system with no fault: a toast shows and no activity is started.
        list.performItemClick(null, 5, 5);
        assertEquals("动力总成系统没有异常", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Row 3 is the fuel and air system with two faults; its detail lists both codes.
        list.performItemClick(null, 3, 3);
        CheckCarDetailActivity detail = AppHost.next(CheckCarDetailActivity.class);
        ListView codes = (ListView) detail.findViewById(R.id.carstoppagedetail_listview);
        assertEquals(2, codes.getAdapter().getCount());
        View row = codes.getAdapter().getView(1, null, codes);
        assertEquals("检测到随机/多缸失火", text(row, R.id.stoppagetitle));
        assertEquals("P0300", text(row, R.id.stoppagecode));
        assertEquals("燃油、空气系统", text(row, R.id.stoppagecategory));
        assertEquals("发动机多个气缸失火，请检查火花塞、点火线圈和燃油供给", text(row, R.id.Stoppagebackground));
    }

    @Test
    public void historyLoadsThePagesInTurn() {
        CheckCarHisActivity his = history();
        // The first page is requested as page 0.
        assertEquals("0", StandInServer.last("ErrorList").get("page"));
        XListView list = (XListView) his.findViewById(R.id.carstoppage_listview);
        // Position 1 is the newest record, since position 0 is the header; position 10 is the
        // tenth record.
        View newest = list.getAdapter().getView(1, null, list);
        assertEquals("2015-05-18 21:14:06", text(newest, R.id.datetime));
        assertEquals("B1318,C0035,P0171,P0300,U0100", text(newest, R.id.code));
        // A record of a device that did not work shows that text in place of codes.
        assertEquals("527未工作正常", text(list.getAdapter().getView(10, null, list), R.id.code));

        secondPage(his, list);
        assertEquals("2015-04-05 08:12:30", text(list.getAdapter().getView(13, null, list), R.id.datetime));
    }

    @Test
    public void theFaultListStartsAtTheNewestPageAndLoadsMore() {
        VehicleFailureActivity faults = Robolectric.buildActivity(VehicleFailureActivity.class).setup().get();
        XListView list = (XListView) faults.findViewById(R.id.carstoppage_listview);
        AppHost.waitFor("the first page", () -> rows(list) == 10);
        assertEquals("0", StandInServer.last("ErrorList").get("page"));
        assertEquals("2015-05-18 21:14:06", text(list.getAdapter().getView(1, null, list), R.id.datetime));

        secondPage(faults, list);
        // Adapter position 12 is the twelfth record, which reports no current fault.
        assertEquals("当前无故障", text(list.getAdapter().getView(12, null, list), R.id.code));
    }

    @Test
    public void aScanWhoseReplyCannotBeReadShowsNoHealthyCar() throws Exception {
        // a code of the table without its background: the scan's reply lists that fault without the field
        Object code = seeded("faultCodes", "flag", "B1318");
        // Removes the background key from that code's seeded object, so the scan's reply lists the
        // fault without it.
        code.getClass().getMethod("remove", Object.class).invoke(code, "background");
        VehicleFailureActivity faults = Robolectric.buildActivity(VehicleFailureActivity.class).setup().get();
        // tijian opens the scan screen, which sends its request on start.
        faults.findViewById(R.id.tijian).performClick();
        CheckCarActivity scan = AppHost.next(CheckCarActivity.class);
        AppHost.waitFor("the scan's reply", () -> "请求数据失败,稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the scan view after the failed reply must still leave the empty-message panel
        // hidden.
        scan.findViewById(R.id.chack_view).performClick();
        AppHost.idle(1500);
        assertEquals(View.GONE, scan.findViewById(R.id.default_Message_panle).getVisibility());
    }

    @Test
    public void aRecordShowsItsFaultCodes() {
        CheckCarHisActivity his = history();
        XListView list = (XListView) his.findViewById(R.id.carstoppage_listview);
        // Position 2 is the second record; its id is sent as errorId "112".
        list.performItemClick(null, 2, 0);
        VehicleFailureDetailActivity detail = AppHost.next(VehicleFailureDetailActivity.class);
        ListView codes = (ListView) detail.findViewById(R.id.carstoppagedetail_listview);
        AppHost.waitFor("the record's codes", () -> codes.getAdapter().getCount() == 2);
        assertEquals("112", StandInServer.last("ErrorDetails").get("errorId"));
        View row = codes.getAdapter().getView(1, null, codes);
        assertEquals("与发动机控制模块失去通信", text(row, R.id.stoppagetitle));
        assertEquals("U0100", text(row, R.id.stoppagecode));
        assertEquals("网络通信系统", text(row, R.id.stoppagecategory));

        // a record of a device that did not work has no codes: the empty panel shows
        list.performItemClick(null, 10, 0);
        VehicleFailureDetailActivity none = AppHost.next(VehicleFailureDetailActivity.class);
        View panel = none.findViewById(R.id.default_Message_panle);
        AppHost.waitFor("the empty panel", () -> panel.getVisibility() == View.VISIBLE);
        assertEquals("104", StandInServer.last("ErrorDetails").get("errorId"));
    }

    @Test
    public void theHotlineCallsTheDealersNumber() throws Exception {
        CheckCarHisActivity his = history();
        // The hotline sends a second apiLogin with the MD5 of the password before placing the
        // call.
        AppHost.clickText(his, "呼叫服务");
        Intent call = AppHost.nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:057187654321", call.getDataString());
        // One login from AppHost.login and one from the hotline.
        assertEquals(2, StandInServer.count("apiLogin"));
        assertEquals(AppHost.md5("abc123"), StandInServer.last("apiLogin").get("password"));
    }
}
