/*
 * Shows the buyer's personal information screen and lets the user replace the avatar with a
 * gallery pick or a camera photo. Tapping the avatar opens a dialog whose choices start another
 * activity for a result, and onActivityResult compresses the chosen image, passes it through
 * CompressUtil.centerSquareScaleBitmap with 256 and uploads it with the token kept in
 * MainActivity's shared preferences. When the server reports success, the returned imageUrl is
 * saved as "headImage" and showLoginContent redraws nickname, real name and avatar from those
 * preferences, as it also does on every onResume. A single Volley queue made in onCreate carries
 * both the upload and the avatar load, and it is stopped in onDestroy.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.upload.ResponseListener;
import com.velrolor.goldenfinger.upload.UploadApi;
import com.velrolor.goldenfinger.util.CompressUtil;
import com.velrolor.goldenfinger.util.Constant;
import com.velrolor.goldenfinger.util.FileUtil;
import com.velrolor.goldenfinger.util.TipUtil;

import java.io.File;

import org.json.JSONObject;
import org.json.JSONTokener;

public class BuyersInformationActivity extends BaseActivity {

    private RequestQueue mQueue;
    private TextView mPageTitle;
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;
    private EditText edTel;
    private TextView tvName;
    private TextView tvNickName;
    private ImageView ciHeadimage;
    private Button btnSave;
    /**
     * Holds the file path handed to the camera. The empty string means no capture has been
     * started, and onActivityResult skips the upload in that case.
     */
    private String localCameraPath = "";
    private ImageView ivCamera;
    private ImageView ivGallery;
    /**
     * Set from the server's resultValue on a successful upload and reset to "" when the server
     * rejects it.
     */
    private String imageUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_personal_information);
        // This queue is used for both the avatar upload and the avatar image load. onDestroy
        // cancels requests tagged with this activity and stops the queue's threads.
        mQueue = Volley.newRequestQueue(this);
        // Must run after setContentView, because every findViewById in it needs the inflated
        // layout.
        initWidget();

    }

    private void initWidget() {
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        edTel = (EditText) findViewById(R.id.tvTel);
        tvName = (TextView) findViewById(R.id.tvName);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        ciHeadimage = (ImageView) findViewById(R.id.ci_seller_activity_personal_information_headimage);
        btnSave = (Button) findViewById(R.id.seller_activity_personal_information_save);

        mPageTitle.setText("个人信息设置");
        btnsys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Each tap inflates a new dialog, so ivGallery and ivCamera are reassigned to that
        // dialog's views every time.
        ciHeadimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View layout = LayoutInflater.from(BuyersInformationActivity.this).inflate(R.layout.choose_photo_type_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(BuyersInformationActivity.this);
                // With cancel disabled, the back key and outside taps do not close the dialog;
                // only the gallery, camera and cancel buttons do, and each of them dismisses it.
                builder.setCancelable(false);

                builder.setTitle("设置头像");

                builder.setView(layout);
                ivGallery = (ImageView) layout.findViewById(R.id.iv_choose_photo_type_gallery);
                ivCamera = (ImageView) layout.findViewById(R.id.iv_choose_photo_take_camera);
                // show() both displays the dialog and returns it, which lets the three button
                // listeners dismiss it.
                final AlertDialog dialog = builder.show();
                ivGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent;
                        //判断版本号,返回不同的intent
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }

                        // Both intent kinds use the same request code, so onActivityResult
                        // resolves either result through FileUtil.getPickedImagePath.
                        startActivityForResult(intent, Constant.REQUESTCODE_TAKE_LOCAL);
                    }
                });
                ivCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        //调用系统相机
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        //如果拍照存储路径不存在,新建该文件夹
                        File dir = new File(Constant.CAMERA_PICTURE_PATH);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The name is the current time in milliseconds, for example
                        // 1500000000000.jpg, so each capture gets its own file unless two start
                        // within the same millisecond.
                        File file = new File(dir, System.currentTimeMillis() + ".jpg");
                        //记录相机拍照后的本地存储路径
                        localCameraPath = file.getPath();
                        Uri imageUri = Uri.fromFile(file);
                        //指定照片的保存路径
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(openCameraIntent, Constant.REQUESTCODE_TAKE_CAMERA);
                    }
                });
                final Button btn_Cancel = (Button) layout.findViewById(R.id.btn_choose_photo_type_cancel);
                btn_Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera and gallery request codes are handled; any other code leaves the screen
        // unchanged.
        switch (requestCode) {
            case Constant.REQUESTCODE_TAKE_CAMERA:
                // The path recorded when the camera was launched decides where the photo is read
                // from. A cancelled capture or an empty path does nothing, with no toast.
                if (resultCode == RESULT_OK) {//resultCode为-1
                    if (!localCameraPath.equals("")) {
                        // The progress dialog opens before compression and is closed in both the
                        // error and the response callback.
                        TipUtil.openProgressDialog("上传图片", "正在向服务器提交图片", this);
                        Bitmap compressScaleBitmap = CompressUtil.compressImg(localCameraPath);
                        Bitmap centerScaleBmp = CompressUtil.centerSquareScaleBitmap(compressScaleBitmap, 256);
                        // With no stored token, "" is sent and the server's answer decides the
                        // outcome.
                        String token = MainActivity.mainSharedPreferences.getString("token","");
                        UploadApi.uploadImg(centerScaleBmp, token, new ResponseListener() {
                            @Override
                            public void onErrorResponse(final VolleyError error) {
                                TipUtil.showToast("上送图片时产生错误！" + error.getLocalizedMessage(), BuyersInformationActivity.this);
                                TipUtil.closeProgressDialog();
                            }

                            @Override
                            public void onResponse(Object response) {
                                try {
                                    Log.e("头像更新成功",response.toString());
                                    TipUtil.closeProgressDialog();
                                    // The response is cast to String and parsed as one JSON value.
                                    // A non-object body or a missing key throws and is only
                                    // printed by the catch below, and the progress dialog has
                                    // already been closed by then.
                                    final JSONTokener jsonTokener = new JSONTokener((String) response);
                                    final JSONObject res = (JSONObject) jsonTokener.nextValue();
                                    final String success = res.getString("success");
                                    final String message = res.getString("message");
                                    // success is compared as text. getString turns a JSON boolean
                                    // true into "true", so both a boolean and a string value pass
                                    // this check.
                                    if (success.equals("true")) {
                                        final JSONObject resultValue = res.getJSONObject("resultValue");
                                        imageUrl = resultValue.getString("imageUrl");
                                        TipUtil.showToast("头像更新成功！", BuyersInformationActivity.this);
                                        final SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
                                        final SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("headImage", imageUrl);
                                        // commit writes synchronously, so the showLoginContent
                                        // call right after already reads the new headImage.
                                        editor.commit();
                                        showLoginContent();

                                    } else {
                                        // On a rejected upload the server's message is shown, and
                                        // the stored headImage stays as it was.
                                        imageUrl = "";
                                        TipUtil.showToast(message, BuyersInformationActivity.this);
                                    }
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, mQueue);

                    }
                }
                break;

            case Constant.REQUESTCODE_TAKE_LOCAL:
                // A null intent, such as when the picker is backed out of, skips this branch
                // silently.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        String localSelectPath = FileUtil.getPickedImagePath(this, selectedImage);
                        // A missing path (no cursor or no DATA column) and the literal string "null"
                        // are treated alike, and the user is told the send was cancelled.
                        if (localSelectPath == null || localSelectPath.equals("null")) {
                            TipUtil.showToast("取消发送", this);
                            // Leaves the switch without starting an upload.
                            break;
                        } else {
                            // Only RESULT_OK leads to an upload; any other code falls through the
                            // switch without a message.
                            if (resultCode == RESULT_OK) {//resultCode为-1
                                if (!localSelectPath.equals("")) {
                                    TipUtil.openProgressDialog("上传图片", "正在向服务器提交图片", this);
                                    Bitmap compressScaleBitmap = CompressUtil.compressImg(localSelectPath);
                                    Bitmap centerScaleBmp = CompressUtil.centerSquareScaleBitmap(compressScaleBitmap, 256);
                                    String token = MainActivity.mainSharedPreferences.getString("token","");
                                    UploadApi.uploadImg(centerScaleBmp, token, new ResponseListener() {
                                        @Override
                                        public void onErrorResponse(final VolleyError error) {
                                            TipUtil.closeProgressDialog();
                                            // Prefixing "" turns a null error message into the
                                            // text "null" instead of throwing.
                                            TipUtil.showToast("" + error.getMessage(), BuyersInformationActivity.this);
                                        }

                                        @Override
                                        public void onResponse(final Object response) {
                                            try {
                                                Log.e("头像更新成功",response.toString());
                                                TipUtil.closeProgressDialog();
                                                final JSONTokener jsonTokener = new JSONTokener((String) response);
                                                final JSONObject res = (JSONObject) jsonTokener.nextValue();
                                                final String success = res.getString("success");
                                                final String message = res.getString("message");
                                                // Success is handled the same way as in the camera
                                                // branch: save headImage, commit, then refresh the
                                                // screen.
                                                if (success.equals("true")) {
                                                    final JSONObject resultValue = res.getJSONObject("resultValue");
                                                    imageUrl = resultValue.getString("imageUrl");
                                                    TipUtil.showToast("头像更新成功！", BuyersInformationActivity.this);
                                                    final SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
                                                    final SharedPreferences.Editor editor = sharedPreferences.edit();
                                                    editor.putString("headImage", imageUrl);
                                                    editor.commit();
                                                    showLoginContent();

                                                } else {
                                                    imageUrl = "";
                                                    TipUtil.showToast(message, BuyersInformationActivity.this);
                                                }
                                            } catch (final Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, mQueue);

                                }
                                break;
                            }
                        }
                    }
                }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume, so this refresh shows the stored data
        // while an upload is still running. The upload's success path redraws the screen again
        // later.
        showLoginContent();
    }

    /**
     * Every value comes from MainActivity.mainSharedPreferences, and a missing key yields "".
     */
    private void showLoginContent() {
        SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
        String nickName = sharedPreferences.getString( "nickName","");
        String headImage = sharedPreferences.getString( "headImage","");
        String realName = sharedPreferences.getString( "realName","");
        String sex = sharedPreferences.getString( "sex","");

        if ("male".equals(sex)){

        }
        // The avatar is loaded through the shared queue only when a URL is stored; otherwise the
        // image view keeps what the layout gives it.
        if(!"".equals(headImage)){
            FileUtil.setupBigImage(headImage,mQueue,ciHeadimage);
        }
        // Missing names show as empty text rather than stale values, because "" overwrites
        // whatever was there.
        tvNickName.setText(nickName);
        tvName.setText(realName);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancels the queued requests tagged with this activity so they do not deliver
        // results after the screen is gone, then stops the queue's dispatcher threads.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
