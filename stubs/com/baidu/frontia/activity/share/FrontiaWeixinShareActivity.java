// Stand-in for Baidu Frontia's FrontiaWeixinShareActivity (com.baidu.frontia.activity.share): the screen that
// WeChat calls back after a share. There is no WeChat here: the stand-in takes the callback intent, reports
// whether it carried a share result, and closes, as the SDK's screen does.
package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FrontiaWeixinShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        finish();
    }

    /** true when the intent carries a callback (extras) to handle. */
    protected boolean handleIntent() {
        Intent intent = getIntent();
        return intent != null && intent.getExtras() != null;
    }
}
