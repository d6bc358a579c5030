package com.ixlelor.anjiilp.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Picture effects.
 */
public class PictureUtil {

    /**
     * A copy of the bitmap with the area (the whole picture when null) covered in square blocks of
     * blockSize pixels, each filled with the colour of its top-left pixel.
     */
    public static Bitmap makeMosaic(Bitmap src, Rect area, int blockSize) {
        if (src == null || blockSize <= 1) {
            return src;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Rect r = area == null ? new Rect(0, 0, width, height) : area;
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = Math.max(0, r.top); y < Math.min(height, r.bottom); y += blockSize) {
            for (int x = Math.max(0, r.left); x < Math.min(width, r.right); x += blockSize) {
                int color = pixels[y * width + x];
                for (int by = y; by < Math.min(y + blockSize, Math.min(height, r.bottom)); by++) {
                    for (int bx = x; bx < Math.min(x + blockSize, Math.min(width, r.right)); bx++) {
                        pixels[by * width + bx] = color;
                    }
                }
            }
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
