/*
 * Opens HomeActivity directly, without a login, and taps through its two control tabs. On the key
 * tab each button toasts its action. The air-conditioning button alternates between on and off and
 * swaps to its pressed icon. On the remote tab each of the five buttons only toasts the
 * car-not-supported string.
 */
package com.talnemex.iarcarphone3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.talnemex.iarcarphone3.ui.HomeActivity;

import standin.StandInServer;

/** The remote control pages of HomeActivity: the local key, and the remote page the car doesn't support. */
@RunWith(IarcarTestRunner.class)
public class RemoteControlTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void keyTogglesItsIconsAndRemoteSaysUnsupported() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab_key).performClick();
        // Lets the looper run so the tab switch takes effect before its buttons are looked up.
        AppHost.idle(100);
        ImageView air = (ImageView) home.findViewById(R.id.air_condition_btn);
        air.performClick();
        assertEquals("开空调", ShadowToast.getTextOfLatestToast());
        // The icon is checked by the resource id the drawable was created from.
        assertEquals(R.drawable.remote_control_air_condition_pressed, shadowOf(air.getDrawable()).getCreatedFromResId());
        // A second tap on the same button flips it to the off toast.
        home.findViewById(R.id.air_condition_btn).performClick();
        assertEquals("关空调", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.lock_btn).performClick();
        assertEquals("解锁", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.fire_btn).performClick();
        assertEquals("点火", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.home_tab_remote).performClick();
        AppHost.idle(100);
        String unsupported = home.getString(R.string.car_dont_support);
        for (int id : new int[] {R.id.cardooron, R.id.openfire, R.id.cardooroff, R.id.car_air_condition, R.id.locatecar}) {
            // Cleared each round so the assertion sees this button's toast, not the previous
            // button's.
            ShadowToast.reset();
            home.findViewById(id).performClick();
            assertEquals(unsupported, ShadowToast.getTextOfLatestToast());
        }
    }
}
