/*
 * Builds LaunchActivity under Robolectric against StandInServer and follows what comes after the
 * splash. It covers the version check, the update dialog with its mobile-data warning, the
 * download and install intent, and the auto-login that leads to HomeActivity or LoginActivity.
 * Dialogs are found as ShadowDialog's latest dialog and their buttons by text, and started screens
 * are read from the next started intent.
 */
package com.talnemex.iarcarphone3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.igexin.sdk.PushManager;
import com.talnemex.iarcarphone3.ui.HomeActivity;
import com.talnemex.iarcarphone3.ui.LaunchActivity;
import com.talnemex.iarcarphone3.ui.LoginActivity;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;

import standin.StandInServer;

/** J1-J4: the splash screen, the version check, the update download, the auto-login. */
@RunWith(IarcarTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void startServer() {
        // Started before any test of the class.
        StandInServer.start();
    }

    @Before
    public void setUp() {
        // Each test starts from a reset app with no user logged in.
        AppHost.reset();
    }

    private static LaunchActivity launch() {
        // setup() runs the screen's create, start and resume, and the version check follows from
        // that.
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /** Launches with a newer version on the stand-in, and waits for the update dialog. */
    private static Dialog updateDialog(String downloadPath) throws Exception {
        // The app sends version 3.0, so a seeded 3.1 makes the check offer an update. The dialog
        // record is reset so the latest dialog is this launch's.
        AppHost.seed("version", "version", "3.1");
        AppHost.seed("version", "downloadPath", downloadPath);
        ShadowDialog.reset();
        launch();
        AppHost.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof NiftyDialogBuilder);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void splashShowsAndPushStarts() {
        LaunchActivity a = launch();
        // Exactly one version check request is sent per launch.
        AppHost.waitFor("the version check", () -> StandInServer.count("getApkVersionApi") == 1);
        ImageView splash = (ImageView) a.findViewById(R.id.launch_image);
        assertNotNull(splash.getDrawable());
        // The splash image has launch1 as its background.
        assertEquals(R.drawable.launch1, shadowOf(splash.getBackground()).getCreatedFromResId());
        assertNotNull(PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void versionCheckGoesOnOrOffersTheUpdate() throws Exception {
        launch();
        // With no newer version the launch goes on to the login screen, after sending the app's
        // own version, 3.0.
        assertEquals(LoginActivity.class.getName(), AppHost.nextIntent().getComponent().getClassName());
        assertEquals("3.0", StandInServer.last("getApkVersionApi").get("version"));

        Dialog dialog = updateDialog("apk/iarcarPhone.apk");
        assertTrue(dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(com.gitonway.lee.niftymodaldialogeffects.lib.R.id.message);
        assertEquals("1. 优化登录速度\n2. 修复已知问题", message.getText().toString());
        // Putting the update off closes the dialog and goes on to login.
        AppHost.clickText(dialog, "以后再说");
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), AppHost.nextIntent().getComponent().getClassName());

        // on mobile data, cancelling the warning goes on without the update too
        dialog = updateDialog("apk/iarcarPhone.apk");
        // The download button first shows the mobile-data warning; cancelling it goes on to login.
        AppHost.clickText(dialog, "下    载");
        AppHost.waitFor("the mobile data warning", () -> ShadowDialog.getLatestDialog().isShowing());
        AppHost.clickText(ShadowDialog.getLatestDialog(), "取    消");
        assertEquals(LoginActivity.class.getName(), AppHost.nextIntent().getComponent().getClassName());
    }

    @Test
    public void updateDownloadsThenInstallsOrSaysItFailed() throws Exception {
        Dialog dialog = updateDialog("apk/iarcarPhone.apk");
        AppHost.clickText(dialog, "下    载");
        // on mobile data the app asks first
        AppHost.waitFor("the mobile data warning", () -> ShadowDialog.getLatestDialog().isShowing());
        // Going on shows a progress dialog. Once the download ends, an install intent for the
        // saved file is started and the progress dialog is closed.
        AppHost.clickText(ShadowDialog.getLatestDialog(), "继续下载");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Intent install = AppHost.nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file:///sdcard/donen/iarcarPhone.apk", install.getDataString());
        // The downloaded file must exist and hold some content.
        assertTrue(new File("/sdcard/donen/iarcarPhone.apk").length() > 0);
        assertFalse(progress.isShowing());

        // A download path the server has no file for ends in the failure toast.
        dialog = updateDialog("apk/none.apk");
        AppHost.clickText(dialog, "下    载");
        AppHost.waitFor("the mobile data warning", () -> ShadowDialog.getLatestDialog().isShowing());
        AppHost.clickText(ShadowDialog.getLatestDialog(), "继续下载");
        AppHost.waitFor("the failure message", () -> ShadowToast.showedToast("更新失败，请稍后重试!"));
    }

    @Test
    public void autoLoginGoesHomeOrBackToLogin() {
        // With stored credentials and auto-login on, the launch logs in with the stored password
        // as saved, then logs in to the device API and opens HomeActivity.
        PreferenceUtils.setAutoLogin(true);
        PreferenceUtils.setStringValue("deviceApi", "http://device.carplatform.example:6062/deviceApi/");
        PreferenceUtils.setStringValue("userName", "zhangwei");
        PreferenceUtils.setStringValue("password", "e9a5b934db6905019371cfe0d9a9ede8");
        launch();
        AppHost.next(HomeActivity.class);
        assertEquals("e9a5b934db6905019371cfe0d9a9ede8", StandInServer.last("apiLogin").get("password"));
        // The device login is sent with device id 861234000000001.
        assertEquals("861234000000001", StandInServer.last("DataLoginServer").get("deviceId"));

        // A stored password that differs in its last character is refused: the launch goes to the
        // login screen with an error toast.
        PreferenceUtils.setStringValue("password", "e9447e17a8d7ea673b923e69aa5e60be");
        launch();
        assertEquals(LoginActivity.class.getName(), AppHost.nextIntent().getComponent().getClassName());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
