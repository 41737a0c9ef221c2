/*
 * Covers the consultation list screen and the chat screen against StandInServer. The list test
 * reads the one seeded consultation and opens it. It then runs the create dialog twice: an empty
 * submit is refused with a toast, and a title plus a type picked from the popup creates the
 * consultation and opens its chat with the id the server returned. The refresh test empties the
 * seeded list, checks the empty panel, and checks that a pull-down with no result still returns
 * the header to its idle label. The chat test reads a two-message history, refuses a blank
 * message, sends one, and delivers a second consultation's intent to the running screen.
 */
package com.talnemex.iarcarphone3;

import static com.talnemex.iarcarphone3.ReservationTest.clickRow;
import static com.talnemex.iarcarphone3.AppHost.rows;
import static com.talnemex.iarcarphone3.AppHost.text;
import static com.talnemex.iarcarphone3.ForumTest.pullDown;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.ui.ConsultantManagerActivity;
import com.talnemex.iarcarphone3.ui.OnlineConsultantActivity;

import standin.StandInServer;

/** Online consultations: list them, start one with a title and a type, chat with the consultant. */
@RunWith(IarcarTestRunner.class)
public class ConsultationTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        // Only a reset here; each test logs in itself before opening a screen.
        AppHost.reset();
    }

    private static String cell(ListView list, int pos, int id) {
        // Reads a TextView from the data row at pos, through row so the header offset is applied.
        return ((TextView) row(list, pos).findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int pos) {
        // Adapter positions count the list's header views first, so the header count turns a data
        // index into an adapter position. A null convertView makes the adapter inflate a fresh
        // row.
        return list.getAdapter().getView(pos + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void listAndStartAConsultation() {
        AppHost.login();
        ConsultantManagerActivity consults = Robolectric.buildActivity(ConsultantManagerActivity.class).setup().get();
        ListView list = (ListView) consults.findViewById(R.id.consultant_manager_listView);
        // rows counts data rows; the seeded list has exactly one consultation.
        AppHost.waitFor("the consultations", () -> rows(list) == 1);
        // The list is requested for the logged-in user's id.
        assertEquals("10001", StandInServer.last("getConsultentList").get("userid"));
        assertEquals("保养周期咨询", cell(list, 0, R.id.consultant_titleview));
        assertEquals("幻速汽车", cell(list, 0, R.id.consultant_typeview));
        // With at least one row, the empty-message panel stays hidden.
        assertEquals(View.GONE, consults.findViewById(R.id.default_Message_panle).getVisibility());
        clickRow(list, 0);
        // A row click starts the chat with that consultation's id as the titleId extra.
        assertEquals("7001", AppHost.nextIntent().getStringExtra("titleId"));

        consults.findViewById(R.id.great_consult).performClick();
        // Confirms the dialog with neither title nor type filled in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the posted toast run before it is read.
        AppHost.idle(100);
        assertEquals("请完整填写咨询主题和类型", ShadowToast.getTextOfLatestToast());

        consults.findViewById(R.id.great_consult).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.great_consultent_title)).setText("仪表盘故障灯");
        dialog.findViewById(R.id.great_consultent_type).performClick();
        ListPopupWindow types = ShadowListPopupWindow.getLatestListPopupWindow();
        ListView typeList = types.getListView();
        // Picks item 1 of the type popup; its text must be copied into the type field before
        // confirming.
        typeList.performItemClick(typeList.getAdapter().getView(1, null, typeList), 1, 1);
        assertEquals("幻速汽车", ((TextView) dialog.findViewById(R.id.great_consultent_type)).getText().toString());
        // With both fields filled, confirming creates the consultation on the server and starts
        // the chat.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent chat = AppHost.nextIntent();
        assertEquals(OnlineConsultantActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("仪表盘故障灯", StandInServer.last("creatConsultent").get("title"));
        assertEquals("幻速汽车", StandInServer.last("creatConsultent").get("type"));
        // The chat opens with the id returned for the new consultation, not the one clicked
        // earlier.
        assertEquals("7002", chat.getStringExtra("titleId"));
    }

    @Test
    public void aRefreshThatFindsNoConsultationEnds() throws Exception {
        AppHost.login();
        // Emptying the seeded list makes both the first answer and the refresh return no rows.
        AppHost.seedList("consultations").clear();
        ConsultantManagerActivity consults = Robolectric.buildActivity(ConsultantManagerActivity.class).setup().get();
        XListView list = (XListView) consults.findViewById(R.id.consultant_manager_listView);
        // The progress dialog closes when the first answer has been handled.
        AppHost.waitFor("the first answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, consults.findViewById(R.id.default_Message_panle).getVisibility());
        // Taken now so the wait below can tell the refresh's request apart from the first.
        int asked = StandInServer.count("getConsultentList");
        pullDown(list);
        // While the request is in flight the header shows the refreshing label.
        assertEquals("正在刷新...", ForumTest.header(list));
        // Both must hold: a new request was sent and the header went back to its pull-down label,
        // so an empty result still ends the refresh.
        AppHost.waitFor("the refresh to end", () -> StandInServer.count("getConsultentList") > asked
                && ForumTest.header(list).equals("下拉刷新"));
    }

    @Test
    public void chatReadsTheHistoryAndSends() {
        AppHost.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineConsultantActivity.class);
        intent.putExtra("titleId", "7001");
        // The controller is kept so that a second intent can be delivered to this same activity
        // later.
        ActivityController<OnlineConsultantActivity> controller = Robolectric.buildActivity(OnlineConsultantActivity.class, intent).setup();
        OnlineConsultantActivity chat = controller.get();
        ListView list = (ListView) chat.findViewById(R.id.online_listview);
        AppHost.waitFor("the history", () -> rows(list) == 2);
        assertEquals("请问首保是多少公里？", cell(list, 0, R.id.sendtomessage));
        // A sent message fills sendtomessage and hides charlin1; a received one fills
        // receivertomessage and hides charlin2.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.charlin1).getVisibility());
        assertEquals("首保在5000公里或6个月，以先到者为准。", cell(list, 1, R.id.receivertomessage));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.charlin2).getVisibility());

        // Whitespace alone counts as an empty message, so nothing is sent.
        AppHost.type(chat, R.id.chatsendtext, "   ");
        chat.findViewById(R.id.chatsend).performClick();
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());

        AppHost.type(chat, R.id.chatsendtext, "好的，谢谢");
        chat.findViewById(R.id.chatsend).performClick();
        AppHost.waitFor("the sent message", () -> rows(list) == 3);
        assertEquals("好的，谢谢", cell(list, 2, R.id.sendtomessage));
        // The send request carries the logged-in device id, and the sent text is appended as a
        // third row.
        assertEquals("861234000000001", StandInServer.last("sendConsultentContent").get("deviceId"));
        // The input box is cleared after a successful send.
        assertEquals("", text(chat, R.id.chatsendtext));

        // the notification of another consultation, tapped while this chat is in front, opens that one
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), OnlineConsultantActivity.class).putExtra("titleId", "7002"));
        // A second content request, for the new titleId, shows the running screen reloaded instead
        // of keeping the old history.
        AppHost.waitFor("the other history", () -> StandInServer.count("getConsultentContent") == 2);
        assertEquals("7002", StandInServer.last("getConsultentContent").get("titleid"));
    }
}
