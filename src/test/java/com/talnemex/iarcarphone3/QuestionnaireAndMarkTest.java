/*
 * Drives two screens opened from pushed messages, under Robolectric against the StandInServer. One
 * is the questionnaire activity: its web view loads a URL built from the push model's relative
 * path and exposes a JavaScript object named "Android". The other is the mark activity, whose
 * confirm button toasts the chosen radio. The questionnaire test logs in and sets the push URL
 * before building the activity, because the URL must be in place when the screen is set up.
 */
package com.talnemex.iarcarphone3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;

import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.talnemex.iarcarphone3.custom.ProgressWebView;
import com.talnemex.iarcarphone3.pushmessage.PushMessInfoModel;
import com.talnemex.iarcarphone3.ui.MarkActivity;
import com.talnemex.iarcarphone3.ui.QuestionnaireActivity;

import standin.StandInServer;

/** The dealer's pushed pages: fill in a questionnaire (a web page with the Android bridge), rate the service. */
@RunWith(IarcarTestRunner.class)
public class QuestionnaireAndMarkTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void questionnairePageAndItsBridge() throws Exception {
        AppHost.login();
        // The relative path is joined to the manager base URL, as the assertion below shows:
        // "questionnaire?id=1&userid=10001" becomes
        // ".../loginApi/questionnaire?id=1&userid=10001".
        PushMessInfoModel.getPushMessInfoModel().setURL("questionnaire?id=1&userid=10001");
        QuestionnaireActivity page = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
        ProgressWebView web = (ProgressWebView) page.findViewById(R.id.questionnaire_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://manager.example:6062/loginApi/questionnaire?id=1&userid=10001", url);
        // Fetches the same URL straight from the server to check the page's text, which the web
        // view's shadow does not expose.
        String html = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("售后服务满意度调查") && html.contains("您是否愿意向朋友推荐本店？"));

        // The bridge is fetched from the web view's shadow by the name a page script would use, so
        // its methods can be called as the page would call them.
        QuestionnaireActivity.JavaScriptInterface bridge =
                (QuestionnaireActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android");
        // clickOnAndroid returns JSON text that includes the user's full name.
        assertTrue(bridge.clickOnAndroid().contains("\"fullname\":\"张伟\""));
        // showMessage takes a JSON object; with isClose false the test only expects an alert
        // showing its message field.
        bridge.showMessage("{\"isClose\":false,\"title\":\"问卷调查\",\"message\":\"请回答全部问题后再提交\"}");
        assertEquals("请回答全部问题后再提交", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // closeWind finishes the activity.
        bridge.closeWind();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theChosenMarkIsShown() {
        MarkActivity mark = Robolectric.buildActivity(MarkActivity.class).setup().get();
        // Confirm with no radio checked raises no toast at all.
        mark.findViewById(R.id.mark_sure_button).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        ((RadioGroup) mark.findViewById(R.id.mark_radioGroup)).check(R.id.radio2);
        mark.findViewById(R.id.mark_sure_button).performClick();
        // Checking radio2 turns the toast into "Checked-->2".
        assertEquals("Checked-->2", ShadowToast.getTextOfLatestToast());
    }
}
