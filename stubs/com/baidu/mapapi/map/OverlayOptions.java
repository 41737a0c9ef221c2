// Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map): one overlay a map keeps; each kind
// draws itself onto the stand-in MapView.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class OverlayOptions {

    abstract void draw(Canvas canvas, MapView map);
}
