// Stand-in for the Baidu map SDK's TextOptions (com.baidu.mapapi.map): a text label at a point.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {

    int bgColor;
    int fontSize = 12;
    int fontColor = 0xFF000000;
    String text;
    float rotate;
    LatLng position;

    public TextOptions bgColor(int color) {
        bgColor = color;
        return this;
    }

    public TextOptions fontSize(int size) {
        fontSize = size;
        return this;
    }

    public TextOptions fontColor(int color) {
        fontColor = color;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public String getText() {
        return text;
    }

    @Override
    void draw(Canvas canvas, MapView map) {
        // Missing text or position only draws nothing in this stub, while the SDK throws when such
        // a text overlay is added.
        if (text == null || position == null) return;
        PointF p = map.toScreen(position);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float w = paint.measureText(text);
        canvas.save();
        canvas.rotate(-rotate, p.x, p.y);
        paint.setColor(bgColor);
        canvas.drawRect(p.x - w / 2 - 4, p.y - fontSize, p.x + w / 2 + 4, p.y + fontSize / 3f, paint);
        paint.setColor(fontColor);
        canvas.drawText(text, p.x, p.y, paint);
        canvas.restore();
    }
}
