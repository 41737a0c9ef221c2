// Stand-in for the Baidu map SDK's DotOptions (com.baidu.mapapi.map): a dot of a radius in pixels.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public class DotOptions extends OverlayOptions {

    LatLng center;
    int radius = 5;
    int color = 0xFF000000;

    public DotOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public DotOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public DotOptions color(int color) {
        this.color = color;
        return this;
    }

    @Override
    void draw(Canvas canvas, MapView map) {
        // Without a centre this stub draws nothing, while the SDK throws when such a dot is added.
        if (center == null) return;
        PointF p = map.toScreen(center);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(p.x, p.y, radius, paint);
    }
}
