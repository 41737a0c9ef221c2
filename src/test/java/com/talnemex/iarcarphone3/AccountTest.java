/*
 * Drives account screens as a user would, under Robolectric, against StandInServer. It checks
 * toasts, the fields the server received, saved preferences and the intents started. StandInServer
 * starts once per class, and AppHost.reset before each test reloads its state and clears
 * preferences, so every test logs in again. logIn types credentials on a given login screen and
 * waits for HomeActivity. tapMenu opens the settings popup and triggers one entry. pickFirst and
 * assertIntent handle list popups and started intents.
 */
package com.talnemex.iarcarphone3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.ui.AboutUsActivity;
import com.talnemex.iarcarphone3.ui.BindUserActivity;
import com.talnemex.iarcarphone3.ui.CallCenterActivity;
import com.talnemex.iarcarphone3.ui.ChangePasswordActivity;
import com.talnemex.iarcarphone3.ui.HomeActivity;
import com.talnemex.iarcarphone3.ui.LoginActivity;
import com.talnemex.iarcarphone3.ui.SwitchSettingActivity;
import com.talnemex.iarcarphone3.ui.VisitorActivateActivity;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;

import standin.StandInServer;

/** J11, J12 a visitor becomes a full user; J15 change the password; the push switches; J16 about us; J17 call centre. */
@RunWith(IarcarTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppHost.reset();
    }

    /**
     * Unlike AppHost.login, this takes a login screen the caller already has, such as the one the
     * app returns to after registering or a password change.
     */
    private static HomeActivity logIn(Activity login, String user, String password) {
        AppHost.type(login, R.id.username, user);
        AppHost.type(login, R.id.password, password);
        login.findViewById(R.id.loginButton).performClick();
        return AppHost.next(HomeActivity.class);
    }

    /** Taps 设置 on the home screen, then the entry of the menu that tap showed, as a user does; null if the menu has no such entry. */
    private static MenuItem tapMenu(HomeActivity home, String title) {
        // Kept so assertNotSame proves the tap opened a new popup rather than finding one left
        // from an earlier tap.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        AppHost.clickText(home, "设置");
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotSame(before, popup);
        assertTrue(Shadows.shadowOf(popup).isShowing());
        // MenuBuilder's performItemAction runs the item's click handling as a tap would; plain
        // PopupMenu has no such call.
        MenuBuilder menu = (MenuBuilder) popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Titles match by exact text and the first match is used. A null return lets a test
            // check that an entry is gone.
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                menu.performItemAction(menu.getItem(i), 0);
                return menu.getItem(i);
            }
        }
        return null;
    }

    private static void pickFirst() {
        // Lets the list popup finish showing before its first row is clicked.
        AppHost.idle(100);
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
    }

    private static void assertIntent(String action, String uri) {
        // Blocks until an activity start is recorded, then consumes it, so each call checks the
        // next start in order.
        Intent intent = AppHost.nextIntent();
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    @Test
    public void visitorBindsACarThenLogsInAsOwner() throws Exception {
        HomeActivity home = logIn(LoginTest.openLogin(), "wangwu", "ww2015");
        tapMenu(home, "成为正式用户");
        BindUserActivity bind = AppHost.next(BindUserActivity.class);
        // The car-type list must have been fetched exactly once before its picker is opened.
        AppHost.waitFor("the car types", () -> StandInServer.count("getCarType") == 1);
        AppHost.idle(100);
        bind.findViewById(R.id.car_type).performClick();
        pickFirst();
        // The first VIN is rejected by the screen with the format toast; the second is accepted.
        AppHost.type(bind, R.id.vinNumber, "LVRHA2130F000000O");
        AppHost.type(bind, R.id.telNumber, "13800000002");
        // The readcheck box is ticked before next is pressed.
        bind.findViewById(R.id.readcheck).performClick();
        bind.findViewById(R.id.next_btn).performClick();
        assertEquals("请正确填写车架号或设备号", ShadowToast.getTextOfLatestToast());
        AppHost.type(bind, R.id.vinNumber, "LVRHA2130F0000002");
        bind.findViewById(R.id.next_btn).performClick();

        VisitorActivateActivity activate = AppHost.next(VisitorActivateActivity.class);
        AutoCompleteTextView staff = (AutoCompleteTextView) activate.findViewById(R.id.autoCompleteTextView1);
        staff.requestFocus();
        staff.setText("李");
        // One typed character, then a wait until the adapter holds exactly one staff entry, which
        // pickFirst then chooses.
        AppHost.waitFor("the staff list", () -> staff.getAdapter().getCount() == 1);
        staff.showDropDown();
        pickFirst();
        // The first plate is rejected with the plate-format toast; the longer one is then
        // accepted.
        AppHost.type(activate, R.id.car_number, "浙B678");
        AppHost.type(activate, R.id.engine_number, "E15A0002");
        activate.findViewById(R.id.register_btn).performClick();
        assertEquals("车牌号格式错了,请检查检查哦", ShadowToast.getTextOfLatestToast());
        AppHost.type(activate, R.id.car_number, "浙B67890");
        activate.findViewById(R.id.register_btn).performClick();
        AppHost.waitFor("the answer", () -> ShadowToast.showedToast("注册成功"));
        // The fields of the last VisitorActivate request, checked against the seeded account and
        // the picked staff entry.
        Map<String, String> sent = StandInServer.last("VisitorActivate");
        assertEquals("wangwu", sent.get("loginUserName"));
        assertEquals("302", sent.get("userId"));
        assertEquals("21", sent.get("deptId"));

        HomeActivity owner = logIn(AppHost.next(LoginActivity.class), "wangwu", "ww2015");
        assertEquals("浙B67890", LoginUser.getLoginUser().getPlateNumber());
        // The default passed is true, so false proves a stored false value.
        assertFalse(PreferenceUtils.getBoolValue("userComType", true));
        // Once the account is an owner, the popup no longer offers the become-user entry.
        assertNull(tapMenu(owner, "成为正式用户"));
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        tapMenu(AppHost.login(), "修改密码");
        ChangePasswordActivity change = AppHost.next(ChangePasswordActivity.class);
        assertEquals("zhangwei", ((TextView) change.findViewById(R.id.userName_text)).getText().toString());
        // Switching the slide switch makes the new-password field plain text.
        change.findViewById(R.id.mSlideSwitchView).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) change.findViewById(R.id.newpassword_text)).getInputType());
        AppHost.type(change, R.id.newpassword_text, "xyz789");
        AppHost.type(change, R.id.confirmPassword_text, "xyz789");
        change.findViewById(R.id.changeBtn).performClick();
        // With the old password empty the incomplete-form toast shows; then a wrong old password
        // gives its own toast.
        assertEquals("请完整填写信息", ShadowToast.getTextOfLatestToast());
        AppHost.type(change, R.id.oldpassword_text, "abc124");
        change.findViewById(R.id.changeBtn).performClick();
        assertEquals("旧密码输入错误", ShadowToast.getTextOfLatestToast());

        AppHost.type(change, R.id.oldpassword_text, "abc123");
        change.findViewById(R.id.changeBtn).performClick();
        AppHost.waitFor("the answer", () -> ShadowToast.showedToast("密码修改成功，请重新登录"));
        // The server receives the MD5 hex of the new password, not the password itself.
        assertEquals(AppHost.md5("xyz789"), StandInServer.last("ModifyPassword").get("newPassword"));
        // After the change the app returns to LoginActivity. Logging in with the new password
        // reaches HomeActivity.
        logIn(AppHost.next(LoginActivity.class), "zhangwei", "xyz789");
    }

    @Test
    public void pushSwitchesAreKept() {
        HomeActivity home = AppHost.login();
        tapMenu(home, "消息通知设置");
        SwitchSettingActivity settings = AppHost.next(SwitchSettingActivity.class);
        settings.findViewById(R.id.newsSlideSwitchView).performClick();
        settings.findViewById(R.id.questionnaireSlideSwitchView).performClick();
        // The switches are saved as one JSON string under switchBean, keys in alphabetical order.
        // News and questionnaire are now off.
        assertEquals("{\"geofenceOut\":true,\"news\":false,\"questionnaire\":false,\"reservation\":true,\"warning\":true}",
                PreferenceUtils.getStringValue("switchBean", ""));

        tapMenu(home, "消息通知设置");
        settings = AppHost.next(SwitchSettingActivity.class);
        // Reopening the screen shows the saved state. One more click turns news back on while
        // questionnaire stays off.
        settings.findViewById(R.id.newsSlideSwitchView).performClick();
        assertEquals("{\"geofenceOut\":true,\"news\":true,\"questionnaire\":false,\"reservation\":true,\"warning\":true}",
                PreferenceUtils.getStringValue("switchBean", ""));
    }

    @Test
    public void aboutUsRowsCallMailAndBrowse() {
        HomeActivity home = AppHost.login();
        tapMenu(home, "关于我们");
        AboutUsActivity about = AppHost.next(AboutUsActivity.class);
        about.findViewById(R.id.about_service_phone_layout).performClick();
        assertIntent(Intent.ACTION_CALL, "tel:400-000-0000");
        about.findViewById(R.id.about_email_layout).performClick();
        assertIntent(Intent.ACTION_SENDTO, "mailto:service@carplatform.example");
        about.findViewById(R.id.about_weibo_layout).performClick();
        assertIntent(Intent.ACTION_VIEW, "http://weibo.carplatform.example/");
        // After going back, the same home screen's menu still opens other screens.
        about.onBackPressed();
        tapMenu(home, "修改密码");
        AppHost.next(ChangePasswordActivity.class);
        tapMenu(home, "关于我们");
        AppHost.next(AboutUsActivity.class);
    }

    @Test
    public void callCentreShowsTheCarAndCalls() {
        AppHost.login();
        // Built directly, without the menu; it shows the plate, VIN and service number of the
        // logged-in account.
        CallCenterActivity call = Robolectric.buildActivity(CallCenterActivity.class).setup().get();
        assertEquals("浙A12345", ((TextView) call.findViewById(R.id.car_num)).getText().toString());
        assertEquals("LVRHA2130F0000001", ((TextView) call.findViewById(R.id.car_vinnum)).getText().toString());
        assertEquals("0571-8765-4321", ((TextView) call.findViewById(R.id.FS_telnum)).getText().toString());
        call.findViewById(R.id.call_tel).performClick();
        assertIntent(Intent.ACTION_CALL, "tel:4000000000");
        call.findViewById(R.id.call_fscenter).performClick();
        // The number dialled is the one shown, with its dashes removed.
        assertIntent(Intent.ACTION_CALL, "tel:057187654321");
    }
}
