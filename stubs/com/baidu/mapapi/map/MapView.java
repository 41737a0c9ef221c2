// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a plain renderer. It keeps the map (its
// overlays, status and "my location" data, see BaiduMap) and draws them on a plain background with a
// Mercator projection at the SDK's scale (a pixel is 2^(18 - zoom) metres at the equator): no tiles, no
// gestures.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends ViewGroup {

    private static final int BACKGROUND = 0xFFEAE6DC;
    private final BaiduMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws on demand only: nothing runs between frames, so there is nothing to pause. */
    public void onPause() {
    }

    public void onResume() {
        invalidate();
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for (OverlayOptions o : map.overlays()) o.draw(canvas, this);
        MyLocationData me = map.getLocationData();
        if (map.isMyLocationEnabled() && me != null) {
            LatLng at = new LatLng(me.latitude, me.longitude);
            PointF p = toScreen(at);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0x330066FF);
            float r = metresToPixels(me.accuracy, me.latitude);
            canvas.drawCircle(p.x, p.y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xAA0066FF);
            canvas.drawCircle(p.x, p.y, r, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF0066FF);
            canvas.drawCircle(p.x, p.y, 6, paint);
        }
    }

    private double worldSize() {
        return 2 * Math.PI * 6378137 / Math.pow(2, 18 - map.getMapStatus().zoom);
    }

    private static double[] project(LatLng p, double world) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return new double[]{(p.longitude + 180) / 360 * world,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world};
    }

    PointF toScreen(LatLng p) {
        double world = worldSize();
        double[] c = project(map.getMapStatus().target, world), q = project(p, world);
        return new PointF((float) (q[0] - c[0] + getWidth() / 2.0), (float) (q[1] - c[1] + getHeight() / 2.0));
    }

    float metresToPixels(double metres, double latitude) {
        return (float) (metres * worldSize() / (2 * Math.PI * 6378137 * Math.cos(Math.toRadians(latitude))));
    }

    Path path(List<LatLng> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = toScreen(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        return path;
    }
}
