/*
 * Runs MultiThreadDataAsyncTask against the bex service reached through UormContext. setUp points
 * the context at the application, creates the note table, and installs a Handler that files each
 * answer's DaoResult under its message what. Each request map carries a command, that handler, a
 * what code and params keyed by owner. The tests insert notes, execute a task and pump the main
 * looper until the expected codes arrive. They check two commands in one task with the loading
 * dialog, the ASYNC and SYNC cache modes with the IUpdate callback, the JSON cache file, and
 * behaviour with no active network.
 */
package com.talnemex.iarcarphone3.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import cn.net.melrevik.uorm.context.UormContext;
import cn.net.melrevik.uorm.dao.DaoResult;

import com.talnemex.iarcarphone3.IarcarTestRunner;
import com.talnemex.iarcarphone3.async.upload.IUpdate;

/** J43: bex commands run in the background with a loading dialog, a cache and an update callback. */
@RunWith(IarcarTestRunner.class)
public class MultiThreadDataAsyncTaskTest {

    private Activity activity;
    /**
     * A later answer with the same code overwrites an earlier one, so the tests clear this map
     * before reusing a code.
     */
    private final Map<Integer, DaoResult> answers = new HashMap<Integer, DaoResult>();
    private Handler handler;

    @Before
    public void setUp() {
        UormContext.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Handler is bound to the test thread's looper, so its messages are only handled when
        // the main looper is idled, as waitFor and assertCloses do.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                answers.put(msg.what, (DaoResult) msg.obj);
            }
        };
        UormContext.getBexService().execute("note_create", new HashMap());
    }

    private void note(String id, String owner) {
        Map p = new HashMap();
        p.put("id", id);
        p.put("title", "t" + id);
        p.put("owner", owner);
        UormContext.getBexService().execute("note_insert", p);
    }

    private Map request(String command, int what, String owner) {
        Map p = new HashMap();
        p.put("owner", owner);
        Map r = new HashMap();
        r.put(MultiThreadDataAsyncTask.COMMAND, command);
        r.put(MultiThreadDataAsyncTask.HANDLER, handler);
        r.put(MultiThreadDataAsyncTask.WHAT, what);
        r.put(MultiThreadDataAsyncTask.PARAMS, p);
        return r;
    }

    /**
     * Polls for up to ten seconds. Each round runs the queued main-looper messages and then checks
     * that every code has an answer. On timeout, the failure lists the codes that did arrive.
     */
    private void waitFor(int... whats) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            boolean all = true;
            for (int w : whats) all &= answers.containsKey(w);
            if (all) return;
            SystemClock.sleep(20);
        }
        throw new AssertionError("no answer for " + answers.keySet());
    }

    private int rows(int what) {
        // The row count of a note query is the size of the list in its DaoResult.
        return ((List) answers.get(what).getRetData()).size();
    }

    @Test
    public void twoCommandsAnswerOnTheirHandlersAndTheDialogClosesAfterTheLast() {
        note("a1", "ann");
        note("a2", "ann");
        new MultiThreadDataAsyncTask(activity).execute(request("note_query", 1, "ann"), request("note_list_sql", 2, "ann"));
        // One idle lets the task show its dialog before getLatestDialog looks for it.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(1, 2);
        assertEquals(2, rows(1));
        assertEquals(2, rows(2));
        assertCloses(dialog);

        // a map without its WHAT is skipped; the dialog still closes after the other's answer
        Map noWhat = request("note_query", 3, "ann");
        noWhat.remove(MultiThreadDataAsyncTask.WHAT);
        answers.clear();
        // The dialog is taken again because this second task opens its own.
        new MultiThreadDataAsyncTask(activity).execute(request("note_query", 1, "ann"), noWhat);
        ShadowLooper.idleMainLooper();
        dialog = ShadowDialog.getLatestDialog();
        waitFor(1);
        assertCloses(dialog);
    }

    /** The worker closes the dialog just after it hands over the last answer. */
    private static void assertCloses(Dialog dialog) {
        long end = System.currentTimeMillis() + 5000;
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            SystemClock.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cachedResultsAnswerAsyncAtOnceThenUpdateSyncRefetchesJsonCacheWritesFiles() throws Exception {
        note("b1", "bob");
        Map first = request("note_query", 1, "bob");
        first.put(MultiThreadDataAsyncTask.CACHE, MultiThreadDataAsyncTask.ASYNC);
        new MultiThreadDataAsyncTask(activity, false).execute(first);
        waitFor(1);
        // This first ASYNC run holds one row for bob, and that row becomes the cached answer used
        // below.
        assertEquals(1, rows(1));

        note("b2", "bob");
        final AtomicReference<DaoResult> fresh = new AtomicReference<DaoResult>();
        answers.clear();
        Map async = request("note_query", 1, "bob");
        async.put(MultiThreadDataAsyncTask.CACHE, MultiThreadDataAsyncTask.ASYNC);
        new MultiThreadDataAsyncTask(activity, new IUpdate() {
            public void update(DaoResult result) {
                fresh.set(result);
            }
        }, false).execute(async);
        waitFor(1);
        // Although b2 now exists, the ASYNC answer still holds one row, because it comes from the
        // cache.
        assertEquals(1, rows(1));
        long end = System.currentTimeMillis() + 5000;
        while (fresh.get() == null && System.currentTimeMillis() < end) SystemClock.sleep(20);
        // The refetch through IUpdate sees both notes.
        assertEquals(2, ((List) fresh.get().getRetData()).size());

        note("b3", "bob");
        answers.clear();
        Map sync = request("note_query", 1, "bob");
        sync.put(MultiThreadDataAsyncTask.CACHE, MultiThreadDataAsyncTask.SYNC);
        new MultiThreadDataAsyncTask(activity, false).execute(sync);
        waitFor(1);
        // SYNC fetches anew, so the answer holds all three notes rather than a cached count.
        assertEquals(3, rows(1));

        answers.clear();
        Map json = request("note_query", 1, "bob");
        json.put(MultiThreadDataAsyncTask.CACHE_JSON, MultiThreadDataAsyncTask.SYNC);
        new MultiThreadDataAsyncTask(activity, false).execute(json);
        waitFor(1);
        File[] files = new File(activity.getCacheDir(), "json_cache").listFiles();
        // The CACHE_JSON run leaves exactly one file in the json_cache folder under the activity's
        // cache dir.
        assertEquals(1, files.length);
    }

    @Test
    public void offlineARequestWithoutCacheCancelsOneWithACacheAnswersFromIt() {
        note("c1", "cat");
        Map cached = request("note_query", 1, "cat");
        cached.put(MultiThreadDataAsyncTask.CACHE, MultiThreadDataAsyncTask.SYNC);
        new MultiThreadDataAsyncTask(activity, false).execute(cached);
        waitFor(1);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        answers.clear();
        MultiThreadDataAsyncTask task = new MultiThreadDataAsyncTask(activity);
        task.execute(request("note_query", 2, "cat"));
        long end = System.currentTimeMillis() + 2000;
        while (!task.isCancelled() && System.currentTimeMillis() < end) SystemClock.sleep(20);
        assertTrue(task.isCancelled());
        assertEquals(activity.getString(com.talnemex.iarcarphone3.R.string.no_network_connection), ShadowToast.getTextOfLatestToast());
        // A cancelled task sends nothing to the handler for its code.
        assertNull(answers.get(2));

        Map offline = request("note_query", 1, "cat");
        offline.put(MultiThreadDataAsyncTask.CACHE, MultiThreadDataAsyncTask.ASYNC);
        new MultiThreadDataAsyncTask(activity, false).execute(offline);
        waitFor(1);
        // Offline, the ASYNC request answers from the one-row result cached by the SYNC run at the
        // start.
        assertEquals(1, rows(1));
    }
}
