/*
 * BaseActivity subclass whose view setup, refresh and navigation hooks all do nothing.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;

public class carMessageActivity extends BaseActivity{
    @Override
    protected void initView() {

    }

    @Override
    protected void refresh(String... params) {

    }

    @Override
    protected void skip(Activity act, Class<?> cls) {

    }

}
