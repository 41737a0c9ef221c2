/*
 * Covers booking, viewing and cancelling maintenance and repair reservations against the
 * StandInServer. ResultCode.resultCode is set to 0 before each test and must read 1 after a
 * successful submit or cancel. seedFirst puts a pending order at the head of the server's order
 * list, so a cancel has something to act on. openDetail builds the detail screen from the JSON
 * text the list would pass. clickRow taps list rows with the header offset applied. PENDING is the
 * shared record; another state is made from it by string replacement.
 */
package com.talnemex.iarcarphone3;

import static com.talnemex.iarcarphone3.AppHost.rows;
import static com.talnemex.iarcarphone3.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.talnemex.iarcarphone3.adapter.model.ResultCode;
import com.talnemex.iarcarphone3.model.OrderTable;
import com.talnemex.iarcarphone3.tools.DialogManager;
import com.talnemex.iarcarphone3.ui.CreatReservationActivity;
import com.talnemex.iarcarphone3.ui.ReservationDetailActivity;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;

import standin.Seed;
import standin.StandInServer;

/** Maintenance and repair reservations: book one (owner, visitor with the store search), see one, cancel it. */
@RunWith(IarcarTestRunner.class)
public class ReservationTest {

    /**
     * A pending order with orderType 1 and orderState 1, which the detail screen shows as
     * maintenance and unhandled; its id 5009 is what abolishOrder is expected to receive.
     */
    private static final String PENDING = "{\"id\":\"5009\",\"device\":\"861234000000001\",\"plateNumber\":\"浙A12345\","
            + "\"orderType\":1,\"orderDescribe\":\"更换机油\",\"orderState\":1,\"orderFactory\":\"杭州远航4S店\","
            + "\"orderTime\":\"2030-01-02\",\"orderCreateTime\":\"2029-12-30 10:00:00\",\"deptid\":\"21\","
            + "\"loginuserid\":\"10001\",\"reason\":\"\"}";

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppHost.reset();
        // A static value that outlives a test; without this reset, the checks for 1 could pass on
        // an earlier test's result.
        ResultCode.resultCode = 0;
    }

    /** Puts a record (JSON text) at the head of a list of the stand-in's data (through reflection, as AppHost.seed). */
    static void seedFirst(String list, String json) throws Exception {
        // Everything goes through reflection and the data object's own class loader, so the parsed
        // record is a fastjson object from the same loader as the array it joins.
        Object data = Seed.class.getMethod("data").invoke(null);
        Object array = data.getClass().getMethod("getJSONArray", String.class).invoke(data, list);
        Class<?> parser = data.getClass().getClassLoader().loadClass("com.alibaba.fastjson.JSON");
        Object record = parser.getMethod("parseObject", String.class).invoke(null, json);
        // Index 0 puts the record ahead of any already there.
        array.getClass().getMethod("add", int.class, Object.class).invoke(array, 0, record);
    }

    /** Taps data row pos of a list whose first row is its header, as a finger would. */
    static void clickRow(ListView list, int pos) {
        // getView and performItemClick both get the header-shifted position, and it is also passed
        // as the id, so the listener sees the values a tap would pass.
        int p = pos + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
    }

    /** The detail screen as the record list opens it for a row. */
    private static ReservationDetailActivity openDetail(String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationDetailActivity.class);
        // The order is passed as the "bean" extra, parsed into OrderTable from the JSON text.
        intent.putExtra("bean", JSON.parseObject(json, OrderTable.class));
        return Robolectric.buildActivity(ReservationDetailActivity.class, intent).setup().get();
    }

    @Test
    public void ownerBooksOneAtATime() {
        AppHost.login();
        CreatReservationActivity book = Robolectric.buildActivity(CreatReservationActivity.class).setup().get();
        assertEquals("浙A12345", text(book, R.id.car_num));
        assertEquals("杭州远航4S店", text(book, R.id.store_name));

        book.findViewById(R.id.submitButton).performClick();
        // With no service type chosen, submit is refused before anything else is checked.
        assertEquals("请选择服务类型", ShadowToast.getTextOfLatestToast());
        // the date picker opens on today, which is too early
        book.findViewById(R.id.service_time).performClick();
        // The date dialog opens on today; confirming it gives the at-least-one-day-ahead toast.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.submitDate).performClick();
        assertEquals("请至少提前一天预约", ShadowToast.getTextOfLatestToast());
        // Sets the picked date through DialogManager's static field instead of the picker's
        // wheels; a later date is accepted and copied into the form.
        DialogManager.date = "2030-03-04";
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.submitDate).performClick();
        assertEquals("2030-03-04", text(book, R.id.service_time_text));

        book.findViewById(R.id.chose_baoyang_layout).performClick();
        // After tapping both service layouts, the request below carries orderType 3.
        book.findViewById(R.id.chose_weixiu_layout).performClick();
        AppHost.type(book, R.id.service_describe_etext, "空调不制冷");
        book.findViewById(R.id.submitButton).performClick();
        AppHost.waitFor("the booking reply", () -> ShadowToast.showedToast("预约成功!"));
        Map<String, String> sent = StandInServer.last("addOrderTable");
        assertEquals("3", sent.get("orderType"));
        assertEquals("2030-03-04", sent.get("orderTime"));
        assertEquals("空调不制冷", sent.get("orderDescribe"));
        assertEquals("21", sent.get("deptId"));
        // usertype is 1 for the logged-in owner, while the visitor test sends 2.
        assertEquals("1", sent.get("usertype"));
        assertEquals("10001", sent.get("loginuserid"));
        assertEquals("861234000000001", sent.get("device"));
        assertEquals(1, ResultCode.resultCode);
        // isFinishing is checked only after two seconds of looper time have run past the reply.
        AppHost.idle(2000);
        assertTrue(book.isFinishing());

        // only one order may wait for the dealer
        CreatReservationActivity again = Robolectric.buildActivity(CreatReservationActivity.class).setup().get();
        again.findViewById(R.id.chose_baoyang_layout).performClick();
        again.findViewById(R.id.submitButton).performClick();
        AppHost.waitFor("the refusal", () -> ShadowToast.showedToast("您提交的预约服务还未处理，暂时不能添加新的预约"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void visitorPicksTheStoreByName() {
        // Only a user id is stored, with no login, and the screen then offers the store list and
        // search.
        PreferenceUtils.setStringValue("userId", "10005");
        CreatReservationActivity book = Robolectric.buildActivity(CreatReservationActivity.class).setup().get();
        ListView stores = (ListView) book.findViewById(R.id.data_listview);
        // The adapter is checked for null first, since the store list is filled only after the
        // request returns.
        AppHost.waitFor("the stores", () -> stores.getAdapter() != null && rows(stores) == 1);

        book.findViewById(R.id.fs_name_layout).performClick();
        assertEquals(View.VISIBLE, book.findViewById(R.id.search_include_layout).getVisibility());
        // The search filters stores by name: "上海" matches none and "远航" matches the one store, so
        // the rows go 0 then 1.
        AppHost.type(book, R.id.clear_edittext, "上海");
        assertEquals(0, rows(stores));
        AppHost.type(book, R.id.clear_edittext, "远航");
        assertEquals(1, rows(stores));
        clickRow(stores, 0);
        assertEquals("杭州远航4S店", text(book, R.id.store_name));

        book.findViewById(R.id.chose_baoyang_layout).performClick();
        // Here the plate is typed, while the owner's screen had it filled from the account.
        AppHost.type(book, R.id.car_num, "浙B88888");
        book.findViewById(R.id.submitButton).performClick();
        AppHost.waitFor("the booking reply", () -> ShadowToast.showedToast("预约成功!"));
        Map<String, String> sent = StandInServer.last("addOrderTable");
        assertEquals("21", sent.get("deptId"));
        assertEquals("杭州远航4S店", sent.get("orderFactory"));
        assertEquals("2", sent.get("usertype"));
        assertEquals("浙B88888", sent.get("plateNumber"));
        // No description was typed, so the one sent is the fixed maintenance text.
        assertEquals("车辆保养", sent.get("orderDescribe"));
    }

    @Test
    public void seeAndCancelAPendingReservation() throws Exception {
        // Seeded so the server holds the order the cancel request names.
        seedFirst("orders", PENDING);
        ReservationDetailActivity detail = openDetail(PENDING);
        assertEquals("保养", text(detail, R.id.service_type_text));
        assertEquals("未处理", text(detail, R.id.service_result));
        assertEquals("2030-01-02", text(detail, R.id.service_time_text));
        assertEquals("更换机油", text(detail, R.id.service_describe_text));

        detail.findViewById(R.id.reservation_cancle).performClick();
        // The confirm label is matched with its inner spaces, as the dialog shows it.
        AppHost.clickText(ShadowDialog.getLatestDialog(), "确    认");
        AppHost.waitFor("the cancel reply", () -> ShadowToast.showedToast("预约取消成功"));
        assertEquals("5009", StandInServer.last("abolishOrder").get("id"));
        assertEquals(1, ResultCode.resultCode);
        AppHost.idle(2000);
        assertTrue(detail.isFinishing());

        // cancelled once, the stand-in refuses a second time
        openDetail(PENDING).findViewById(R.id.reservation_cancle).performClick();
        AppHost.clickText(ShadowDialog.getLatestDialog(), "确    认");
        AppHost.waitFor("the refusal", () -> ShadowToast.showedToast("预约取消失败，请稍后再试"));
    }

    @Test
    public void anAcceptedOrRefusedReservationCannotBeCancelled() {
        // orderState 4 with a reason makes the screen show the refused result and reason, and
        // turns cancel into a non-clickable notice.
        ReservationDetailActivity detail = openDetail(PENDING.replace("\"orderState\":1", "\"orderState\":4")
                .replace("\"reason\":\"\"", "\"reason\":\"当天维修工位已满\""));
        assertEquals("预约失败", text(detail, R.id.service_result));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.service_reason_layout).getVisibility());
        assertEquals("当天维修工位已满", text(detail, R.id.service_reason));
        assertEquals("您的预约已受理不能取消", text(detail, R.id.reservation_cancle));
        assertFalse(detail.findViewById(R.id.reservation_cancle).isClickable());
    }
}
