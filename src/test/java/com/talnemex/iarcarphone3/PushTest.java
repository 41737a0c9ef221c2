/*
 * Feeds push messages to the app as broadcasts and checks what each one produces. The result is
 * either a notification whose tap opens that kind's screen, nothing when the kind is switched off
 * or addressed to another user, a reload when the matching screen is on top, or a dialog or
 * notification leading back to login. setUp logs in and reports the home screen as the top
 * activity, and tests that need another top screen call top again, because the app decides by that
 * report. push builds the payload from the messageFlag and infomation keys and idles so the
 * receiver runs before the assertions, while shown, text, title and tap read the posted
 * notification by id. Later tests cover unread counts cleared by dismissing or opening, the push
 * id upload on the minute tick, and the keep-alive service restarted after boot.
 */
package com.talnemex.iarcarphone3;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.Map;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.igexin.sdk.PushManager;
import com.talnemex.iarcarphone3.custom.DialogActivity;
import com.talnemex.iarcarphone3.pushmessage.RecivePushService;
import com.talnemex.iarcarphone3.ui.GeofenceOutHisActivity;
import com.talnemex.iarcarphone3.ui.HomeActivity;
import com.talnemex.iarcarphone3.ui.LaunchActivity;
import com.talnemex.iarcarphone3.ui.LoginActivity;
import com.talnemex.iarcarphone3.ui.MReservationServiceActivity;
import com.talnemex.iarcarphone3.ui.NewsDetailActivity;
import com.talnemex.iarcarphone3.ui.OnlineConsultantActivity;
import com.talnemex.iarcarphone3.ui.QuestionnaireActivity;
import com.talnemex.iarcarphone3.ui.SwitchSettingActivity;

import standin.StandInServer;

/**
 * J23 a push per kind and its notification (or the open chat / reservation list refreshed, or the
 * account-elsewhere dialog), J24 unread counters, J25/J26 the push id upload on the minute tick, J27 the
 * keep-alive service after boot. The Getui SDK's broadcast is sent here; Robolectric keeps no
 * task list, so the test sets the task the system would report on top.
 */
@RunWith(IarcarTestRunner.class)
public class PushTest {

    /**
     * setUp sets these three again before each test. home is the screen the login opened, and it
     * is checked for finishing when the account is used elsewhere.
     */
    private Application app;
    private NotificationManager notifications;
    private HomeActivity home;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppHost.reset();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        home = AppHost.login();
        top(new ComponentName(app, HomeActivity.class));
    }

    /** The activity the system reports on top of the running task. */
    private void top(ComponentName activity) {
        // Only topActivity is filled in, and setTasks replaces the shadow's whole task list with
        // this one task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The Getui SDK hands the app a message. */
    private void push(int messageFlag, String infomation) {
        // infomation is inserted as raw JSON, so callers pass an object literal, and messageFlag
        // picks the kind.
        String payload = "{\"messageFlag\":" + messageFlag + ",\"infomation\":" + infomation + "}";
        // The payload goes as UTF-8 bytes under the payload extra on the SDK's action. The 100 ms
        // idle lets the receiver run and post any notification.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.GETUI_APP_ID").putExtra("payload", payload.getBytes(UTF_8)));
        AppHost.idle(100);
    }

    private Notification shown(int id) {
        Notification n = shadowOf(notifications).getNotification(id);
        // Fails the test with the id in the message rather than returning null.
        assertNotNull("no notification " + id, n);
        return n;
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /** The intent a tap on the notification starts. */
    private static Intent tap(Notification n) {
        // getSavedIntent gives the intent wrapped in the PendingIntent, so the tests can inspect
        // its target without starting it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static void assertOpens(String screen, Notification n) {
        assertEquals("com.talnemex.iarcarphone3.ui." + screen, tap(n).getComponent().getClassName());
        // Each intent checked here must mark the message read through the notification extra,
        // which the unread-count test relies on.
        assertEquals("readed", tap(n).getStringExtra("notification"));
    }

    @Test
    public void eachKindOfPushNotifiesItsScreen() {
        push(1, "{\"content\":\"您的车辆驶出电子围栏\"}");
        // The expected ids follow the kind: kind 1 posts 110, kind 2 posts 120, and so on up to
        // kind 9 at 190.
        assertEquals("您的车辆驶出电子围栏", text(shown(110)));
        assertOpens("GeofenceOutHisActivity", shown(110));

        push(2, "{\"content\":\"您的咨询有新回复\",\"titleId\":\"t7\",\"username\":\"zhangwei\"}");
        assertEquals("您的咨询有新回复", text(shown(120)));
        assertOpens("OnlineConsultantActivity", shown(120));
        // The chat reply's titleId travels on the tap intent.
        assertEquals("t7", tap(shown(120)).getStringExtra("titleId"));

        push(3, "{\"content\":\"车辆故障报警\"}");
        assertOpens("WarningActivity", shown(130));
        push(4, "{\"content\":\"您的车辆该保养了\"}");
        assertOpens("MaintenanceAlertActivity", shown(140));
        push(5, "{\"content\":\"您的预约已审核\",\"username\":\"zhangwei\"}");
        assertOpens("MReservationServiceActivity", shown(150));

        // a rating reminder posts only its own notification, no news
        push(6, "{\"content\":\"请为本次服务评分\"}");
        assertOpens("MarkActivity", shown(160));
        // 180 is the id kind 8 uses below, so a null here shows that kind 6 posted no news.
        assertNull(shadowOf(notifications).getNotification(180));

        push(9, "{\"content\":\"问卷调查\",\"url\":\"questionnaire?id=1ANDuserid=10001\"}");
        assertOpens("QuestionnaireActivity", shown(190));
        QuestionnaireActivity questionnaire = Robolectric.buildActivity(QuestionnaireActivity.class, tap(shown(190))).setup().get();
        // The pushed url's AND is turned into & and joined to the questionnaire base before
        // loading.
        assertEquals("http://manager.example:6062/loginApi/questionnaire?id=1&userid=10001",
                shadowOf((WebView) questionnaire.findViewById(R.id.questionnaire_webView)).getLastLoadedUrl());

        push(8, "{\"content\":\"雨季安全驾驶提示\",\"title\":\"雨季安全驾驶提示\",\"newsId\":\"n3\"}");
        NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class, tap(shown(180))).setup().get();
        // The article is fetched by the push's newsId, so the test waits until the web view has
        // been given content.
        AppHost.waitFor("the article", () -> shadowOf((WebView) news.findViewById(R.id.news_webView)).getLastLoadData() != null);
        assertEquals("n3", StandInServer.last("NEWS_DETAIL").get("id"));
        assertEquals("雨季安全驾驶提示", ((TextView) news.findViewById(R.id.news_title)).getText().toString());
    }

    @Test
    public void switchedOffKindsAndOtherUsersMessagesPostNothing() {
        SwitchSettingActivity settings = Robolectric.buildActivity(SwitchSettingActivity.class).setup().get();
        // Each click flips one switch, turning off the geofence, warning, reservation, news and
        // questionnaire messages.
        for (int id : new int[] {R.id.geofenceOutSlideSwitchView, R.id.warningSlideSwitchView,
                R.id.reservationServiceSlideSwitchView, R.id.newsSlideSwitchView, R.id.questionnaireSlideSwitchView}) {
            settings.findViewById(id).performClick();
        }
        push(1, "{\"content\":\"您的车辆驶出电子围栏\"}");
        push(3, "{\"content\":\"车辆故障报警\"}");
        push(4, "{\"content\":\"您的车辆该保养了\"}");
        push(8, "{\"content\":\"新闻\",\"title\":\"新闻\",\"newsId\":\"n3\",\"username\":\"zhangwei\"}");
        push(9, "{\"content\":\"问卷调查\",\"url\":\"a=1ANDb=2\",\"username\":\"zhangwei\"}");
        // This chat reply is addressed to another user, so it too must post nothing.
        push(2, "{\"content\":\"您的咨询有新回复\",\"titleId\":\"t7\",\"username\":\"lisi\"}");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // No screen is started either, so no kind falls back to opening an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anOpenChatOrReservationListIsRefreshedInstead() {
        Robolectric.buildActivity(OnlineConsultantActivity.class,
                new Intent(app, OnlineConsultantActivity.class).putExtra("titleId", "7001")).setup();
        // The chat is reported on top with the same titleId the push carries, so the app reloads
        // the conversation instead of notifying.
        top(new ComponentName(app, OnlineConsultantActivity.class));
        // loads is taken after the screen's own loading settles, so only a reload caused by the
        // push can raise the count.
        int loads = loaded("getConsultentContent");
        push(2, "{\"content\":\"您的咨询有新回复\",\"titleId\":\"7001\",\"username\":\"zhangwei\"}");
        AppHost.waitFor("the chat to reload", () -> StandInServer.count("getConsultentContent") > loads);
        // The reload asks for thread 7001 under the lowercase titleid parameter.
        assertEquals("7001", StandInServer.last("getConsultentContent").get("titleid"));
        assertNull(shadowOf(notifications).getNotification(120));

        Robolectric.buildActivity(MReservationServiceActivity.class).setup();
        top(new ComponentName(app, MReservationServiceActivity.class));
        int lists = loaded("getOrderList");
        // With the reservation list on top, kind 5 reloads the order list and posts no
        // notification 150.
        push(5, "{\"content\":\"您的预约已审核\",\"username\":\"zhangwei\"}");
        AppHost.waitFor("the list to reload", () -> StandInServer.count("getOrderList") > lists);
        assertNull(shadowOf(notifications).getNotification(150));
    }

    /** How many times the screen just opened has asked for name, once its loading has settled. */
    private static int loaded(String name) {
        // Waits for the first request, then idles 500 ms so any further requests from opening the
        // screen are counted before returning.
        AppHost.waitFor(name, () -> StandInServer.count(name) > 0);
        AppHost.idle(500);
        return StandInServer.count(name);
    }

    @Test
    public void accountUsedElsewhereLeadsBackToLogin() {
        push(10, "{\"content\":\"账号在别处登录\",\"username\":\"zhangwei\"}");
        // With the home screen on top, kind 10 opens a dialog screen rather than a notification.
        DialogActivity dialog = AppHost.next(DialogActivity.class);
        AppHost.clickText(dialog, "重新登录");
        AppHost.next(LoginActivity.class);
        // Choosing to log in again opens the login screen and finishes both the home screen and
        // the dialog.
        assertTrue(home.isFinishing());
        assertTrue(dialog.isFinishing());

        // with no screen of the app running it is a notification leading to login
        top(new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher"));
        // A top activity outside the app's package means no app screen is running. This kind then
        // posts 170, titled with the account-problem text, and its tap opens login.
        push(10, "{\"content\":\"账号在别处登录\",\"username\":\"zhangwei\"}");
        assertEquals("账号异常", title(shown(170)));
        assertEquals(LoginActivity.class.getName(), tap(shown(170)).getComponent().getClassName());
    }

    @Test
    public void clearingANotificationResetsItsUnreadCount() throws Exception {
        push(3, "{\"content\":\"车辆故障报警\"}");
        // Sending the delete intent does what dismissing the notification would, clearing the
        // kind's unread count before the counted pushes.
        shown(130).deleteIntent.send();
        AppHost.idle(100);
        push(3, "{\"content\":\"车辆故障报警\"}");
        assertEquals("车辆故障报警", title(shown(130)));
        push(3, "{\"content\":\"车辆故障报警\"}");
        // Two pushes since the clear add the count to the title, while one alone leaves the plain
        // content title.
        assertEquals("车辆故障报警 (2条新消息)", title(shown(130)));

        shown(130).deleteIntent.send();
        AppHost.idle(100);
        push(3, "{\"content\":\"车辆故障报警\"}");
        assertEquals("车辆故障报警", title(shown(130)));

        // opening the screen from its notification reads the messages too
        push(1, "{\"content\":\"您的车辆驶出电子围栏\"}");
        push(1, "{\"content\":\"您的车辆驶出电子围栏\"}");
        assertTrue(title(shown(110)).endsWith("条新消息)"));
        // The screen opened from the tap intent carries notification=readed, which resets the
        // geofence count, so the next push shows the plain title.
        Robolectric.buildActivity(GeofenceOutHisActivity.class, tap(shown(110))).setup();
        AppHost.idle(100);
        push(1, "{\"content\":\"您的车辆驶出电子围栏\"}");
        assertEquals("您的车辆驶出电子围栏", title(shown(110)));
    }

    @Test
    public void thePushIdIsUploadedOnTheMinuteTickUntilStored() {
        PushManager.getInstance().initialize(app);
        // Both uploads must carry the client id the SDK reports here.
        String cid = PushManager.getInstance().getClientid(app);
        AppHost.idle(100);
        // The minute tick starts the upload, and the wait needs both the push-info request and
        // exactly one loginUserSSO request.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppHost.waitFor("the push id upload",
                () -> StandInServer.count("REQUESTDATA_UP_PUSHINFO") > 0 && StandInServer.count("loginUserSSO") == 1);
        Map<String, String> up = StandInServer.last("REQUESTDATA_UP_PUSHINFO");
        assertEquals(cid, up.get("pushId"));
        // The upload carries the owner's device id and user id from the login.
        assertEquals("861234000000001", up.get("deviceId"));
        assertEquals("10001", up.get("loginUserId"));
        assertEquals("1", up.get("userType"));
        assertEquals(cid, StandInServer.last("loginUserSSO").get("pushId"));
        assertEquals("zhangwei", StandInServer.last("loginUserSSO").get("username"));

        // stored: the next minutes upload nothing more
        AppHost.idle(1000);
        // Counted after the first upload has been stored, so a second tick must leave the number
        // unchanged.
        int uploads = StandInServer.count("REQUESTDATA_UP_PUSHINFO");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppHost.idle(1000);
        assertEquals(uploads, StandInServer.count("REQUESTDATA_UP_PUSHINFO"));
    }

    @Test
    public void bootRestartsTheKeepAliveServiceInTheForeground() {
        // Boot must start RecivePushService, and the shadow records the start without running it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle(100);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RecivePushService.class.getName(), started.getComponent().getClassName());
        // The service is built from the recorded intent and given one start command, so it goes to
        // the foreground as it would after boot.
        RecivePushService service = Robolectric.buildService(RecivePushService.class, started).create().startCommand(0, 1).get();
        assertFalse(shadowOf(service).isForegroundStopped());
        // the platform takes id 0 as "not in the foreground"
        assertTrue(shadowOf(service).getLastForegroundNotificationId() != 0);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Tapping the foreground notification opens the launch screen.
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
