package com.talnemex.iarcarphone3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.talnemex.iarcarphone3.ui.HomeActivity;
import com.talnemex.iarcarphone3.ui.LoginActivity;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;

import standin.Seed;
import standin.StandInServer;

/**
 * The host's part for tests and the start run: runs the main looper while the stand-in server answers
 * on background threads, and brings up each activity the app starts, as the system would.
 */
public class AppHost {

    /** For each test's @Before: the stand-in's state reloaded, the app's settings emptied. */
    public static void reset() {
        // getInstance comes before clearPreference, so the application's preferences are the ones
        // cleared.
        StandInServer.reset();
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        PreferenceUtils.clearPreference();
    }

    /**
     * Sets field of the object key in the stand-in's seed data. Through reflection: the stand-in (with its
     * fastjson) is loaded outside the sandbox, so its JSONObject is not the app's.
     */
    public static void seed(String key, String field, Object value) throws Exception {
        // The object changes in place and stays changed until the next reset reloads the seed.
        Object data = Seed.class.getMethod("data").invoke(null);
        Object object = data.getClass().getMethod("getJSONObject", String.class).invoke(data, key);
        object.getClass().getMethod("put", String.class, Object.class).invoke(object, field, value);
    }

    /** The array key of the stand-in's seed data, to change in place (its JSONArray and JSONObjects as List and Maps). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> seedList(String key) throws Exception {
        return (List<Map<String, Object>>) ((Map<String, Object>) Seed.class.getMethod("data").invoke(null)).get(key);
    }

    /** Logs in as the seeded owner (zhangwei / abc123) on LoginActivity, as a user does; returns the home screen. */
    public static HomeActivity login() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, "zhangwei");
        type(login, R.id.password, "abc123");
        login.findViewById(R.id.loginButton).performClick();
        return next(HomeActivity.class);
    }

    /** Runs the main looper, 100 ms of clock a round, until cond holds (30 s at most: the diagnosis alone
     *  takes up to 18 s of real time, six steps of 1 to 3 s). */
    public static void waitFor(String what, BooleanSupplier cond) {
        // The limit is wall-clock time; the looper clock moves 100 ms a round, while the 10 ms
        // sleep gives the server threads real time.
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextIntent() {
        // peek leaves the intent in place; get then takes it, so each started activity is returned
        // once.
        waitFor("an activity to be started",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next activity the app starts, checks it is a cls, and brings it up. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent = nextIntent();
        // An intent with no component, such as a call or a mail, fails here; use nextIntent for
        // those.
        assertNotNull(intent.getComponent());
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Built from the app's own intent, so its extras reach the new activity.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The text of an EditText-like view set as a user types it. */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the view showing text (a link or button the code reaches only through the layout's onClick). */
    public static void clickText(Activity a, String text) {
        clickText(a.getWindow().getDecorView(), text);
    }

    public static void clickText(Dialog d, String text) {
        clickText(d.getWindow().getDecorView(), text);
    }

    private static void clickText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view shows " + text, v);
        // the click goes to the first clickable view that holds the text, as a tap would
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static View findText(View v, String text) {
        // Matches the whole text exactly; the first match in depth-first order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The data rows of a list, without its header and footer views. */
    public static int rows(ListView list) {
        // For example, 10 rows plus one header and one footer make a count of 12, and 10 is
        // returned.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text of view id in the row-th data row, as the list's adapter draws it. */
    public static String text(ListView list, int row, int id) {
        // Skips the headers: row 0 is at adapter position getHeaderViewsCount().
        View item = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** The text of view id on a screen; "" when the screen has no such view. */
    public static String text(Activity a, int id) {
        TextView v = (TextView) a.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    /** md5 hex of s, as the server stores passwords. */
    public static String md5(String s) throws Exception {
        byte[] h = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // The value is read as positive, and the hex is padded to 32 digits, which keeps leading
        // zero bytes.
        return String.format("%032x", new java.math.BigInteger(1, h));
    }

    /** Runs the main looper with no end condition for the given time of clock. */
    public static void idle(long millis) {
        // No real sleep, so background threads get no extra time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
