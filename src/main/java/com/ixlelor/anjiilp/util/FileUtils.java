package com.ixlelor.anjiilp.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * The app's file directory on external storage (downloads, picture temp files, cache).
 */
public class FileUtils {
    /** The directory, ending in a separator. */
    public static String AD_SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "anjiilp" + File.separator;

    /**
     * Writes the body into AD_SDPATH under the name; false when anything fails.
     */
    public static boolean writeResponseBodyToDisk(ResponseBody body, String fileName) {
        File dir = new File(AD_SDPATH);
        dir.mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = body.byteStream();
            out = new FileOutputStream(new File(dir, fileName));
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The size of all files under the directory, in MB.
     */
    public static double getDirSize(File dir) {
        return sizeOf(dir) / 1024.0 / 1024.0;
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Deletes every file under the directory; the directories stay.
     */
    public static void deleteAllFilesOfDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteAllFilesOfDir(child);
            } else {
                child.delete();
            }
        }
    }
}
