/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory as well. Both operations walk the tree recursively; the size is
 * summed in bytes and turned into short text with one decimal and a unit.
 */
package com.telnonor.knowledge.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存(内部与外部缓存目录)的大小与清理
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * A null directory or one whose listing fails counts as 0 bytes; subdirectories add their own
     * recursive totals.
     */
    private static long getFolderSize(File file) {
        long size = 0;
        File[] files = file == null ? null : file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * 删除目录下的所有内容
     */
    private static void deleteDir(File dir) {
        // Each child's contents are removed before the child itself, so directories are empty when
        // deleted; the directory passed in is kept.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDir(f);
                f.delete();
            }
        }
    }

    /**
     * 格式化大小,如 0K、12.0KB、1.2MB
     */
    private static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        // Example: 1536 bytes gives 1.5, below 1024, so 1.5KB; 3145728 bytes gives 3072, divided
        // once to 3.0MB; under 1024 bytes gives 0K. The loop stops at TB, so larger values stay in
        // TB.
        double value = size / 1024;
        if (value < 1) {
            return "0K";
        }
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[i]);
    }
}
