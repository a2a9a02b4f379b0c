/*
 * Converts an Android bitmap into an in-memory PNG byte array.
 */
package com.example.basemode.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * The bitmap as PNG bytes; recycled afterwards when needRecycle.
     */
    public static byte[] toByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored. Recycling comes only after compress,
        // since a recycled bitmap can no longer be drawn from.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
