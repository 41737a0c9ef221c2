/*
 * Opens the geofence exit history under Robolectric against StandInServer, as the notification
 * would, and checks its rows and the broadcast that clears the notification. A car with no exits
 * shows the empty note.
 */
package com.talnemex.iarcarphone3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.ui.GeofenceOutHisActivity;

import standin.StandInServer;

/** The geofence exit history, opened from the geofence push notification. */
@RunWith(IarcarTestRunner.class)
public class GeofenceOutHisTest {

    @BeforeClass
    public static void startServer() {
        // Started before any test of the class.
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppHost.reset();
        AppHost.login();
    }

    @Test
    public void listsTheExitsNewestFirstAndClearsTheUnreadCount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeofenceOutHisActivity.class);
        // The notification extra marks the screen as opened from the notification.
        intent.putExtra("notification", "readed");
        GeofenceOutHisActivity his = Robolectric.buildActivity(GeofenceOutHisActivity.class, intent).setup().get();
        ListView list = (ListView) his.findViewById(R.id.listView);
        AppHost.waitFor("the exits", () -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        // Row 0 is the newest exit. The radius and the distance driven out show in km, 2.0 and
        // 2.19.
        assertEquals("2015-05-15 08:05:42", ((TextView) first.findViewById(R.id.geofence_time_text)).getText().toString());
        assertEquals("防护半径：2.0  Km", ((TextView) first.findViewById(R.id.geofence_radius_text)).getText().toString());
        assertEquals("驶出围栏：2.19  Km", ((TextView) first.findViewById(R.id.geofence_out_text)).getText().toString());

        // the last broadcast: the home screen sent its own (START_TIME_TICK) at login
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, the one this screen sent.
        Intent cleared = sent.get(sent.size() - 1);
        assertEquals("com.talnemex.iarcarphone3.NOTIFICATION_CANCELLED", cleared.getAction());
        assertEquals("GeofenceOutHisActivity", cleared.getStringExtra("deleFlag"));
    }

    @Test
    public void aCarWithoutExitsShowsTheEmptyNote() {
        // This device id has no exits: one GeofenceOutHis request is sent, then the empty note
        // shows.
        LoginUser.getLoginUser().setDeviceId("861234000000002");
        GeofenceOutHisActivity his = Robolectric.buildActivity(GeofenceOutHisActivity.class).setup().get();
        AppHost.waitFor("the note", () -> his.findViewById(R.id.default_Message_panle).getVisibility() == View.VISIBLE);
        assertEquals(1, StandInServer.count("GeofenceOutHis"));
    }
}
