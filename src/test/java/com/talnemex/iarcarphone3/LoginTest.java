package com.talnemex.iarcarphone3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.lidroid.xutils.exception.HttpException;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.ui.HomeActivity;
import com.talnemex.iarcarphone3.ui.LoginActivity;
import com.talnemex.iarcarphone3.ui.SoftwareProtocol;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.talnemex.iarcarphone3.utils.RequestDataCallBack;

import standin.StandInServer;

/** J5 log in, J6 Back twice leaves, J7 the licence, J22 the title bar's back button. */
@RunWith(IarcarTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppHost.reset();
    }

    /** The login screen as LaunchActivity opens it. */
    static LoginActivity openLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("isClear", false);
        // setup() runs the lifecycle through resume, so the returned screen's views are ready to
        // type into and click.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void logInChecksTheFieldsThenGoesHome() throws Exception {
        LoginActivity login = openLogin();
        AppHost.type(login, R.id.username, "zhangwei");
        // Only the username is filled in, so the click must stop at the toast asking for the
        // password.
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        AppHost.type(login, R.id.password, "abc124");
        login.findViewById(R.id.loginButton).performClick();
        AppHost.waitFor("the error message", () -> ShadowToast.showedToast("登录账号或密码错误"));
        // Even for a wrong password, the server must receive its MD5 hash and not the plain text.
        assertEquals(AppHost.md5("abc124"), StandInServer.last("apiLogin").get("password"));

        // The right password padded with spaces must still reach the home screen, and ticking the
        // auto-login box before the click lets the stored flag be checked afterwards.
        AppHost.type(login, R.id.password, " abc123 ");
        login.findViewById(R.id.autocheck).performClick();
        login.findViewById(R.id.loginButton).performClick();
        AppHost.next(HomeActivity.class);
        // Once home is reached, the second login request carries the seeded device id, and the
        // user name, auto-login flag, device server address and plate are all in place.
        assertEquals("861234000000001", StandInServer.last("DataLoginServer").get("deviceId"));
        assertTrue(PreferenceUtils.isAutoLogin());
        assertEquals("zhangwei", PreferenceUtils.getStringValue("userName", ""));
        assertEquals("http://device.carplatform.example:6062/deviceApi/", RequestData.server);
        assertEquals("浙A12345", LoginUser.getLoginUser().getPlateNumber());
    }

    @Test
    public void backTwiceLeaves() {
        LoginActivity login = openLogin();
        // The first Back only warns with a toast and leaves the screen open, and the second, sent
        // straight after, finishes it.
        login.onBackPressed();
        assertEquals("再次按返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void licenceShowsTheServersText() {
        LoginActivity login = openLogin();
        AppHost.clickText(login, "《使用条款和隐私政策》");
        SoftwareProtocol protocol = AppHost.next(SoftwareProtocol.class);
        WebView web = (WebView) protocol.findViewById(R.id.protocol_web);
        // the page goes to the web view as it is, so a # or % in it (its colours) is no URL syntax
        AppHost.waitFor("the licence", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // data is the whole HTML handed to loadDataWithBaseURL, checked from its opening tag to
        // its closing tag.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<html>") && html.contains("使用条款和隐私政策"));
        assertTrue(html, html.contains("color:#666666") && html.endsWith("</html>"));
    }

    @Test
    public void aFailureWithoutAMessageStillReachesTheScreen() throws Exception {
        LoginActivity login = openLogin();
        // handler is a private field of LoginActivity, read by reflection so the callback posts to
        // the screen's own handler.
        Field handler = LoginActivity.class.getDeclaredField("handler");
        handler.setAccessible(true);
        // as the HTTP layer reports a login request that failed with an exception carrying no message
        new RequestDataCallBack((Handler) handler.get(login), 4, login, "正在验证用户信息....", true, false)
                .onFailure(new HttpException((String) null, null), null);
        // The null message must still end in the generic connection-error toast on the screen.
        AppHost.waitFor("the error message", () -> ShadowToast.showedToast("连接服务器异常，请稍后再试"));
    }

    @Test
    public void titleBackClosesTheScreen() {
        // SoftwareProtocol is built with no intent, and the back click alone must start finishing
        // it.
        SoftwareProtocol protocol = Robolectric.buildActivity(SoftwareProtocol.class).setup().get();
        protocol.findViewById(R.id.title_back).performClick();
        assertTrue(protocol.isFinishing());
    }
}
