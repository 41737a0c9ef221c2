/*
 * Checks the list of reservation records the StandInServer returns, two of them for the logged-in
 * account. The first test opens a row's details and books a new repair from the list. It then
 * expects the list to hold three rows after a pause and resume, with the new unhandled record
 * first. The second test logs in on another account and pulls the still-open list to refresh. It
 * expects the no-records toast and no data rows. cell and clickRow both shift by the header count,
 * so position 0 is always the first data row.
 */
package com.talnemex.iarcarphone3;

import static com.talnemex.iarcarphone3.ReservationTest.clickRow;
import static com.talnemex.iarcarphone3.AppHost.rows;
import static com.talnemex.iarcarphone3.AppHost.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.ui.CreatReservationActivity;
import com.talnemex.iarcarphone3.ui.HomeActivity;
import com.talnemex.iarcarphone3.ui.LoginActivity;
import com.talnemex.iarcarphone3.ui.MReservationServiceActivity;
import com.talnemex.iarcarphone3.ui.ReservationDetailActivity;

import standin.StandInServer;

/** My reservation records: the list, a row's details, and a booking made from the list showing in it. */
@RunWith(IarcarTestRunner.class)
public class ReservationListTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppHost.reset();
    }

    private static String cell(ListView list, int pos, int id) {
        // Builds the row view fresh from the adapter instead of reading an on-screen child, so it
        // works whether or not the row is laid out; with one header, pos 0 reads adapter position
        // 1.
        return ((TextView) list.getAdapter().getView(pos + list.getHeaderViewsCount(), null, list).findViewById(id))
                .getText().toString();
    }

    @Test
    public void recordsDetailsAndANewBooking() {
        AppHost.login();
        ActivityController<MReservationServiceActivity> records = Robolectric.buildActivity(MReservationServiceActivity.class).setup();
        ListView list = (ListView) records.get().findViewById(R.id.reservation_service_listview);
        AppHost.waitFor("the records", () -> rows(list) == 2);
        // The list request carries the logged-in user's id.
        assertEquals("10001", StandInServer.last("getOrderList").get("loginuserid"));
        assertEquals("维修", cell(list, 0, R.id.reservation_service_listview_whyReservation));
        assertEquals("预约失败", cell(list, 0, R.id.reservation_service_listview_reserVationResult));
        assertEquals("预约成功", cell(list, 1, R.id.reservation_service_listview_reserVationResult));

        // Row 0 is the refused repair, so its details show the description and the refusal reason.
        clickRow(list, 0);
        ReservationDetailActivity detail = AppHost.next(ReservationDetailActivity.class);
        assertEquals("刹车有异响", text(detail, R.id.service_describe_text));
        assertEquals("当天维修工位已满，请改约其他日期", text(detail, R.id.service_reason));

        records.get().findViewById(R.id.goto_newReservation).performClick();
        CreatReservationActivity book = AppHost.next(CreatReservationActivity.class);
        book.findViewById(R.id.chose_weixiu_layout).performClick();
        book.findViewById(R.id.submitButton).performClick();
        AppHost.waitFor("the booking reply", () -> ShadowToast.showedToast("预约成功!"));
        // Pausing and resuming the records screen prompts the reload; the new repair is then
        // expected first and unhandled.
        records.pause().resume();
        AppHost.waitFor("the new record", () -> rows(list) == 3);
        assertEquals("维修", cell(list, 0, R.id.reservation_service_listview_whyReservation));
        assertEquals("未处理", cell(list, 0, R.id.reservation_service_listview_reserVationResult));
    }

    @Test
    public void recordsRefreshedWithoutBookingsShowNoRows() {
        AppHost.login();
        MReservationServiceActivity records = Robolectric.buildActivity(MReservationServiceActivity.class).setup().get();
        XListView list = (XListView) records.findViewById(R.id.reservation_service_listview);
        AppHost.waitFor("the records", () -> rows(list) == 2);
        // a visitor without bookings logs in on this phone, then the records still open are pulled to refresh
        LoginActivity login = LoginTest.openLogin();
        AppHost.type(login, R.id.username, "wangwu");
        AppHost.type(login, R.id.password, "ww2015");
        login.findViewById(R.id.loginButton).performClick();
        AppHost.next(HomeActivity.class);
        // ForumTest.pullDown drives the list's pull-to-refresh, which now runs under the newly
        // logged-in account.
        ForumTest.pullDown(list);
        AppHost.waitFor("the refusal", () -> ShadowToast.showedToast("当前没有预约记录"));
        // Lets the list settle after the toast before its children are counted.
        AppHost.idle(500);
        int shown = 0;
        // Counts only children holding the record's reason view, so the list's header and footer
        // views are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.reservation_service_listview_whyReservation) != null) shown++;
        }
        assertEquals(0, shown);
    }
}
