/*
 * Walks both registration paths from the login screen against the StandInServer. Each step checks
 * the toasts raised on bad input and the form fields the server receives. openCheckVin is the
 * shared entry: it taps the register link, waits until the car types have been requested exactly
 * once, then lets the looper run. pickFirst chooses from whichever drop-down opened last. The
 * owner path goes through the VIN check to the account form and ends on the login screen. The
 * visitor path leaves the VIN screen by its visitor link and registers with a shorter form.
 */
package com.talnemex.iarcarphone3;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import com.talnemex.iarcarphone3.ui.LoginActivity;
import com.talnemex.iarcarphone3.ui.RegisterCheckVin;
import com.talnemex.iarcarphone3.ui.RegisterNowActivity;
import com.talnemex.iarcarphone3.ui.RegisterVisActivity;

import standin.StandInServer;

/** J8, J9 register as a car owner; J10 register as a visitor. */
@RunWith(IarcarTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppHost.reset();
    }

    private static RegisterCheckVin openCheckVin() {
        AppHost.clickText(LoginTest.openLogin(), "注册用户");
        RegisterCheckVin check = AppHost.next(RegisterCheckVin.class);
        // Waits for exactly one getCarType request, so the car-type drop-down has its data before
        // the test opens it.
        AppHost.waitFor("the car types", () -> StandInServer.count("getCarType") == 1);
        AppHost.idle(100);
        return check;
    }

    /** Picks the first row of the drop-down list the screen shows last. */
    private static void pickFirst() {
        AppHost.idle(100);
        // Takes the latest popup rather than one tied to a view, so call it straight after the
        // action that opens the wanted list.
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        popup.performItemClick(0);
    }

    @Test
    public void ownerChecksTheCarThenCreatesTheAccount() throws Exception {
        RegisterCheckVin check = openCheckVin();
        check.findViewById(R.id.car_type).performClick();
        pickFirst();
        AppHost.type(check, R.id.vinNumber, "LVRHA2130F0000002");
        // Ten digits: next is refused with the 11-digit phone toast, while the eleven-digit number
        // typed after it passes.
        AppHost.type(check, R.id.telNumber, "1380000000");
        check.findViewById(R.id.readcheck).performClick();
        check.findViewById(R.id.next_btn).performClick();
        assertEquals("请正确输入11位电话号码", ShadowToast.getTextOfLatestToast());
        AppHost.type(check, R.id.telNumber, "13800000002");
        check.findViewById(R.id.next_btn).performClick();

        RegisterNowActivity now = AppHost.next(RegisterNowActivity.class);
        // The VIN typed on the first screen is the one the check request carried.
        assertEquals("LVRHA2130F0000002", StandInServer.last("Register_CheckVIN").get("vinNum"));
        AppHost.type(now, R.id.login_userName, "lisi01");
        AppHost.type(now, R.id.login_passw, "abcdef");
        AppHost.type(now, R.id.user_name, "李四");
        AppHost.type(now, R.id.user_number, "13800000002");
        AppHost.type(now, R.id.engine_number, "E15A0002");
        AutoCompleteTextView staff = (AutoCompleteTextView) now.findViewById(R.id.autoCompleteTextView1);
        staff.requestFocus();
        // Typing one character starts a staff lookup. The wait below holds until the adapter has
        // exactly one match, which showDropDown then lists for pickFirst.
        staff.setText("王");
        AppHost.waitFor("the staff list", () -> staff.getAdapter().getCount() == 1);
        staff.showDropDown();
        pickFirst();
        now.findViewById(R.id.register_btn).performClick();
        // "abcdef" uses letters only, one of the three kinds the toast names, so it is refused;
        // "abc123" mixes letters and digits and passes.
        assertEquals("密码必须6-16位由数字、字符、特殊字符三种中的两种组成", ShadowToast.getTextOfLatestToast());

        AppHost.type(now, R.id.login_passw, "abc123");
        now.findViewById(R.id.register_btn).performClick();
        AppHost.waitFor("the answer", () -> ShadowToast.showedToast("激活成功，请登录"));
        Map<String, String> sent = StandInServer.last("Register_User");
        // These fields come from the earlier choices; the password travels as the MD5 digest
        // AppHost.md5 computes, not as typed.
        assertEquals("1", sent.get("type"));
        assertEquals("1", sent.get("carTypeId"));
        assertEquals("301", sent.get("userId"));
        assertEquals("21", sent.get("deptId"));
        assertEquals(AppHost.md5("abc123"), sent.get("passWord"));
        AppHost.next(LoginActivity.class);
    }

    @Test
    public void visitorRegistersAfterAcceptingTheTerms() throws Exception {
        RegisterCheckVin check = openCheckVin();
        check.findViewById(R.id.visitor_register).performClick();
        RegisterVisActivity vis = AppHost.next(RegisterVisActivity.class);
        AppHost.type(vis, R.id.user_name, "赵六");
        AppHost.type(vis, R.id.login_userName, "zhaoliu");
        AppHost.type(vis, R.id.login_passw, "zl2015");
        AppHost.type(vis, R.id.user_number, "13900000006");
        vis.findViewById(R.id.register_btn).performClick();
        // With the terms box unticked, register is refused with the terms toast.
        assertEquals("请先阅读并同意《使用条款和隐私政策》", ShadowToast.getTextOfLatestToast());

        // Ticking readcheck lets the same form through; success lands on the login screen with the
        // success toast and the password sent as its digest.
        vis.findViewById(R.id.readcheck).performClick();
        vis.findViewById(R.id.register_btn).performClick();
        AppHost.next(LoginActivity.class);
        assertEquals("注册成功,请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(AppHost.md5("zl2015"), StandInServer.last("Register_VisUser").get("userpassword"));
    }
}
