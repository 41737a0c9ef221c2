/*
 * AppHost logs in before every test, and the tests then work on the HomeActivity that login
 * returns. The first test checks the advert slideshow, covering the title, the loaded picture and
 * the automatic turn to the next advert. Each home tile must open its screen through opens. Under
 * the More tab, each of the nine cells must do the same. Back must be pressed twice before the
 * home screen finishes.
 */
package com.talnemex.iarcarphone3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import com.talnemex.iarcarphone3.AppHost;
import com.talnemex.iarcarphone3.IarcarTestRunner;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.custom.SlideShowView;

import standin.StandInServer;

/** J18 the home page (adverts, four tiles), J19 the More grid's nine cells, Back on the home screen. */
@RunWith(IarcarTestRunner.class)
public class HomeTest {

    private HomeActivity home;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppHost.reset();
        home = AppHost.login();
    }

    /** The picture an advert page shows: the loaded one, or the placeholder while it loads. */
    private static Bitmap picture(ImageView page) {
        Drawable d = page.getDrawable();
        // A drawable that is not a bitmap gives null, so the wait on the first advert keeps
        // polling.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private void opens(int id, Class<? extends Activity> screen) {
        home.findViewById(id).performClick();
        // AppHost.next is called with the expected class, so a tile that opens a different screen
        // does not pass.
        AppHost.next(screen);
    }

    @Test
    public void homePageShowsTheAdvertsAndItsTilesOpenTheirScreens() {
        SlideShowView show = (SlideShowView) home.findViewById(R.id.slideShowView1);
        // The slideshow's first child is the pager and its second child is the title line.
        final ViewPager pager = (ViewPager) show.getChildAt(0);
        final TextView title = (TextView) show.getChildAt(1);
        assertEquals("幻速S2", title.getText().toString());
        // the stand-in's advert pictures are 320 x 120 (the placeholder is smaller)
        final ImageView first = (ImageView) pager.getChildAt(0);
        // A width of 320 tells the loaded picture apart from the placeholder.
        AppHost.waitFor("the first advert", () -> picture(first) != null && picture(first).getWidth() == 320);
        // the slideshow turns to the next advert by itself
        AppHost.idle(4000);
        // After four seconds of looper time, the pager has moved from page 0 to page 1 and the
        // title has followed.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("幻速S3", title.getText().toString());

        opens(R.id.home_to_geofance, TestDriveActivity.class);
        opens(R.id.home_to_carstoppage, WeizhangActivity.class);
        opens(R.id.home_to_reservation, BBSActivity.class);
        opens(R.id.home_to_onlineconsultant, CallCenterActivity.class);
    }

    @Test
    public void moreGridOpensTheNineFunctions() {
        home.findViewById(R.id.home_tab_more).performClick();
        // The short idle lets the tab switch finish before the cell is checked for visibility.
        AppHost.idle(100);
        assertTrue(home.findViewById(R.id.more_online).isShown());
        opens(R.id.more_online, ConsultantManagerActivity.class);
        opens(R.id.more_mod, MReservationServiceActivity.class);
        opens(R.id.more_fault, CheckCarActivity1.class);
        opens(R.id.more_news, NewsInformationActivity.class);
        opens(R.id.more_my, LoveCarActivity.class);
        opens(R.id.more_service, MaintenanceTipsActivity.class);
        opens(R.id.more_electronic, GeoFenceActivity.class);
        opens(R.id.more_driving, DrivingHabitsActivity.class);
        opens(R.id.more_wheel, DrivingRecordActivity.class);
    }

    @Test
    public void backTwiceLeavesTheApp() {
        home.onBackPressed();
        assertEquals("再次按返回键退出", ShadowToast.getTextOfLatestToast());
        // The first Back press only shows a toast, and only a second press finishes the screen.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
