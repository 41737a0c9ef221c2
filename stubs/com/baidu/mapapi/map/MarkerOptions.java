// Stand-in for the Baidu map SDK's MarkerOptions (com.baidu.mapapi.map): an icon standing on a point.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

    BitmapDescriptor icon;
    LatLng position;
    float rotate;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    void draw(Canvas canvas, MapView map) {
        // A missing icon or position only skips drawing in this stub, while the SDK throws when a
        // marker lacking either is added.
        if (icon == null || position == null) return;
        Bitmap b = icon.bitmap(map.getResources());
        if (b == null) return;
        PointF p = map.toScreen(position);
        Matrix m = new Matrix();
        m.setTranslate(p.x - b.getWidth() / 2f, p.y - b.getHeight());
        m.postRotate(-rotate, p.x, p.y);
        canvas.drawBitmap(b, m, null);
    }
}
