/*
 * Decodes and crops images: compressImg decodes a file at a power-of-two reduced size, and
 * centerSquareScaleBitmap turns a bitmap into a centred square with a given edge.
 */
package com.velrolor.goldenfinger.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩工具（上传头像前使用）
 */
public class CompressUtil {

    /**
     * 解码时的最大宽高（像素）
     */
    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /**
     * 按比例缩小解码 filePath 的图片，解码失败返回 null
     */
    public static Bitmap compressImg(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated.
        BitmapFactory.decodeFile(filePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // Doubles the sample size while halving once more would still leave at least 480 wide or
        // 800 high. For 3000x4000, 2 gives 1500x2000, 4 gives 750x1000, and 8 gives 375x500, which
        // fails both tests, so the loop stops at 4. An unreadable file reports -1 bounds, the loop
        // never runs and the second decode returns null.
        while (width / (inSampleSize * 2) >= MAX_WIDTH || height / (inSampleSize * 2) >= MAX_HEIGHT) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 把图片等比缩放到短边为 edgeLength，再截取中间的 edgeLength x edgeLength 正方形
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (bitmap == null || edgeLength <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Returns the input itself, not a copy, when it already has the target size.
        if (width == edgeLength && height == edgeLength) {
            return bitmap;
        }
        int shortSide = Math.min(width, height);
        // Scales so the short side equals edgeLength, with Math.max guarding against rounding
        // below the edge. For 400x300 and edge 100: short side 300, scaled to 133x100, so the crop
        // starts at x 16, y 0.
        int scaledWidth = Math.max(edgeLength, Math.round((float) width * edgeLength / shortSide));
        int scaledHeight = Math.max(edgeLength, Math.round((float) height * edgeLength / shortSide));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        int x = (scaledWidth - edgeLength) / 2;
        int y = (scaledHeight - edgeLength) / 2;
        Bitmap result = Bitmap.createBitmap(scaled, x, y, edgeLength, edgeLength);
        // Recycles the intermediate only when it is neither the input nor the returned bitmap,
        // since createBitmap may return its source unchanged.
        if (scaled != bitmap && scaled != result) {
            scaled.recycle();
        }
        return result;
    }
}
