package com.talnemex.widget;

import android.content.Context;
import android.view.View;

/**
 * The wheel control that the wheel listeners report on; nothing in the app shows one.
 */
public class WheelView extends View {

    /**
     * Only a context constructor is defined; no XML attributes are read.
     */
    public WheelView(Context context) {
        super(context);
    }
}
