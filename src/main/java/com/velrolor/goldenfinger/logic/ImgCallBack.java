package com.velrolor.goldenfinger.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 获取ImageLoader加载的图片的回调类
 */
public interface ImgCallBack {
    /**
     * 返回加载完成的图片
     *
     * @param imgView 显示图片的ImageView
     * @param result  加载得到的图片
     */
    public void resultImgCall(ImageView imgView, Bitmap result);
}
