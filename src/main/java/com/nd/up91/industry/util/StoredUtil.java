/*
 * Measures and clears app storage. getAvailaleSize picks external storage when it is mounted,
 * otherwise the data partition, subtracts a reserve and clamps the result at zero; the formatted
 * variant passes that through formatSize2Str. getCacheDirSize and cleanCacheDirectory walk the
 * same list from getCacheDirs, which holds the internal cache dir and, when it exists and differs,
 * the external one. Both recurse through the directory tree with the private helpers.
 */
package com.nd.up91.industry.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.nd.up91.core.base.App;

import java.io.File;
import java.util.Locale;

/**
 * 存储空间与缓存目录工具
 */
public class StoredUtil {

    /**
     * SD 卡 (外部存储) 是否可读写
     */
    public static boolean isSDCardReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 下载所在存储 (有 SD 卡时为 SD 卡, 否则为内部存储) 的可用字节数减去保留空间, 不小于 0
     *
     * @param reservedBytes 需要保留的空间 (字节)
     */
    public static long getAvailaleSize(long reservedBytes) {
        // This root follows isSDCardReady at call time, so the figure can switch partitions when
        // the card is mounted or removed.
        File root = isSDCardReady() ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        long available;
        try {
            StatFs statFs = new StatFs(root.getPath());
            available = statFs.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            // StatFs throws IllegalArgumentException for a path it cannot stat;
            // File.getUsableSpace is used as the fallback figure.
            available = root.getUsableSpace();
        }
        // For example, 100 MB free with a 200 MB reserve gives 0, not a negative size.
        return Math.max(0, available - reservedBytes);
    }

    /**
     * getAvailaleSize 的可读形式, 如 "1.5GB"
     */
    public static String getAvailaleSizeFormat(long reservedBytes) {
        return formatSize2Str(getAvailaleSize(reservedBytes)).toString();
    }

    /**
     * 应用缓存目录 (内部与外部) 的总大小, 字节
     */
    public static long getCacheDirSize() {
        long size = 0;
        for (File dir : getCacheDirs()) {
            size += getFileSize(dir);
        }
        return size;
    }

    /**
     * 如 "0B", "512B", "1.5KB", "23.4MB", "1.2GB"
     */
    public static CharSequence formatSize2Str(long size) {
        // Values below 1024 keep whole bytes with no decimal, e.g. "512B".
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Each pass divides by 1024 and moves up one unit, capped at TB. For 1536, one pass gives
        // 1.5 and unit 0, so the result is "1.5KB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US forces a dot as the decimal separator whatever the device locale.
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /**
     * 删除应用缓存目录 (内部与外部) 下的所有文件, 保留目录本身
     */
    public static void cleanCacheDirectory() {
        for (File dir : getCacheDirs()) {
            // listFiles returns null when the path is not a readable directory, so that cache dir
            // is skipped.
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
    }

    private static File[] getCacheDirs() {
        Context context = App.getApplication();
        File internal = context.getCacheDir();
        File external = isSDCardReady() ? context.getExternalCacheDir() : null;
        // If the external cache resolves to the same path as the internal one, it is listed once,
        // so its bytes are not counted twice.
        if (external == null || external.equals(internal)) {
            return internal == null ? new File[0] : new File[] {internal};
        }
        return internal == null ? new File[] {external} : new File[] {internal, external};
    }

    private static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // Sizes are summed as file lengths; directory entries add nothing themselves.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    private static void deleteFile(File file) {
        // Children are removed first because File.delete fails on a directory that still has
        // entries.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
