/*
 * Wraps one bitmap and the token in a FormImage list, builds a PostUploadRequest to the upload URL
 * with the token also in the query string, and adds it to the caller's Volley queue.
 */
package com.velrolor.goldenfinger.upload;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.velrolor.goldenfinger.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class UploadApi {

    public static void uploadImg(Bitmap bitmap,String token, ResponseListener responseListener,RequestQueue mRequestQueue ){
        List<FormImage> bitmapList=new ArrayList<FormImage>();
        bitmapList.add(new FormImage(bitmap,token));

        Request<String> request=new PostUploadRequest(Constant.URL_UPLOAD_IMG+"?token="+token,bitmapList,responseListener);

        // Returns at once; the outcome arrives later through responseListener, which serves as
        // both the success and the error callback.
        mRequestQueue.add(request);
    }
}
