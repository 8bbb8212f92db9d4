package com.velrolor.goldenfinger.upload;

import com.android.volley.Response;

/**
 * @Description: 自定义请求监听器
 */
public interface ResponseListener<T> extends  Response.ErrorListener, Response.Listener<T> {

}
