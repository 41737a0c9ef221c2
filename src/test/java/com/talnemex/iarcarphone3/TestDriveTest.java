/*
 * Drives the test-drive booking screen from start to finish against the StandInServer, which is
 * started once for the class. AppHost.reset runs before each test. The test logs in and waits for
 * the store request. It picks a store and then a car model from one shared choices list, and
 * submits twice. The first submit uses a three-digit phone number and must be refused on the
 * device. The second must send one booking whose fields match what was picked and typed.
 */
package com.talnemex.iarcarphone3;

import static com.talnemex.iarcarphone3.ReservationTest.clickRow;
import static com.talnemex.iarcarphone3.AppHost.rows;
import static com.talnemex.iarcarphone3.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.talnemex.iarcarphone3.ui.TestDriveActivity;

import standin.StandInServer;

/** Book a test drive: store, car model, name, phone, date. */
@RunWith(IarcarTestRunner.class)
public class TestDriveTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void bookATestDrive() {
        AppHost.login();
        TestDriveActivity drive = Robolectric.buildActivity(TestDriveActivity.class).setup().get();
        // The choices list is filled from the store reply, so the clicks below depend on exactly
        // one store request having gone out. The idle lets that reply reach the list.
        AppHost.waitFor("the stores", () -> StandInServer.count("REQUESTDATA_GETALLDEPTS") == 1);
        AppHost.idle(500);
        ListView choices = (ListView) drive.findViewById(R.id.choes_listview);

        drive.findViewById(R.id.testdrive_4s).performClick();
        assertEquals("试驾4s店", text(drive, R.id.temp_text));
        // The same ListView serves both pickers: it holds one row for the store here and three
        // rows for the car model below.
        assertEquals(1, rows(choices));
        clickRow(choices, 0);
        assertEquals("杭州远航4S店", text(drive, R.id.try_car_4s));

        drive.findViewById(R.id.testdrive_type_layout).performClick();
        assertEquals(3, rows(choices));
        clickRow(choices, 1);
        assertEquals("幻速 H2", text(drive, R.id.testdrive_type));

        AppHost.type(drive, R.id.name_showtext, "张伟");
        AppHost.type(drive, R.id.phonenumber_showtext, "123");
        drive.findViewById(R.id.submitButton).performClick();
        assertEquals("请正确输入11位电话号码", ShadowToast.getTextOfLatestToast());
        // A count of zero shows that the phone-length check runs before any booking request is
        // built.
        assertEquals(0, StandInServer.count("REQUESTDATA_APPOINTMENTDRIVE"));

        AppHost.type(drive, R.id.phonenumber_showtext, "13800000001");
        AppHost.type(drive, R.id.service_remark_text, "周末上午");
        drive.findViewById(R.id.submitButton).performClick();
        AppHost.waitFor("the booking reply", () -> ShadowToast.showedToast("预约成功"));
        Map<String, String> sent = StandInServer.last("REQUESTDATA_APPOINTMENTDRIVE");
        assertEquals("21", sent.get("fourid"));
        assertEquals("幻速 H2", sent.get("cartype"));
        assertEquals("张伟", sent.get("username"));
        assertEquals("10001", sent.get("userid"));
        assertEquals("周末上午", sent.get("remark"));
        // The booking time is not typed in, so whatever the screen shows in its time field is what
        // must have been sent.
        assertEquals(((TextView) drive.findViewById(R.id.testdrive_time)).getText().toString(), sent.get("operationtime"));
        // After the success toast, the screen finishes once enough looper time has passed.
        AppHost.idle(2000);
        assertTrue(drive.isFinishing());
    }
}
