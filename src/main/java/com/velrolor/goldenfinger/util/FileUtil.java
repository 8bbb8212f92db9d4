/*
 * Collects helpers for the camera folder, recursive deleting and sizing of a folder, size-to-text
 * formatting, loading a remote image into a view through Volley, and turning a gallery Uri into a
 * file path. getFolderSize yields bytes that getFormatSize can render as text.
 */
package com.velrolor.goldenfinger.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件与缓存目录工具
 */
public class FileUtil {

    /**
     * 创建拍照图片目录（在应用缓存目录下）
     */
    public static void createImageDir() {
        File dir = new File(Constant.CAMERA_PICTURE_PATH);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
    }

    /**
     * 删除 filePath 下的所有文件与子目录；deleteThisPath 为 true 时连同 filePath 本身删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        File file = new File(filePath);
        // Children are always deleted with deleteThisPath true, so whole subfolders go; filePath
        // itself goes only when asked, which empties a folder but keeps it.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be read, so that case deletes
            // nothing inside.
            if (files != null) {
                for (File child : files) {
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath && file.exists()) {
            file.delete();
        }
    }

    /**
     * 文件或目录的总大小（字节）
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        // A plain file contributes its own length; directories add up their children recursively.
        if (!file.isDirectory()) {
            return file.length();
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 把字节数格式化为 B / KB / MB / GB / TB
     */
    public static String getFormatSize(long size) {
        // Divides by 1024 at each step and rounds half up to two places: 1023 gives 1023B, 1536
        // gives 1.50KB, and 1048576 gives 1.00MB.
        double kiloByte = size / 1024.0;
        if (kiloByte < 1) {
            return size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // TB is the largest unit, so 2048 TB prints as 2048.00TB.
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * 把网络图片（头像）加载到 imageView
     */
    public static void setupBigImage(String url, RequestQueue queue, ImageView imageView) {
        // A new ImageLoader is made per call, but the shared LruImageCache serves a URL already
        // loaded from memory. The 0 resource ids set no default or error image.
        ImageLoader imageLoader = new ImageLoader(queue, LruImageCache.instance());
        imageLoader.get(url, ImageLoader.getImageListener(imageView, 0, 0));
    }

    /**
     * 相册选中图片在手机上的绝对路径（媒体库的 DATA 列，CompressUtil 要的是文件路径）；
     * 没有游标或没有该列时为 null
     */
    public static String getPickedImagePath(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String path = null;
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // An index of -1 means the provider has no DATA column, as with document providers, so
            // the path stays null.
            if (columnIndex != -1 && cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            }
            // The cursor is closed whenever the query returned one, whether or not a path was
            // found.
            cursor.close();
        }
        return path;
    }
}
