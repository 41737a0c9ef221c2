package com.talnemex.iarcarphone3.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.talnemex.iarcarphone3.utils.ImageUtil;
import com.squareup.picasso.Transformation;

/**
 * Scales each image to the fixed size given at construction; the key names that size, so Picasso's
 * cache keeps each size apart.
 */
public class CropSquareTransformation implements Transformation {
    private int mWidth;  //缩放后图片的宽
    private int mHeight; //缩放后图片的高
    private Context mContext;

    public CropSquareTransformation(int Width,int Height) {
        mWidth=Width;
        mHeight=Height;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result=ImageUtil.zoomBimtap(source,mWidth,mHeight);

        // Picasso requires the source to be recycled when a new bitmap is returned, and not when
        // zoomBimtap hands back the same object (the source is already of that size).
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "square(" + mWidth + "x" + mHeight + ")";
    }
}
