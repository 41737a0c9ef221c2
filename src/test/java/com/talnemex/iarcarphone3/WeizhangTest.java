/*
 * Exercises the violation query screen, with AppHost logging in fresh before each test. The screen
 * opens its pickers for a result. The tests capture that request, build the picker from the
 * captured intent, click rows on its list and hand its result back through answer, which is also
 * how pickCity works. The checks cover how the plate prefix resets the city and the frame-number
 * field. They also cover how each city changes which number rows show and their hints, and how the
 * prefilled frame number follows the typed plate. The last checks are the result screen for a city
 * with violations and one without.
 */
package com.talnemex.iarcarphone3;

import static com.talnemex.iarcarphone3.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.ui.WeizhangActivity;
import com.talnemex.iarcarphone3.ui.WeizhangProvinceList;
import com.talnemex.iarcarphone3.ui.WeizhangResult;
import com.talnemex.iarcarphone3.ui.WeizhangShortNameList;

import standin.StandInServer;

/**
 * The violation query of the logged-in owner (plate 浙A12345), from WeizhangActivity: the plate prefix, the
 * query city, the city's input rules and the query with its result.
 */
@RunWith(IarcarTestRunner.class)
public class WeizhangTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void login() {
        AppHost.reset();
        AppHost.login();
    }

    @Test
    public void prefixPickedSelectsItsFirstCity() {
        WeizhangActivity weizhang = Robolectric.buildActivity(WeizhangActivity.class).setup().get();
        assertEquals("浙", text(weizhang, R.id.chepai_sz));
        assertEquals("杭州", text(weizhang, R.id.cx_city));
        // The stored frame number LVRHA2130F0000001 is cut to its last six characters, 000001,
        // because that is what the default city asks for.
        assertEquals("000001", text(weizhang, R.id.chejia_number));

        weizhang.findViewById(R.id.btn_cpsz).performClick();
        ShadowActivity.IntentForResult request = shadowOf(weizhang).getNextStartedActivityForResult();
        // The current prefix travels to the picker in the intent, and the picker opens with that
        // row checked.
        assertEquals("浙", request.intent.getStringExtra("select_short_name"));
        WeizhangShortNameList names = Robolectric.buildActivity(WeizhangShortNameList.class, request.intent).setup().get();
        ListView list = (ListView) names.findViewById(R.id.short_name_list);
        assertEquals("浙  浙江", list.getItemAtPosition(list.getCheckedItemPosition()));
        shadowOf(list).clickFirstItemContainingText("粤  广东");
        answer(weizhang, request, names);

        assertEquals("粤", text(weizhang, R.id.chepai_sz));
        assertEquals("广州", text(weizhang, R.id.cx_city));
        // The plate now has a different prefix from the stored one, so the stored frame number is
        // no longer filled in.
        assertEquals("", text(weizhang, R.id.chejia_number));
    }

    @Test
    public void cityPickedFromProvinceThenCity() {
        WeizhangActivity weizhang = Robolectric.buildActivity(WeizhangActivity.class).setup().get();
        weizhang.findViewById(R.id.cx_city).performClick();
        ShadowActivity.IntentForResult request = shadowOf(weizhang).getNextStartedActivityForResult();
        WeizhangProvinceList provinces = Robolectric.buildActivity(WeizhangProvinceList.class, request.intent).setup().get();
        assertEquals("选择查询地-省份", text(provinces, R.id.title_text));
        // The province list and, after a click, the cities of that province share one ListView;
        // the title follows what is shown.
        assertEquals("全国已开通6个省份, 其它省将陆续开放", text(provinces, R.id.list_tip));
        ListView list = (ListView) provinces.findViewById(R.id.province_list);
        shadowOf(list).clickFirstItemContainingText("浙江");
        assertEquals("选择查询地-浙江", text(provinces, R.id.title_text));
        assertTrue(shadowOf(list).findIndexOfItemContainingText("温州") > 0);
        shadowOf(list).clickFirstItemContainingText("宁波");
        // The picker returns the city id as a string, but the screen keeps it as an Integer tag,
        // so the check below compares with the int 302.
        assertEquals("302", shadowOf(provinces).getResultIntent().getStringExtra("city_id"));
        answer(weizhang, request, provinces);

        assertEquals("宁波", text(weizhang, R.id.cx_city));
        assertEquals(302, weizhang.findViewById(R.id.cx_city).getTag());
    }

    @Test
    public void inputRulesOfTheCityAndAFiveCharacterPlateRefused() {
        // Each city below is reached through pickCity, and the row visibilities and hints are read
        // after every change.
        WeizhangActivity weizhang = Robolectric.buildActivity(WeizhangActivity.class).setup().get();
        // 杭州: the last 6 characters of the frame number, no engine number
        assertEquals(View.VISIBLE, weizhang.findViewById(R.id.row_chejia).getVisibility());
        assertEquals("请输入车架号后6位", ((EditText) weizhang.findViewById(R.id.chejia_number)).getHint().toString());
        assertEquals(View.GONE, weizhang.findViewById(R.id.row_engine).getVisibility());

        // 宁波: the whole frame number, the last 6 of the engine number
        pickCity(weizhang, "浙江", "宁波");
        assertEquals("LVRHA2130F0000001", text(weizhang, R.id.chejia_number));
        assertEquals("请输入完整车架号", ((EditText) weizhang.findViewById(R.id.chejia_number)).getHint().toString());
        assertEquals(View.VISIBLE, weizhang.findViewById(R.id.row_engine).getVisibility());
        assertEquals("请输入发动机后6位", ((EditText) weizhang.findViewById(R.id.engine_number)).getHint().toString());

        // 北京: no frame number, the whole engine number
        pickCity(weizhang, "北京", "北京");
        assertEquals(View.GONE, weizhang.findViewById(R.id.row_chejia).getVisibility());
        assertEquals("请输入完整车发动机号", ((EditText) weizhang.findViewById(R.id.engine_number)).getHint().toString());

        AppHost.type(weizhang, R.id.engine_number, "E15A0001");
        AppHost.type(weizhang, R.id.chepai_number, "A1234");
        // Clearing the activities started so far makes the null check below mean that this click
        // started nothing.
        shadowOf(weizhang).clearNextStartedActivities();
        weizhang.findViewById(R.id.btn_query).performClick();
        // The plate has five characters after the prefix, so the query is refused with a toast and
        // no result screen is opened.
        assertEquals("您输入的车牌号有误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(weizhang).getNextStartedActivity());
    }

    @Test
    public void retypedPlateGetsBackTheFrameNumberTheCityAsksFor() {
        WeizhangActivity weizhang = Robolectric.buildActivity(WeizhangActivity.class).setup().get();
        AppHost.type(weizhang, R.id.chepai_number, "A1234");
        // The frame number is refilled only when the typed plate matches the stored one: A1234
        // leaves it empty, and A12345 brings back 000001.
        assertEquals("", text(weizhang, R.id.chejia_number));
        AppHost.type(weizhang, R.id.chepai_number, "A12345");
        assertEquals("000001", text(weizhang, R.id.chejia_number));

        // a stored frame number no longer than the 6 characters asked for comes back whole
        LoginUser.getLoginUser().setVinNum("F00001");
        WeizhangActivity again = Robolectric.buildActivity(WeizhangActivity.class).setup().get();
        AppHost.type(again, R.id.chepai_number, "A1234");
        assertEquals("", text(again, R.id.chejia_number));
        AppHost.type(again, R.id.chepai_number, "A12345");
        // F00001 is exactly six characters long, so nothing is cut off.
        assertEquals("F00001", text(again, R.id.chejia_number));
        // and again for the city picked while the plate is the stored one
        AppHost.type(again, R.id.chejia_number, "LVRHA2");
        pickCity(again, "浙江", "杭州");
        assertEquals("F00001", text(again, R.id.chejia_number));
    }

    @Test
    public void queryShowsTheViolations() {
        WeizhangActivity weizhang = Robolectric.buildActivity(WeizhangActivity.class).setup().get();
        weizhang.findViewById(R.id.btn_query).performClick();
        WeizhangResult result = AppHost.next(WeizhangResult.class);

        // The summary adds up the rows: the first row accounts for 100 of the 300 and 2 of the 5
        // points.
        assertEquals("浙A12345 在杭州共有2条违章, 罚款300元, 扣5分", text(result, R.id.result_summary));
        ListView list = (ListView) result.findViewById(R.id.result_list);
        // populateItems lays out the adapter's rows so that getChildAt returns real row views.
        shadowOf(list).populateItems();
        View first = list.getChildAt(0);
        assertEquals("2015-06-12 08:35", ((TextView) first.findViewById(R.id.item_date)).getText().toString());
        assertEquals("文三路与学院路交叉口", ((TextView) first.findViewById(R.id.item_area)).getText().toString());
        assertEquals("不按导向车道行驶", ((TextView) first.findViewById(R.id.item_act)).getText().toString());
        assertEquals("罚款100元", ((TextView) first.findViewById(R.id.item_money)).getText().toString());
        assertEquals("扣2分", ((TextView) first.findViewById(R.id.item_fen)).getText().toString());
        assertEquals("莫干山路德胜路口", ((TextView) list.getChildAt(1).findViewById(R.id.item_area)).getText().toString());
    }

    @Test
    public void queryWithoutViolationsSaysSo() {
        WeizhangActivity weizhang = Robolectric.buildActivity(WeizhangActivity.class).setup().get();
        pickCity(weizhang, "浙江", "温州");
        AppHost.type(weizhang, R.id.engine_number, "E15A0001");
        weizhang.findViewById(R.id.btn_query).performClick();
        WeizhangResult result = AppHost.next(WeizhangResult.class);

        assertEquals("浙A12345 在温州没有违章记录", text(result, R.id.result_summary));
        // The list for a city with no records has no rows at all.
        assertEquals(0, ((ListView) result.findViewById(R.id.result_list)).getCount());
    }

    /** Picks a city on the province list, as a user does after tapping the query city. */
    private static void pickCity(WeizhangActivity weizhang, String province, String city) {
        // The two clicks on one list only work in order: the province click replaces the rows with
        // its cities. When a province and a city share a name, the first click still lands on the
        // province.
        weizhang.findViewById(R.id.cx_city).performClick();
        ShadowActivity.IntentForResult request = shadowOf(weizhang).getNextStartedActivityForResult();
        WeizhangProvinceList provinces = Robolectric.buildActivity(WeizhangProvinceList.class, request.intent).setup().get();
        ListView list = (ListView) provinces.findViewById(R.id.province_list);
        shadowOf(list).clickFirstItemContainingText(province);
        shadowOf(list).clickFirstItemContainingText(city);
        answer(weizhang, request, provinces);
    }

    /** Hands the finished picker's result back to the screen that started it. */
    private static void answer(Activity from, ShadowActivity.IntentForResult request, Activity picker) {
        // A picker that has not finished has set no final result. receiveResult sends the request
        // intent, result code and data back to the starting screen.
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
