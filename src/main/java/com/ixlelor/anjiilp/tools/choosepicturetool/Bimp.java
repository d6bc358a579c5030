package com.ixlelor.anjiilp.tools.choosepicturetool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures a screen is collecting, shared with AlbumActivity (which adds picked paths) and
 * SelectedPictureActivity (which removes one). drr holds local file paths or server URLs; bmp holds
 * the decoded bitmaps a screen made from drr.
 */
public class Bimp {

    /**
     * Longest side, in pixels, of a bitmap made by revitionImageSize.
     */
    private static final int MAX_SIDE = 1000;

    public static List<String> drr = new ArrayList<String>();
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();

    /**
     * Empties drr, and bmp too when withBitmaps is true.
     */
    public static void clear(boolean withBitmaps) {
        drr.clear();
        if (withBitmaps) {
            bmp.clear();
        }
    }

    /**
     * Decodes the picture at path, scaled down by a power of two until its longest side is at most
     * MAX_SIDE pixels. Throws IOException when the file cannot be read or is no picture.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        in = new BufferedInputStream(new FileInputStream(path));
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        return bitmap;
    }
}
