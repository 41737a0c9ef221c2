/*
 * Drives the forum screens under Robolectric against StandInServer and checks what they show and
 * what they send. Each tab's fragment is found by its pager tag. Its XListView is read through the
 * adapter, whose position 0 is the pull-refresh header and whose last position is the load-more
 * footer, so data row n sits at position n + 1. Screens that a click starts are built by hand from
 * the captured intent, and returnTo hands their result back to the screen that started them. Waits
 * go through AppHost.waitFor with conditions that rebuild row views on each check.
 */
package com.talnemex.iarcarphone3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.fragment.BBSSuggestFragment;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.ui.BBSActivity;
import com.talnemex.iarcarphone3.ui.BBSReviewActivity;
import com.talnemex.iarcarphone3.ui.BBSSendPostActivity;
import com.talnemex.iarcarphone3.ui.BBSShitDetailActivity;
import com.talnemex.iarcarphone3.ui.BBSSugDetailActivity;
import com.talnemex.iarcarphone3.ui.BBSSugReviewActivity;
import com.talnemex.iarcarphone3.ui.BBSTopicActivity;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import standin.StandInServer;

/** The forum: its tabs, roast and suggestion lists, praise, post details, replies, product topics, publishing. */
@RunWith(IarcarTestRunner.class)
public class ForumTest {

    /**
     * Started once for the class, before any test; each test then sends its requests to it.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        // The reset comes first and the user is set after it. The id 10001 is what the first roast
        // page request must carry as replyId, and the name zhangwei is what saved replies and
        // roasts carry as replyPerson.
        AppHost.reset();
        LoginUser user = new LoginUser();
        user.setId("10001");
        user.setUsername("zhangwei");
        LoginUser.setLoginUser(user);
    }

    /** The forum home with its three tab pages loaded. */
    private static BBSActivity openForum() {
        // The wait holds until all three tab lists have their first pages: 10 roasts, 2
        // suggestions and 2 product topics. While a tab's fragment is not made yet, rows gives -1,
        // so the condition stays false instead of throwing.
        BBSActivity bbs = Robolectric.buildActivity(BBSActivity.class).setup().get();
        AppHost.waitFor("the three lists", () -> rows(list(bbs, 0)) == 10 && rows(list(bbs, 1)) == 2
                && rows(list(bbs, 2)) == 2);
        return bbs;
    }

    /** The view of tab page i (null until its fragment is made). */
    private static View page(BBSActivity bbs, int i) {
        // FragmentPagerAdapter tags the fragments it adds as android:switcher:<pager
        // id>:<position>, so this finds tab i's fragment without going through the adapter.
        android.support.v4.app.Fragment f = bbs.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.moretab_viewPager + ":" + i);
        return f == null ? null : f.getView();
    }

    private static XListView list(BBSActivity bbs, int i) {
        return page(bbs, i) == null ? null : (XListView) page(bbs, i).findViewById(R.id.shit_listView);
    }

    /** Data rows shown, without the pull-refresh header and the load-more footer. */
    private static int rows(XListView l) {
        // Example: an adapter count of 12 is 10 data rows. The -1 for a null list never equals an
        // expected count, so waits keep polling.
        return l == null ? -1 : l.getAdapter().getCount() - 2;
    }

    private static View row(XListView l, int row) {
        // Position row + 1 skips the refresh header. With no view to reuse, the adapter builds a
        // fresh row on each call, so a row read again inside a wait shows the current data, not a
        // stale view.
        return l.getAdapter().getView(row + 1, null, l);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString().trim();
    }

    private static void clickRow(XListView l, int row) {
        // Both the position and the id are row + 1, the adapter position counting the header, as
        // the list's item listener would get on a real tap.
        l.performItemClick(row(l, row), row + 1, row + 1);
    }

    public static void pullDown(XListView l) {
        // A drag from y 10 to y 400, a pull of 390 pixels, is sent straight to the list's touch
        // handling in down, move, up order. The move and the up are stamped 50 and 100 ms after
        // the down.
        long t = SystemClock.uptimeMillis();
        l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        l.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        l.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** The refresh header's text: 下拉刷新 at rest, 正在刷新... while a refresh runs. */
    public static String header(XListView l) {
        // Reads the first child of the header row, which is adapter position 0.
        return ((TextView) ((ViewGroup) l.getAdapter().getView(0, null, l)).getChildAt(0)).getText().toString();
    }

    private static void clickLoadMore(XListView l) {
        // The footer is the adapter's last position; the click goes to its first child rather than
        // through performItemClick.
        ListAdapter a = l.getAdapter();
        ((ViewGroup) a.getView(a.getCount() - 1, null, l)).getChildAt(0).performClick();
    }

    /** Runs the looper until the app has had the answers to its requests (no HttpUtils thread left). */
    private static void answered() {
        // The wait is done when no live thread is named HttpUtils, the name this code watches for
        // the app's request threads. The extra 100 ms idle lets answers posted back to the main
        // looper run before the test reads the screen.
        AppHost.waitFor("the answers", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("HttpUtils")));
        AppHost.idle(100);
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    private static void returnTo(Activity caller, Intent started, Activity finished) {
        // The finished screen must have called finish(), by back press or by saving, or there is
        // no result to pass on. Its result code and intent go to the caller together with the
        // intent that started it, so the caller's request code matches.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void forumHomeShowsThreeTabsAndSwitchesPages() {
        BBSActivity bbs = openForum();
        assertEquals("幻速云论坛", ((TextView) bbs.findViewById(R.id.title_text)).getText().toString());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) bbs.findViewById(R.id.moretab_indicator)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("我的吐槽", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("产品投票", ((TextView) tabs.getChildAt(2)).getText().toString());
        // The selected tab's text uses tab_top_text_2; after switching to tab 2, the first tab
        // turns to tab_top_text_1.
        assertEquals(bbs.getResources().getColor(R.color.tab_top_text_2), ((TextView) tabs.getChildAt(0)).getCurrentTextColor());

        // Clicking tab 2 makes pager item 2 current, and that list's first row is the first
        // product topic.
        tabs.getChildAt(2).performClick();
        assertEquals(2, ((android.support.v4.view.ViewPager) bbs.findViewById(R.id.moretab_viewPager)).getCurrentItem());
        assertEquals(bbs.getResources().getColor(R.color.tab_top_text_1), ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        assertEquals("新款车型外观投票", text(row(list(bbs, 2), 0), R.id.bbs_shit_title));
    }

    @Test
    public void roastAndSuggestionListsPageAndRefresh() {
        BBSActivity bbs = openForum();
        XListView roasts = list(bbs, 0);
        assertEquals("车机蓝牙经常断开", text(row(roasts, 0), R.id.bbs_shit_title));
        assertEquals("lisi", text(row(roasts, 0), R.id.bbs_shit_replyperson));
        // The first page request carries the logged-in user's id as replyId.
        assertEquals("10001", StandInServer.last("BBS_SHIT_LIST").get("replyId"));

        // Load more appends page 2: 10 rows become 12, with the new ones at the end.
        clickLoadMore(roasts);
        AppHost.waitFor("page 2", () -> rows(roasts) == 12);
        assertEquals("2", StandInServer.last("BBS_SHIT_LIST").get("currentPage"));
        assertEquals("手机应用登录慢", text(row(roasts, 11), R.id.bbs_shit_title));

        // The pull sends the third BBS_SHIT_LIST request, after the first page and page 2. It asks
        // for page 1 again and the list drops back to 10 rows, so a refresh replaces the rows
        // rather than appending to them.
        pullDown(roasts);
        AppHost.waitFor("the refresh", () -> StandInServer.count("BBS_SHIT_LIST") == 3 && rows(roasts) == 10);
        assertEquals("1", StandInServer.last("BBS_SHIT_LIST").get("currentPage"));

        assertEquals("希望增加远程启动", text(row(list(bbs, 1), 0), R.id.bbs_shit_title));
        assertEquals("保养提醒提前一周", text(row(list(bbs, 1), 1), R.id.bbs_shit_title));
    }

    @Test
    public void praiseTogglesInTheListAndTheDetail() {
        BBSActivity bbs = openForum();
        XListView roasts = list(bbs, 0);
        // Row 2 is post 110 and starts with 2 praises. The wait expects the click to take the
        // praise back, so the count falls to 1.
        assertEquals("2", text(row(roasts, 2), R.id.bbs_shit_opt));
        row(roasts, 2).findViewById(R.id.bbs_shit_opt).performClick();
        AppHost.waitFor("the praise taken back", () -> text(row(roasts, 2), R.id.bbs_shit_opt).equals("1"));
        assertEquals("110", StandInServer.last("BBS_SAVE_PRAISE").get("postId"));

        // Roast row 0 opens its detail with 1 praise; praising there gives 2.
        clickRow(roasts, 0);
        Intent started = AppHost.nextIntent();
        BBSShitDetailActivity detail = Robolectric.buildActivity(BBSShitDetailActivity.class, started).setup().get();
        assertEquals("1", text(detail.findViewById(android.R.id.content), R.id.bbs_shit_opt));
        detail.findViewById(R.id.bbs_shit_opt).performClick();
        AppHost.waitFor("the praise", () -> text(detail.findViewById(android.R.id.content), R.id.bbs_shit_opt).equals("2"));
        // Back finishes the detail with its result. Once that result reaches the forum, list row 0
        // shows the detail's count of 2.
        detail.onBackPressed();
        returnTo(bbs, started, detail);
        assertEquals("2", text(row(roasts, 0), R.id.bbs_shit_opt));

        // The suggestion list toggles the same way: after the click, row 0 shows 2.
        row(list(bbs, 1), 0).findViewById(R.id.bbs_shit_opt).performClick();
        AppHost.waitFor("the suggestion's praise", () -> text(row(list(bbs, 1), 0), R.id.bbs_shit_opt).equals("2"));
    }

    @Test
    public void praiseAnsweredWithAServerErrorChangesNothing() throws Exception {
        BBSActivity bbs = openForum();
        XListView sugs = list(bbs, 1);
        // from here the server fails on every praise and answers with an error page
        for (String list : new String[] {"bbsRoasts", "bbsSuggests"}) {
            // The praisedBy entry is dropped from every post of both seeded lists before the
            // clicks below.
            for (Map<String, Object> post : AppHost.seedList(list)) post.remove("praisedBy");
        }

        // answered waits until each request has ended, so the unchanged count of 1 is read after
        // the failing answer was handled, not before it arrived.
        row(sugs, 0).findViewById(R.id.bbs_shit_opt).performClick();
        answered();
        assertEquals("1", text(row(sugs, 0), R.id.bbs_shit_opt));

        // Both details are opened first, from roast row 0 and suggestion row 0, so the loop runs
        // the same check on each.
        clickRow(list(bbs, 0), 0);
        Activity roast = AppHost.next(BBSShitDetailActivity.class);
        clickRow(sugs, 0);
        Activity sug = AppHost.next(BBSSugDetailActivity.class);
        for (Activity detail : new Activity[] {roast, sug}) {
            // The count read before the click must still show after the failing answer; neither
            // detail changes it on an error.
            String before = text(detail.findViewById(android.R.id.content), R.id.bbs_shit_opt);
            detail.findViewById(R.id.bbs_shit_opt).performClick();
            answered();
            assertEquals(before, text(detail.findViewById(android.R.id.content), R.id.bbs_shit_opt));
        }
    }

    @Test
    public void roastAndSuggestionDetailsShowTheirPost() {
        BBSActivity bbs = openForum();
        clickRow(list(bbs, 0), 2);
        BBSShitDetailActivity detail = AppHost.next(BBSShitDetailActivity.class);
        View content = detail.findViewById(android.R.id.content);
        // Roast row 2 is post 110; its detail shows the title, the body and 0 replies.
        assertEquals("油耗比宣传的高", text(content, R.id.bbs_shit_title));
        assertEquals("市区跑百公里九个油，宣传是七个。", text(content, R.id.id_mixtureTextview));
        assertEquals("0", text(content, R.id.bbs_shit_review));
        // the picture and its divider
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.bbs_shit_imagecontent)).getChildCount());
        // The picture is fetched as 110_1.png; the wait holds once the server has counted a
        // request for it.
        AppHost.waitFor("the picture fetched", () -> StandInServer.count("110_1.png") > 0);

        clickRow(list(bbs, 1), 1);
        BBSSugDetailActivity sug = AppHost.next(BBSSugDetailActivity.class);
        assertEquals("保养提醒提前一周", text(sug.findViewById(android.R.id.content), R.id.bbs_shit_title));
        // Suggestion row 1 shows 1 reply in its detail.
        assertEquals("1", text(sug.findViewById(android.R.id.content), R.id.bbs_shit_review));
    }

    @Test
    public void repliesOfARoastAreReadAndWritten() {
        BBSActivity bbs = openForum();
        clickRow(list(bbs, 0), 0);
        BBSShitDetailActivity detail = AppHost.next(BBSShitDetailActivity.class);
        // Clicking the detail's reply count, 2 here, opens the reply screen.
        assertEquals("2", text(detail.findViewById(android.R.id.content), R.id.bbs_shit_review));
        detail.findViewById(R.id.bbs_shit_review).performClick();
        Intent started = AppHost.nextIntent();
        BBSReviewActivity review = Robolectric.buildActivity(BBSReviewActivity.class, started).setup().get();
        XListView replies = (XListView) review.findViewById(R.id.bbs_review_listView);
        // The reply screen loads the post's 2 replies. Its list has the same header and footer, so
        // rows applies.
        AppHost.waitFor("the replies", () -> rows(replies) == 2);
        assertEquals("我的也是，升级车机系统后好了。", text(row(replies, 0), R.id.bbs_review_text));

        // Sending with nothing typed only shows a toast.
        review.findViewById(R.id.bbs_review_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        AppHost.type(review, R.id.bbs_review_content, "换了手机也一样");
        review.findViewById(R.id.bbs_review_send).performClick();
        // The new reply appears at row 0, with 3 rows in all, and is sent with the logged-in
        // user's name.
        AppHost.waitFor("the new reply", () -> rows(replies) == 3);
        assertEquals("换了手机也一样", text(row(replies, 0), R.id.bbs_review_text));
        assertEquals("zhangwei", StandInServer.last("BBS_SAVE_REVIEW").get("replyPerson"));

        // Back hands the result to the detail, which then shows 3 instead of 2.
        review.onBackPressed();
        returnTo(detail, started, review);
        assertEquals("3", text(detail.findViewById(android.R.id.content), R.id.bbs_shit_review));
    }

    @Test
    public void repliesOfASuggestion() {
        BBSActivity bbs = openForum();
        // Suggestion row 1 is post 201 with 1 reply; after a second reply is sent, the detail
        // shows 2.
        clickRow(list(bbs, 1), 1);
        BBSSugDetailActivity detail = AppHost.next(BBSSugDetailActivity.class);
        detail.findViewById(R.id.bbs_shit_review).performClick();
        Intent started = AppHost.nextIntent();
        BBSSugReviewActivity review = Robolectric.buildActivity(BBSSugReviewActivity.class, started).setup().get();
        XListView replies = (XListView) review.findViewById(R.id.bbs_review_listView);
        AppHost.waitFor("the reply", () -> rows(replies) == 1);
        AppHost.type(review, R.id.bbs_review_content, "同意");
        review.findViewById(R.id.bbs_review_send).performClick();
        AppHost.waitFor("the new reply", () -> rows(replies) == 2);
        assertEquals("201", StandInServer.last("BBS_SAVE_REVIEW").get("postId"));
        review.onBackPressed();
        returnTo(detail, started, review);
        assertEquals("2", text(detail.findViewById(android.R.id.content), R.id.bbs_shit_review));
    }

    @Test
    public void productTopicShowsItsPostsTakesPraiseAndNewPosts() {
        BBSActivity bbs = openForum();
        // A product topic row shows its post count in the praise view, here 2.
        assertEquals("帖子  ( 2 )", text(row(list(bbs, 2), 0), R.id.bbs_shit_opt));
        clickRow(list(bbs, 2), 0);
        BBSTopicActivity topic = AppHost.next(BBSTopicActivity.class);
        XListView posts = (XListView) topic.findViewById(R.id.shit_listView);
        AppHost.waitFor("the topic's posts", () -> rows(posts) == 2);
        // The topic's posts are fetched with the topic id 301 sent as pid.
        assertEquals("301", StandInServer.last("BBS_GET_POST_LIST").get("pid"));
        assertEquals("方案一更运动", text(row(posts, 1), R.id.bbs_shit_title));
        assertEquals("1", text(row(posts, 1), R.id.bbs_shit_opt));
        // Post row 1 shows 1 praise; the click takes it back to 0.
        row(posts, 1).findViewById(R.id.bbs_shit_opt).performClick();
        AppHost.waitFor("the praise taken back", () -> text(row(posts, 1), R.id.bbs_shit_opt).equals("0"));

        topic.findViewById(R.id.bbs_shit_send).performClick();
        Intent started = AppHost.nextIntent();
        // The send screen gets requestCode 2 as an extra.
        assertEquals(2, started.getIntExtra("requestCode", 0));
        BBSSendPostActivity send = Robolectric.buildActivity(BBSSendPostActivity.class, started).setup().get();
        AppHost.type(send, R.id.bbs_send_title, "方案三也不错");
        AppHost.type(send, R.id.bbs_send_content, "尾灯好看");
        send.findViewById(R.id.bbs_send_send).performClick();
        // On a successful save the screen finishes; the wait holds until then.
        AppHost.waitFor("the post saved and the screen closed", send::isFinishing);
        // The post is saved under the topic id 301, sent as projectId.
        assertEquals("301", StandInServer.last("BBS_SAVE_POST").get("projectId"));
        returnTo(topic, started, send);
        // Once the result is back, the topic reloads to 3 posts with the new one at row 0.
        AppHost.waitFor("the new post", () -> rows(posts) == 3);
        assertEquals("方案三也不错", text(row(posts, 0), R.id.bbs_shit_title));
    }

    @Test
    public void publishARoastWithPictures() throws Exception {
        BBSActivity bbs = openForum();
        page(bbs, 0).findViewById(R.id.bbs_shit_send).performClick();
        Intent started = AppHost.nextIntent();
        BBSSendPostActivity send = Robolectric.buildActivity(BBSSendPostActivity.class, started).setup().get();
        // The checks run in order: an empty title is refused first, and then, with a title set, an
        // empty body with no pictures is refused.
        send.findViewById(R.id.bbs_send_send).performClick();
        assertEquals("帖子标题不能为空", ShadowToast.getTextOfLatestToast());
        AppHost.type(send, R.id.bbs_send_title, "仪表盘进水");
        send.findViewById(R.id.bbs_send_send).performClick();
        assertEquals("帖子内容和图片至少一个不能为空", ShadowToast.getTextOfLatestToast());

        GridView grid = (GridView) send.findViewById(R.id.bbs_send_thumbnail_gridView);
        // Item 0 of the thumbnail grid opens the multi-image picker, which allows up to 9
        // pictures.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent picker = AppHost.nextIntent();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(9, picker.getIntExtra("max_select_count", 0));
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(picture("a.png"));
        paths.add(picture("b.png"));
        // The picker's answer is given as RESULT_OK with two file paths under select_result; the
        // grid then holds 3 items for the 2 pictures.
        shadowOf(send).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        assertEquals(3, grid.getAdapter().getCount());

        send.findViewById(R.id.bbs_send_send).performClick();
        AppHost.waitFor("the post saved and the screen closed", send::isFinishing);
        assertEquals("zhangwei", StandInServer.last("BBS_SAVE_ROAST").get("replyPerson"));
        // The two pictures go in imgStr joined by &, so splitting gives 2 parts.
        assertEquals(2, StandInServer.last("BBS_SAVE_ROAST").get("imgStr").split("&").length);
        returnTo(bbs, started, send);
        XListView roasts = list(bbs, 0);
        // Once the result is back, the roast list shows the new post at row 0.
        AppHost.waitFor("the new post on top", () -> text(row(roasts, 0), R.id.bbs_shit_title).equals("仪表盘进水"));

        clickRow(roasts, 0);
        BBSShitDetailActivity detail = AppHost.next(BBSShitDetailActivity.class);
        // The detail holds 4 children, a picture and its divider for each of the 2 pictures, where
        // the single picture earlier gave 2.
        assertEquals(4, ((ViewGroup) detail.findViewById(R.id.bbs_shit_imagecontent)).getChildCount());
    }

    @Test
    public void suggestFragmentHidesItsEmptyPanelOnceARefreshLoads() throws Exception {
        // The seeded roasts are copied aside and the list is cleared before the fragment is made,
        // so its first load comes back empty.
        List<Map<String, Object>> roasts = AppHost.seedList("bbsRoasts");
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(roasts);
        roasts.clear();
        // A plain FragmentActivity hosts the fragment on its content view, away from the forum
        // tabs.
        android.support.v4.app.FragmentActivity host =
                Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        BBSSuggestFragment fragment = new BBSSuggestFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        AppHost.waitFor("the empty panel", () -> fragment.getView() != null
                && fragment.getView().findViewById(R.id.default_Message_panle).getVisibility() == View.VISIBLE);

        // The roasts go back before the pull, so the refresh loads 10 rows and the empty panel is
        // hidden.
        roasts.addAll(all);
        XListView l = (XListView) fragment.getView().findViewById(R.id.shit_listView);
        pullDown(l);
        AppHost.waitFor("the roasts", () -> rows(l) == 10);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.default_Message_panle).getVisibility());
    }

    /** A small picture file as the phone's gallery would hold. */
    private static String picture(String name) throws Exception {
        // Writes a 40 by 30 PNG filled with one colour into the app's cache dir; its absolute path
        // is what the picker result carries.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF2196F3);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getAbsolutePath();
    }
}
