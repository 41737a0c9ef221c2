package com.talnemex.iarcarphone3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;
import com.talnemex.iarcarphone3.ui.CheckCarActivity1;
import com.talnemex.iarcarphone3.ui.CheckCarDetailActivity;
import com.talnemex.iarcarphone3.ui.CheckCarHisActivity;
import com.talnemex.iarcarphone3.ui.HomeActivity;
import com.talnemex.iarcarphone3.ui.LoginActivity;
import com.talnemex.iarcarphone3.ui.VehicleFailureDetailActivity;

import standin.StandInServer;

/** Remote diagnosis, the codes of one system, the fault record history and details, the service hotline. */
@RunWith(IarcarTestRunner.class)
public class DiagnosisTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** Logs the seeded owner in, as every screen here needs the device and its server. */
    @Before
    public void logIn() {
        AppHost.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("isClear", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        AppHost.type(login, R.id.username, "zhangwei");
        AppHost.type(login, R.id.password, "abc123");
        login.findViewById(R.id.loginButton).performClick();
        AppHost.next(HomeActivity.class);
    }

    /** Runs the diagnosis screen until it shows its result. */
    private static CheckCarActivity1 diagnose() {
        CheckCarActivity1 check = Robolectric.buildActivity(CheckCarActivity1.class).setup().get();
        ListView list = (ListView) check.findViewById(R.id.checking_listview);
        assertTrue(list.getAdapter() instanceof SwingRightInAnimationAdapter);
        AppHost.waitFor("the fuel system step", () -> list.getAdapter().getCount() >= 4);
        TextView state = (TextView) check.findViewById(R.id.textView1);
        AppHost.waitFor("the end of the check", () -> state.getText().toString().startsWith("检测完成"));
        return check;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void diagnosisCountsFaultsPerSystem() {
        CheckCarActivity1 check = diagnose();
        assertEquals("861234000000001", StandInServer.last("RemoteDiagnosticServet").get("deviceId"));
        assertEquals("5.0", ((TextView) check.findViewById(R.id.check_score)).getText().toString());
        ListView list = (ListView) check.findViewById(R.id.checking_listview);
        String[] rows = {"建立连接", "正在检查->车身系统", "正在检查->底盘系统", "正在检查->燃油、空气系统",
                "正在检查->网络通信系统", "正在检查->动力总成系统"};
        String[] badges = {null, "1", "1", "2", "1", null};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i], text(row, R.id.check_item));
            View badge = row.findViewById(R.id.check_layout).findViewWithTag("badge");
            assertEquals(badges[i], badge == null ? null : ((TextView) badge).getText().toString());
        }
        list.setSelection(list.getCount() - 1);
        AppHost.idle(100);
        AppHost.clickText(check, "查看历史");
        AppHost.next(CheckCarHisActivity.class);
    }
}
