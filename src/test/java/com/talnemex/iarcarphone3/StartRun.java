package com.talnemex.iarcarphone3;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.ui.LaunchActivity;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;

import standin.StandInServer;

/**
 * Run by StartApp (not a test): LaunchActivity as the launcher starts it, the looper run until the app
 * settles, each activity the app starts brought up in turn; each screen is printed and saved as a PNG.
 * The phone is a returning user's: its settings hold the account the stand-in knows (zhangwei / abc123)
 * as the login screen leaves them with 自动登录 ticked, so the app logs in by itself and goes home.
 */
@RunWith(IarcarTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    private static final File SCREENS = new File("target/screens");

    private int count;

    @Test
    public void run() throws Exception {
        // Starting here too lets StartRun work when run on its own, without StartApp.
        StandInServer.start();
        SCREENS.mkdirs();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // PreferenceUtils is given the application before any setter below is used.
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        PreferenceUtils.setAutoLogin(true);
        PreferenceUtils.setStringValue("userName", "zhangwei");
        // The password is stored as its MD5, in the same form the login screen keeps it.
        PreferenceUtils.setStringValue("password", MD5Security.md5("abc123"));
        PreferenceUtils.setStringValue("deviceApi", "http://device.carplatform.example:6062/deviceApi/");
        Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        show(screen);
        long quietSince = System.currentTimeMillis();
        String toast = null;
        // the app has settled when no screen has been started for 5 s
        while (System.currentTimeMillis() - quietSince < 5000) {
            AppHost.idle(100);
            Thread.sleep(10);
            // A toast is printed only when its text changes; otherwise the same one would print on
            // every pass.
            if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
                toast = ShadowToast.getTextOfLatestToast();
                System.out.println("  toast: " + toast);
            }
            // Started activities are taken off the queue one per pass. Each one found restarts the
            // 5 s quiet period.
            Intent intent = app.getNextStartedActivity();
            if (intent == null) continue;
            quietSince = System.currentTimeMillis();
            // An intent without a component targets something outside the app and cannot be built
            // here, so it is only logged.
            if (intent.getComponent() == null) {
                System.out.println("  started outside the app: " + intent);
                continue;
            }
            // The outgoing screen is saved under its own number before the next one replaces it.
            save(screen);
            // The class is loaded through this class's loader, the one Robolectric runs the app
            // in.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName(), true,
                    getClass().getClassLoader()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, intent).setup().get();
            show(screen);
        }
        save(screen);
    }

    private void show(Activity a) {
        System.out.println("screen " + (++count) + ": " + a.getClass().getSimpleName());
    }

    /** Draws the screen's decor view into a bitmap and saves it as target/screens/NN-Name.png. */
    private void save(Activity a) throws IOException {
        View decor = a.getWindow().getDecorView();
        // A decor view that was never laid out has size 0, and createBitmap rejects a zero width
        // or height. It is measured and laid out to the display size first.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            int w = a.getResources().getDisplayMetrics().widthPixels;
            int h = a.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // For example, a third screen named HomeActivity becomes 03-HomeActivity.png.
        File file = new File(SCREENS, String.format("%02d-%s.png", count, a.getClass().getSimpleName()));
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("  screenshot: " + file.getPath());
    }
}
