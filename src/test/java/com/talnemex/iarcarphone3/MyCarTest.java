package com.talnemex.iarcarphone3;

import static com.talnemex.iarcarphone3.AppHost.rows;
import static com.talnemex.iarcarphone3.AppHost.text;
import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.talnemex.iarcarphone3.custom.McircleProgress;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.model.User;
import com.talnemex.iarcarphone3.ui.CarTrackingActivity;
import com.talnemex.iarcarphone3.ui.DrivingHabitsActivity;
import com.talnemex.iarcarphone3.ui.HomeActivity;
import com.talnemex.iarcarphone3.ui.LoveCarActivity;
import com.talnemex.iarcarphone3.ui.MaintenanceAlertActivity;
import com.talnemex.iarcarphone3.ui.MaintenanceTipsActivity;
import com.talnemex.iarcarphone3.ui.ResetMileageActivity;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;

import standin.StandInServer;

/** My car, driving habits, maintenance tips and reminders, odometer calibration, as the seeded owner. */
@RunWith(IarcarTestRunner.class)
public class MyCarTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppHost.reset();
        // login leaves the seeded owner's LoginUser and preferences in place, and the screens
        // below read them.
        AppHost.login();
    }

    @Test
    public void myCarShowsPlateServiceMileageFuelAndAddress() {
        LoveCarActivity car = Robolectric.buildActivity(LoveCarActivity.class).setup().get();
        // The plate and service days come from the login data and are asserted without waiting.
        // The day text has two spaces before its unit.
        assertEquals("浙A12345", text(car, R.id.show_car_id));
        assertEquals("0  天", text(car, R.id.show_orderType));
        AppHost.waitFor("the address", () -> text(car, R.id.show_current_location).equals("浙江省杭州市下城区体育场路218号"));
        assertEquals("12580 Km", text(car, R.id.show_all_distance));
        assertEquals("7.8 L/100Km", text(car, R.id.show_average_fuel));
        // The car-info request must carry the logged-in device id.
        assertEquals("861234000000001", StandInServer.last("carInfo").get("deviceId"));

        car.findViewById(R.id.current_location_layout).performClick();
        // Only the target class of the started intent is checked.
        assertEquals(CarTrackingActivity.class.getName(), AppHost.nextIntent().getComponent().getClassName());
    }

    @Test
    public void aVisitorSeesNoCarOnMyCar() {
        com.talnemex.iarcarphone3.ui.LoginActivity login = LoginTest.openLogin();
        // This account logs in with no car on record, so the plate shows the not-registered text
        // and the car-info request is refused.
        AppHost.type(login, R.id.username, "wangwu");
        AppHost.type(login, R.id.password, "ww2015");
        login.findViewById(R.id.loginButton).performClick();
        AppHost.next(HomeActivity.class);
        LoveCarActivity car = Robolectric.buildActivity(LoveCarActivity.class).setup().get();
        assertEquals("暂未登记", text(car, R.id.show_car_id));
        assertEquals("0  天", text(car, R.id.show_orderType));
        AppHost.waitFor("the refusal", () -> ShadowToast.showedToast("爱车基本信息获取失败,建议稍后重试"));
        assertEquals("暂时无法定位", text(car, R.id.show_current_location));
    }

    @Test
    public void drivingHabitsShowThisTripThenTheHistoryTab() {
        DrivingHabitsActivity habits = Robolectric.buildActivity(DrivingHabitsActivity.class).setup().get();
        // The test waits for this trip's mileage, then reads the fuel, accelerations, brakings and
        // turns that arrive with it.
        AppHost.waitFor("this trip's data", () -> text(habits, R.id.themileage).equals("23.6 km"));
        assertEquals("1.9 L", text(habits, R.id.oilhao));
        assertEquals("3 次", text(habits, R.id.addspeed));
        assertEquals("1 次", text(habits, R.id.addstop));
        assertEquals("2 次", text(habits, R.id.show_current_location));
        McircleProgress safety = (McircleProgress) habits.findViewById(R.id.mcircleProgress1);
        McircleProgress oil = (McircleProgress) habits.findViewById(R.id.mcircleProgress2);
        // safety 100 - (2 turns + 3 accelerations + 1 braking); fuel 1.9 L on 23.6 km against 7.8 L/100km
        AppHost.waitFor("the dials", () -> safety.getmCurrentValue() == 94 && oil.getmCurrentValue() == 96);

        AppHost.clickText(habits, "历史驾驶习惯");
        // The idle gives the pager time to settle after the tab click.
        AppHost.idle(1000);
        View page = habits.findViewById(R.id.sum_fire_count);
        while (!(page.getParent() instanceof ViewPager)) page = (View) page.getParent();
        assertEquals(1, ((ViewPager) page.getParent()).getCurrentItem());
        assertEquals("点火次数：320 次", text(habits, R.id.sum_fire_count));
        assertEquals("最高速度：128 km/h", text(habits, R.id.sum_maximum_speed));
        assertEquals("急加速：25 次", text(habits, R.id.sum_addspeed));
    }

    @Test
    public void maintenanceTipsShowKmAndDaysLeft() {
        MaintenanceTipsActivity tips = Robolectric.buildActivity(MaintenanceTipsActivity.class).setup().get();
        McircleProgress gauge = (McircleProgress) tips.findViewById(R.id.circleProgress);
        // 12580 km driven, service at 15000 km, period 5000 km: the gauge runs to 2580 and shows 2420 left
        AppHost.waitFor("the gauge", () -> gauge.getmCurrentValue() == 2580);
        assertEquals("2420", gauge.getmCenterText());
        assertEquals("距离下次保养", gauge.getmTopText());
        assertEquals("1.5", StandInServer.last("carInfo").get("volume"));
        // The overdue day count is computed from today, so the assertion holds on whatever day the
        // test runs.
        long overdue = ChronoUnit.DAYS.between(LocalDate.parse("2016-06-01"), LocalDate.now());
        assertEquals("已超出保养时间", text(tips, R.id.time_prefix));
        // The day count is padded with one space on each side.
        assertEquals(" " + overdue + " ", text(tips, R.id.time_day));
    }

    @Test
    public void maintenanceTipsCountToAServiceDueMidPeriodWithoutAStoredCarType() {
        // a login whose reply named no car type stores none: the period is then 5000 km
        PreferenceUtils.setStringValue("cartype", "");
        // Lowering the seeded service mileage puts the service inside the current period instead
        // of behind it.
        LoginUser.getLoginUser().setNextServiceMileage("14000");
        MaintenanceTipsActivity tips = Robolectric.buildActivity(MaintenanceTipsActivity.class).setup().get();
        McircleProgress gauge = (McircleProgress) tips.findViewById(R.id.circleProgress);
        // 12580 km driven, service at 14000 km: 1420 km left, the gauge at 5000 - 1420
        AppHost.waitFor("the gauge", () -> gauge.getmCurrentValue() == 3580);
        assertEquals("1420", gauge.getmCenterText());
        assertEquals("距离下次保养", gauge.getmTopText());
    }

    @Test
    public void noCarDataOnRecordIsSaidOnMyCarAndTheMaintenanceTips() throws Exception {
        // The seed makes carInfo answer with an empty list, and both screens fetch it, so each
        // must show its own failure toast.
        AppHost.seed("emptyLists", "carInfo", true);
        LoveCarActivity car = Robolectric.buildActivity(LoveCarActivity.class).setup().get();
        AppHost.waitFor("the refusal", () -> ShadowToast.showedToast("爱车基本信息获取失败,建议稍后重试"));
        assertEquals("暂时无法定位", text(car, R.id.show_current_location));
        // Nothing of this screen is kept; only its toast is awaited.
        Robolectric.buildActivity(MaintenanceTipsActivity.class).setup();
        AppHost.waitFor("the tips' refusal", () -> ShadowToast.showedToast("获取保养数据失败，请稍后再试"));
    }

    @Test
    public void calibratingTheOdometerChangesTheCarsMileage() {
        LoveCarActivity car = Robolectric.buildActivity(LoveCarActivity.class).setup().get();
        car.findViewById(R.id.show_all_distance).performClick();
        ResetMileageActivity reset = AppHost.next(ResetMileageActivity.class);
        AppHost.type(reset, R.id.reset_mileage_edit, "  ");
        reset.findViewById(R.id.reset_mileage_resetbtn).performClick();
        // Blank input is refused on the device: the toast appears at once, and a count of 0 shows
        // that no calibration request was sent.
        assertEquals("请正确校准输入里程", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandInServer.count("REQUESTDATA_Mileage"));

        AppHost.type(reset, R.id.reset_mileage_edit, "15300");
        reset.findViewById(R.id.reset_mileage_resetbtn).performClick();
        AppHost.waitFor("the confirmation", () -> ShadowToast.showedToast("里程校准成功\n请在2分钟后查看"));
        // The request carries the firmware string stored in preferences, which
        // calibrationShowsTheServersRefusals changes to get a refusal.
        assertEquals("FW1.0.3", StandInServer.last("REQUESTDATA_Mileage").get("firmwareApi"));
        // A success also updates the in-memory User mileage, and a newly built car screen shows
        // the new value.
        assertEquals("15300", User.getUser().getMileage());
        LoveCarActivity again = Robolectric.buildActivity(LoveCarActivity.class).setup().get();
        AppHost.waitFor("the new mileage", () -> text(again, R.id.show_all_distance).equals("15300 Km"));

        // past the service mileage: the gauge runs one period plus the 300 km overdue, in red
        MaintenanceTipsActivity tips = Robolectric.buildActivity(MaintenanceTipsActivity.class).setup().get();
        McircleProgress gauge = (McircleProgress) tips.findViewById(R.id.circleProgress);
        // 15300 − 15000 = 300 km overdue, so the gauge reaches 5000 + 300 = 5300.
        AppHost.waitFor("the gauge", () -> gauge.getmCurrentValue() == 5300);
        assertEquals("已超出保养里程", gauge.getmTopText());
        assertEquals("300", gauge.getmCenterText());
    }

    @Test
    public void calibrationShowsTheServersRefusals() {
        PreferenceUtils.setStringValue("firmwareApi", "FW0.9");
        ResetMileageActivity reset = Robolectric.buildActivity(ResetMileageActivity.class).setup().get();
        AppHost.type(reset, R.id.reset_mileage_edit, "13000");
        reset.findViewById(R.id.reset_mileage_resetbtn).performClick();
        AppHost.waitFor("error 2", () -> ShadowToast.showedToast("服务器维护中,稍后再试!"));

        // The same screen is clicked again after the device id changes, so the second request
        // reads the id at click time. This device gets error 3.
        LoginUser.getLoginUser().setDeviceId("861234000000003");
        reset.findViewById(R.id.reset_mileage_resetbtn).performClick();
        AppHost.waitFor("error 3", () -> ShadowToast.showedToast("您的车辆不在线,稍后再试!"));
    }

    @Test
    public void maintenanceRemindersComeTenAPage() {
        MaintenanceAlertActivity alert = Robolectric.buildActivity(MaintenanceAlertActivity.class).setup().get();
        XListView list = (XListView) alert.findViewById(R.id.listView);
        AppHost.waitFor("the first page", () -> rows(list) == 10);
        // reminded on 2016-06-10 of the service due 2016-06-01; then on 2016-05-31
        assertEquals("15000  Km", text(list, 0, R.id.mileage_text));
        // Row 0 is nine days past its service date, and row 2 is one day before its own.
        assertEquals("已超过  9  天", text(list, 0, R.id.day_text));
        assertEquals("2016-06-10 09:00:00", text(list, 0, R.id.time_text));
        assertEquals("还剩  1  天", text(list, 2, R.id.day_text));

        // Five half-height scrolls bring the footer's load-more text into view so clickText can
        // find it. The idle lets the scroll settle.
        for (int i = 0; i < 5; i++) list.scrollListBy(list.getHeight() / 2);
        AppHost.idle(100);
        AppHost.clickText(alert, "查看更多");
        AppHost.waitFor("the second page", () -> rows(list) == 12);
        // The second request asks for page "1", so pages count from 0. It adds two rows, 10 + 2 =
        // 12.
        assertEquals("1", StandInServer.last("Service_Prompt").get("page"));
        assertEquals("10000  Km", text(list, 11, R.id.mileage_text));
        assertEquals("还剩  30  天", text(list, 11, R.id.day_text));
    }

    /**
     * Opens a fresh reminder screen and returns its list once the first ten rows are there.
     */
    private static XListView reminders() {
        MaintenanceAlertActivity alert = Robolectric.buildActivity(MaintenanceAlertActivity.class).setup().get();
        XListView list = (XListView) alert.findViewById(R.id.listView);
        AppHost.waitFor("the first page", () -> rows(list) == 10);
        return list;
    }

    @Test
    public void remindersRefreshEndsOnATimeoutAndOnAnEmptyList() throws Exception {
        // the server answers too late: the app's 15 s read timeout ends the refresh
        XListView list = reminders();
        // The 16000 ms stall runs 1 s past the timeout, so the header must still show that it is
        // refreshing while the request hangs.
        AppHost.seed("stalls", "Service_Prompt", 16000);
        ForumTest.pullDown(list);
        assertEquals("正在刷新...", ForumTest.header(list));
        DrivingRecordTest.realTime(10000);
        AppHost.waitFor("the timeout", () -> ShadowToast.showedToast("获取数据失败"));
        // After the timeout toast, the header returns to its pull-down prompt.
        assertEquals("下拉刷新", ForumTest.header(list));

        // no reminders left on the server: the refresh ends with the list emptied
        AppHost.seed("stalls", "Service_Prompt", 0);
        XListView again = reminders();
        AppHost.seed("emptyLists", "Service_Prompt", true);
        ForumTest.pullDown(again);
        // The list counts as empty when its count is only its header and footer views.
        AppHost.waitFor("the empty list", () -> again.getCount() == again.getHeaderViewsCount() + again.getFooterViewsCount());
        assertEquals("下拉刷新", ForumTest.header(again));
    }
}
