/*
 * Lets a buyer file a return for one order item. It reads the return quantity, item id, order
 * number, final price, reason text and an optional list of picked image paths from the launching
 * intent, and shows the picked images as thumbnails. When the user confirms, applyReturns runs at
 * once if no image was picked. Otherwise sendImg uploads each image and calls applyReturns itself
 * once a picture id has come back for every path. applyReturns posts the form with picId1 to
 * picId3 and, on success, opens ReturnInformationActivity for the same order number.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.logic.ImgFileListActivity;
import com.velrolor.goldenfinger.upload.ResponseListener;
import com.velrolor.goldenfinger.upload.UploadApi;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

/**
 * 退货申请
 */

public class ReturnApplyActivity extends BaseActivity {

    /**
     * Volley queue created in onCreate and shared by the image uploads and the return request; it
     * is stopped in onDestroy.
     */
    private RequestQueue mQueue;
    private ImageButton btn_sys;//右侧按钮
    private TextView mPageTitle;//中间标题
    private LinearLayout leftLinLayout;//左侧按钮点击范围
    private ImageView btnAdd;//添加图片
    private Button btnOk;// 提交按钮
    private EditText etReason;// 问题描述
    private ImageView imageView1,imageView2,imageView3;
    private String picId1;
    private String picId2;
    private String picId3;
    private TextView tvFinalPrice;//最终价格

    /**
     * Thumbnail slots in display order: the i-th path in listfile is drawn into the i-th view.
     */
    private List<ImageView> mViews = new ArrayList<ImageView>();
    /**
     * Paths of the picked images, replaced in onCreate by the "files" extra with its empty entries
     * removed. Its size decides whether submitting uploads first, and how many picture ids must
     * arrive before the request goes out.
     */
    ArrayList<String> listfile = new ArrayList<String>();
    /**
     * Picture ids returned by the uploads, appended in the order the responses arrive, which is
     * not necessarily file order. They fill picId1, picId2 and picId3 in that order.
     */
    private List<String> imageIdArr = new ArrayList<String>();
    private String finalPrice = "";//最终价格
    //传值
    private String mReturnQuantity = "";//退货数量
    private String mProductId = "";//订单商品id
    private String orderNo = "";//订单号
    /**
     * Reason text, read again from the edit box just before it is forwarded to the picker or sent,
     * so the typed text is what travels.
     */
    private String reason = "";//问题描述

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_return_apply);
        mQueue = Volley.newRequestQueue(ReturnApplyActivity.this);
        //传值
        Intent intent = getIntent();
        // getStringExtra returns null for an absent extra, so a missing value replaces the
        // empty-string default with null.
        mReturnQuantity = intent.getStringExtra("mReturnQuantity");
        mProductId = intent.getStringExtra("mProductId");
        orderNo = intent.getStringExtra("orderNo");
        finalPrice = intent.getStringExtra("finalPrice");
        reason = intent.getStringExtra("reason");

        mPageTitle = (TextView) findViewById(R.id.img_title);
        btn_sys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        mPageTitle.setText("退货申请");
        btn_sys.setImageResource(R.mipmap.arrow);

        btnAdd = (ImageView) findViewById(R.id.btn_buyers_activity_return_apply_add);
        btnOk = (Button) findViewById(R.id.btn_buyers_activity_return_apply_ok);
        etReason = (EditText) findViewById(R.id.et_buyers_activity_return_apply_reason);
        // Prefills the description with the reason extra, which the add button also forwards when
        // it opens the picker.
        etReason.setText(reason);
        tvFinalPrice = (TextView) findViewById(R.id.tv_buyers_activity_return_apply_final_price);

        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting waits on an explicit confirmation; the dialog is not cancelable, so
                // only its two buttons close it.
                AlertDialog.Builder builder = new AlertDialog.Builder(ReturnApplyActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确认申请退货？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With no picked image the request is sent right away; otherwise every
                        // image is uploaded first, and sendImg triggers applyReturns once all ids
                        // are in.
                        if (listfile.size()==0){
                            applyReturns();
                        }else{
                            sendImg();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //传值
                reason = etReason.getText().toString();
                Intent intent = new Intent();
                intent.setClass(ReturnApplyActivity.this, ImgFileListActivity.class);
                intent.putExtra("mReturnQuantity",mReturnQuantity);
                intent.putExtra("mProductId",mProductId);
                intent.putExtra("orderNo",orderNo);
                intent.putExtra("finalPrice",finalPrice);
                intent.putExtra("reason",reason);
                startActivity(intent);
            }
        });

        imageView1 = (ImageView) findViewById(R.id.iv_buyers_activity_return_apply_pic1);
        imageView2 = (ImageView) findViewById(R.id.iv_buyers_activity_return_apply_pic2);
        imageView3 = (ImageView) findViewById(R.id.iv_buyers_activity_return_apply_pic3);
        mViews.add(imageView1);
        mViews.add(imageView2);
        mViews.add(imageView3);
        Bundle bundle = getIntent().getExtras();
        // The files extra is optional; without it listfile stays empty and every thumbnail keeps
        // its layout visibility.
        if(bundle!=null&&bundle.getStringArrayList("files")!=null) {
            listfile = bundle.getStringArrayList("files");
            // Drops every empty path so that listfile.size() counts real images only; sendImg
            // compares that count with the number of returned ids.
            listfile.removeAll(Collections.singleton(""));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_list_item_1, listfile);
            if(listfile.size()!=0){
                for (int i =0;i<listfile.size();i++){
                    // Slot i is made visible and given a downsampled bitmap of path i.
                    mViews.get(i).setVisibility(View.VISIBLE);
                    //压缩图片
                    String strSrc = listfile.get(i);
                    Bitmap bitmap = compressUserHeadImg(strSrc);
                    mViews.get(i).setImageBitmap(bitmap);
                }
            }
        }
    }

    //上传图片
    private void sendImg(){
        // The progress dialog opened here is closed by the first upload response or error that
        // comes back.
        TipUtil.openProgressDialog("指帮VIP", "上传图片中…", ReturnApplyActivity.this);
        // Cleared so that ids from an earlier submit attempt are not counted again.
        imageIdArr.clear();
        for (int i =0;i<listfile.size();i++) {
            String userHeadImgPath = listfile.get(i);
            if (userHeadImgPath.equals("")){

            }else {
                //压缩图片
                Bitmap bitmap = compressUserHeadImg(userHeadImgPath);
                //上传图片
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                // Uploads run asynchronously on the shared queue and this loop only enqueues them,
                // so completion is tracked in the callback.
                UploadApi.uploadImg(bitmap, token, new ResponseListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TipUtil.showToast("上送图片时产生错误！" + error.getLocalizedMessage(), ReturnApplyActivity.this);
                        TipUtil.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(Object response) {
                        try {
                            Log.e("上送图片",response.toString());
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener((String) response);
                            JSONObject res = (JSONObject) jsonTokener.nextValue();
                            // The success flag is compared as the string "true"; any other value
                            // counts as failure.
                            String success = res.getString("success");
                            String message = res.getString("message");
                            if (success.equals("true")) {
                                JSONObject resultValue = res.getJSONObject("resultValue");
                                String picId = resultValue.getString("picId");
                                imageIdArr.add(picId);
                                // Sends the return only once one id has arrived per picked image.
                                // With two images, the first reply brings the count to 1 and
                                // waits; the second brings it to 2 and calls applyReturns.
                                if (imageIdArr.size()==listfile.size()){
                                    Log.e("","applyReturns()");
                                    applyReturns();
                                }

                            } else { //失败
                                // A failed upload discards the ids gathered so far. With N images
                                // and at most N-1 successes left, the count cannot reach N in this
                                // attempt, so no return is sent.
                                imageIdArr.clear();
                                TipUtil.showToast(message, ReturnApplyActivity.this);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mQueue);
            }
        }
    }

    //提交退货申请
    private void applyReturns(){
        // Reads the reason before queueing, because getParams builds the form from this field
        // later.
        reason = etReason.getText().toString();
        TipUtil.openProgressDialog("指帮VIP", "退货申请中…", ReturnApplyActivity.this);
        StringRequest stringRequestApplyReturns = new StringRequest(
                Request.Method.POST, Constant.URL_APPLY_RETURNS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("退货申请",response.toString());
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String success = res.getString("success");
                    String message = res.getString("message");
                    if (success.equals("true")) {
                        TipUtil.showToast(message, ReturnApplyActivity.this, Toast.LENGTH_LONG);
                        Intent intent = new Intent();
                        intent.setClass(ReturnApplyActivity.this, ReturnInformationActivity.class);
                        intent.putExtra("orderNo",orderNo);
                        startActivity(intent);
                    } else { //失败
                        TipUtil.showToast(message, ReturnApplyActivity.this, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), ReturnApplyActivity.this, Toast.LENGTH_LONG);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), ReturnApplyActivity.this, Toast.LENGTH_LONG);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("quantity", mReturnQuantity);
                map.put("orderItemId", mProductId);
                map.put("orderNo", orderNo);
                map.put("reason", reason);
                // All three picture keys are always sent, and unfilled slots stay as empty
                // strings. With two ids, the map ends as picId1=first id, picId2=second id,
                // picId3="".
                for (int i = 0; i <3 ; i++) {
                    map.put("picId" + (i + 1), "");
                }
                for (int i = 0; i < imageIdArr.size(); i++) {
                    map.put("picId" + (i + 1), imageIdArr.get(i));
                }
                return map;
            }
        };
        mQueue.add(stringRequestApplyReturns);
    }

    //注释：压缩图片
    private Bitmap compressUserHeadImg(String pathName) {
        // Stays null if the full decode throws; decodeFile also returns null when it cannot decode
        // the file.
        Bitmap bm = null;
        // 解析图片
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 只解析图片边沿，获取宽高
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(pathName, newOpts);
        // 压缩比例，使像素数不超过1200*1200
        newOpts.inSampleSize = computeSampleSize(newOpts, -1, 1200 * 1200);
        // Must be reset, or the second decode would again return no pixels.
        newOpts.inJustDecodeBounds = false;
        try {
            // 按压缩比例解码图片
            bm = BitmapFactory.decodeFile(pathName, newOpts);
        } catch (Exception e) {
        }
        return bm;
    }

    //注释：压缩图片参数
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        // Rounds the estimate up. Values up to 8 go to the next power of two (3 becomes 4, 5
        // becomes 8); larger values go to the next multiple of 8 (10 becomes 16, 17 becomes 24).
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    //注释：压缩图片参数
    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int minSideLength, int maxNumOfPixels) {
        // Dimensions come from the bounds-only decode; doubles keep w*h from overflowing int for
        // large images.
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest factor whose square divides w*h down to maxNumOfPixels. For
        // 4000x3000 and 1,440,000, sqrt(8.33) is 2.89, which rounds up to 3.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        // upperBound is the largest factor that keeps both sides at least minSideLength, or 128
        // when that limit is off.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // When the two bounds conflict, the pixel limit wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no
            // overlapping zone.
            return lowerBound;
        }
        // With both limits off there is no downsampling. With only the side limit off, which is
        // how compressUserHeadImg calls it, the pixel-based bound is returned.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //传值
        tvFinalPrice.setText(finalPrice);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so that no further queued upload or return request is
        // processed after the screen is gone.
        mQueue.stop();
    }
}
