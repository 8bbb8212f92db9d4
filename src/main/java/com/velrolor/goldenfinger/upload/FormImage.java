/*
 * Wraps one bitmap as a multipart file part, with a fixed field name and PNG MIME type and a file
 * name built from the caller's name; the part's bytes are produced by encoding the bitmap when
 * asked.
 */
package com.velrolor.goldenfinger.upload;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * multipart 表单中的一张图片
 * 表单字段名为 file，文件名为 name + ".png"，内容为 PNG 编码的 bitmap。
 */
public class FormImage {

    private final String mName = "file";
    private final String mFileName;
    private final String mMime = "image/png";
    private final Bitmap mBitmap;

    public FormImage(Bitmap bitmap, String name) {
        this.mBitmap = bitmap;
        // A name of avatar gives avatar.png; a null name gives null.png through string
        // concatenation.
        this.mFileName = name + ".png";
    }

    public String getName() {
        return mName;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getMime() {
        return mMime;
    }

    /**
     * 图片的 PNG 字节
     */
    public byte[] getValue() {
        // Encodes afresh on each call, so every call pays for a full PNG compression; PNG is
        // lossless, so the quality 100 has no effect.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }
}
