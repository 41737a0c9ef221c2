/*
 * Follows the forgotten-password flow from the login screen. The first screen needs both the
 * account name and the phone; the second takes the new password twice. The md5 extra passed from
 * the first screen to the second is expected back as psd in the confirm request. That request also
 * carries the digest of the new password.
 */
package com.talnemex.iarcarphone3;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import com.talnemex.iarcarphone3.ui.LoginActivity;
import com.talnemex.iarcarphone3.ui.ReSetPasswordActivity;
import com.talnemex.iarcarphone3.ui.ReSetPasswordNowActivity;

import standin.StandInServer;

/** J13, J14: reset a forgotten password. */
@RunWith(IarcarTestRunner.class)
public class ResetPasswordTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void resetProvesTheAccountThenSetsTheNewPassword() throws Exception {
        AppHost.clickText(LoginTest.openLogin(), "忘记密码？");
        ReSetPasswordActivity reset = AppHost.next(ReSetPasswordActivity.class);
        AppHost.type(reset, R.id.reset_device_id, "13800000001");
        reset.findViewById(R.id.reset_passWord_btn).performClick();
        // Only the phone is filled, so the account-name check refuses it.
        assertEquals("请正确输入需要重置密码的账号", ShadowToast.getTextOfLatestToast());
        AppHost.type(reset, R.id.reset_user_name, "zhangwei");
        reset.findViewById(R.id.reset_passWord_btn).performClick();

        ReSetPasswordNowActivity now = AppHost.next(ReSetPasswordNowActivity.class);
        // Kept so it can be compared with what the confirm request sends.
        String token = now.getIntent().getStringExtra("md5");
        AppHost.type(now, R.id.reset_new_password, "xyz789");
        AppHost.type(now, R.id.reset_sure_new_password, "xyz788");
        now.findViewById(R.id.reset_now_password_btn).performClick();
        // "xyz789" and "xyz788" differ in the last character, so the mismatch toast appears and
        // the screen stays.
        assertEquals("请确认两次密码的一致性", ShadowToast.getTextOfLatestToast());

        AppHost.type(now, R.id.reset_sure_new_password, "xyz789");
        now.findViewById(R.id.reset_now_password_btn).performClick();
        // With matching entries the screen confirms and lands on the login screen with the success
        // toast.
        AppHost.next(LoginActivity.class);
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(token, StandInServer.last("ConfirmaionChangePassword").get("psd"));
        assertEquals(AppHost.md5("xyz789"), StandInServer.last("ConfirmaionChangePassword").get("userPassword"));
    }
}
