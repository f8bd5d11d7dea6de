/*
 * Encodes a Bitmap into JPEG bytes held in memory.
 */
package com.ixletro.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static byte[] compressToJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // The compress result is ignored, so a failed encode gives whatever bytes were written.
        return out.toByteArray();
    }
}
