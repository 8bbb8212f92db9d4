/*
 * Lets a seller view and edit their profile. Nickname, gender and phone come from
 * MainActivity.mainSharedPreferences and are written back there. A new head image can come from
 * the gallery or the camera; it is passed through CompressUtil.compressImg and
 * centerSquareScaleBitmap with size 256, then uploaded. onResume fills the form and mSex through
 * showLoginContent, and the radio group listener keeps mSex in step with later choices. Saving
 * posts the form through updateMember on the activity's own Volley queue, and a success reply
 * writes the sent values back into the preferences. A successful upload stores the returned URL
 * under headImage and redraws the form.
 */
package com.velrolor.goldenfinger.seller;

import android.content.DialogInterface;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.velrolor.goldenfinger.upload.ResponseListener;
import com.velrolor.goldenfinger.upload.UploadApi;
import com.velrolor.goldenfinger.util.CompressUtil;
import com.velrolor.goldenfinger.util.Constant;
import com.velrolor.goldenfinger.util.FileUtil;
import com.velrolor.goldenfinger.util.TipUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PersonalInformationActivity extends BaseActivity {
    private ImageButton btnsys;  // 返回箭头
    private ImageView ciHeadimage;   // 头像
    private TextView mPageTitle;  // 标题
    private LinearLayout leftLinLayout;
    private Button btnSave; // 保存
    private TextView tvName;
    private EditText tvNickName;  // 昵称
    private EditText tvTel;  // 电话
    private RadioGroup raGroup;  // 性别GROUP
    private RadioButton tbMale;  // 性别Male
    private RadioButton tbFemale;  // 性别Female
    /**
     * Holds "male" or "female" once showLoginContent or the radio group listener has run, and
     * stays empty until then. It is sent as gender and stored as sex after a successful save.
     */
    private String mSex = "";  // 性别

    /**
     * URL from the last successful avatar upload; it is set to empty when the server reply reports
     * failure.
     */
    private String imageUrl;
    /**
     * File the camera was told to write into, set just before the camera starts and read when its
     * result returns. An empty value means no capture was started, and the upload step checks for
     * this.
     */
    private String localCameraPath = "";
    /**
     * Created in onCreate and shared by the profile update, both image uploads and the head image
     * load. It is cancelled and stopped in onDestroy.
     */
    private RequestQueue mQueue;

    /**
     * Rebound to the views of a freshly inflated dialog each time the head image is tapped.
     */
    private ImageView ivGallery;
    private ImageView ivCamera;


    /**
     * 当Activity启动后会调用
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_personal_information);

        // Created before any listener is set, because every request in this activity is sent
        // through it.
        mQueue = Volley.newRequestQueue(this);

        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        tvName = (TextView) findViewById(R.id.tvName);
        tvNickName = (EditText) findViewById(R.id.tvNickName);
        tvTel = (EditText) findViewById(R.id.tvTel);
        tvTel.clearFocus();
        tvTel.setFocusable(false);
        raGroup = (RadioGroup) findViewById(R.id.rg_activity_login_ragroup);
        ciHeadimage = (ImageView) findViewById(R.id.ci_seller_activity_personal_information_headimage);
        tbMale = (RadioButton) findViewById(R.id.rb_activity_login_ragroup_m);
        tbFemale = (RadioButton) findViewById(R.id.rg_activity_login_ragroup_f);
        btnSave = (Button) findViewById(R.id.seller_activity_personal_information_save);



        mPageTitle.setText("个人信息设置");

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored tel is the profile's current number, and comparing the typed number
                // with it decides whether a confirmation is needed.
                String sharetel = MainActivity.mainSharedPreferences.getString("tel", "");
                String nickName = tvNickName.getText().toString().trim();
                final String tel = tvTel.getText().toString().trim();
                // Only an empty phone number stops the save, with a long toast; the nickname is
                // not checked.
                if (tel.equals("")){
                    TipUtil.showToast("手机号不能为空", PersonalInformationActivity.this, Toast.LENGTH_LONG);
                } else {
                    // A typed number that differs from the stored one goes through the
                    // confirmation dialog first, because the dialog warns that a wrong number
                    // blocks login. An unchanged number saves straight away.
                    if (!tel.equals(sharetel)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PersonalInformationActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("您确认修改登录手机号码吗？手机号码填写不正确，您将无法登录，请仔细核对！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                updateMember();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // With cancel turned off, the dialog closes only through its two buttons,
                        // so the save waits on an explicit choice.
                        builder.setCancelable(false);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        updateMember();
                    }
                }
            }
        });

        raGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the male button counts as female.
                if (checkedId == R.id.rb_activity_login_ragroup_m){
                    mSex = "male"; // 男 male
                } else {
                    mSex = "female"; // 女 female
                }
            }
        });

        btnsys.setImageResource(R.mipmap.arrow);

        // The whole left header area closes the screen, not just the arrow image.
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ciHeadimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LayoutInflater inflater = LayoutInflater.from(PersonalInformationActivity.this);
                // Inflated anew on each tap, so the gallery, camera and cancel views below belong
                // to this dialog instance only.
                View dialogView = inflater.inflate(R.layout.choose_photo_type_dialog, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(PersonalInformationActivity.this);
                builder.setCancelable(false);
                builder.setTitle("设置头像");
                builder.setView(dialogView);

                ivGallery = (ImageView) dialogView.findViewById(R.id.iv_choose_photo_type_gallery);
                ivCamera = (ImageView) dialogView.findViewById(R.id.iv_choose_photo_take_camera);

                // show() returns the dialog it displays, and each of the three handlers below
                // dismisses it before acting.
                final AlertDialog dialog = builder.show();
                ivGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent;
                        // Below KitKat a generic image GET_CONTENT is used, and from KitKat on a
                        // pick from the external image store. Both results arrive under
                        // REQUESTCODE_TAKE_LOCAL.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        startActivityForResult(intent, Constant.REQUESTCODE_TAKE_LOCAL);
                    }
                });

                ivCamera.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File dirFile = new File(Constant.CAMERA_PICTURE_PATH);
                        // The folder and any missing parents are created before a file is placed
                        // inside it.
                        if (!dirFile.exists()) {
                            dirFile.mkdirs();
                        }

                        // Naming the file by the current millisecond gives each capture its own
                        // name, e.g. 1700000000000.jpg.
                        File imageFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
                        // Kept in a field because the camera result carries no path;
                        // onActivityResult reads it back from here.
                        localCameraPath = imageFile.getPath();

                        // Passed as EXTRA_OUTPUT, so the camera app writes the full image to this
                        // file instead of returning it in the result intent.
                        Uri imageUri = Uri.fromFile(imageFile);

                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(openCameraIntent, Constant.REQUESTCODE_TAKE_CAMERA);
                    }
                });

                Button btn_Cancel = (Button) dialogView.findViewById(R.id.btn_choose_photo_type_cancel);
                btn_Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Both image sources follow the same steps: compress, center-square at 256, upload with the
     * stored token on mQueue, then save the returned URL on a success reply and redraw. Any other
     * request code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap centerBitmap = null;
        Bitmap bitmap = null;
        switch (requestCode) {
            // 拍照
            case Constant.REQUESTCODE_TAKE_CAMERA:
                // Needs both RESULT_OK and a recorded path. A cancelled camera returns without
                // opening the progress dialog.
                if (resultCode == RESULT_OK && !localCameraPath.equals("")) {
                    TipUtil.openProgressDialog("上传图片", "正在向服务器提交图片", PersonalInformationActivity.this);
                    bitmap = CompressUtil.compressImg(localCameraPath);
                    centerBitmap = CompressUtil.centerSquareScaleBitmap(bitmap, 256);

                    // A missing token is sent as an empty string.
                    String mToken = MainActivity.mainSharedPreferences.getString("token", "");
                    UploadApi.uploadImg(centerBitmap, mToken, new ResponseListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            TipUtil.showToast("上送图片时产生错误！" + error.getLocalizedMessage(), PersonalInformationActivity.this);
                            TipUtil.closeProgressDialog();
                        }

                        @Override
                        public void onResponse(Object response) {
                            // The reply must be a JSON object with string fields success and
                            // message, and a "true" success must also carry resultValue.imageUrl.
                            // Any parse or cast failure is caught and only printed.
                            try {
                                Log.e("头像更新成功", response.toString());
                                // The progress dialog is closed before parsing, so a malformed
                                // reply still clears it.
                                TipUtil.closeProgressDialog();
                                JSONTokener jsonTokener1 = new JSONTokener((String) response);
                                JSONObject res = (JSONObject) jsonTokener1.nextValue();

                                String success = res.getString("success");
                                String message = res.getString("message");
                                if (success.equals("true")) {
                                    JSONObject resultValue = res.getJSONObject("resultValue");
                                    imageUrl = resultValue.getString("imageUrl");
                                    TipUtil.showToast("头像更新成功！", PersonalInformationActivity.this);
                                    SharedPreferences.Editor editor = MainActivity.mainSharedPreferences.edit();
                                    editor.putString("headImage", imageUrl);
                                    // commit writes synchronously, so showLoginContent right after
                                    // this reads the new headImage.
                                    editor.commit();

                                    // Reloads the whole form from the preferences, which also
                                    // resets the nickname, phone and gender fields to their stored
                                    // values.
                                    showLoginContent();
                                } else {
                                    imageUrl = "";
                                    TipUtil.showToast(message, PersonalInformationActivity.this);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, mQueue);
                }
                break;
            // 从相册选择
            case Constant.REQUESTCODE_TAKE_LOCAL:
                // Null data or a null URI ends this case without any message.
                if (data != null) {
                    Uri selectedImageUri = data.getData();
                    if (selectedImageUri != null) {
                        // Resolves the content URI to a file path. A null path or the text "null"
                        // counts as no path and shows a toast instead of uploading.
                        String localSelectPath = FileUtil.getPickedImagePath(this, selectedImageUri);
                        if (localSelectPath!= null && !localSelectPath.equals("null")) {
                            // resultCode is checked only after the path lookup. An empty path
                            // skips the upload without a toast.
                            if (resultCode == RESULT_OK && !localSelectPath.equals("")) {
                                TipUtil.openProgressDialog("上传图片", "正在向服务器提交图片", PersonalInformationActivity.this);
                                bitmap = CompressUtil.compressImg(localSelectPath);
                                centerBitmap = CompressUtil.centerSquareScaleBitmap(bitmap, 256);

                                String mToken = MainActivity.mainSharedPreferences.getString("token", "");

                                UploadApi.uploadImg(centerBitmap, mToken, new ResponseListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        TipUtil.closeProgressDialog();
                                        // Only the error's message is shown. Joining it to an
                                        // empty string turns a null message into the text null.
                                        TipUtil.showToast("" + error.getMessage(), PersonalInformationActivity.this);
                                    }

                                    @Override
                                    public void onResponse(Object response) {
                                        try {
                                            Log.e("头像更新成功", response.toString());
                                            TipUtil.closeProgressDialog();
                                            JSONTokener jsonTokener1 = new JSONTokener((String) response);
                                            JSONObject res = (JSONObject) jsonTokener1.nextValue();

                                            String success = res.getString("success");
                                            String message = res.getString("message");
                                            if (success.equals("true")) {
                                                JSONObject resultValue = res.getJSONObject("resultValue");
                                                imageUrl = resultValue.getString("imageUrl");
                                                TipUtil.showToast("头像更新成功！", PersonalInformationActivity.this);
                                                SharedPreferences.Editor editor = MainActivity.mainSharedPreferences.edit();
                                                editor.putString("headImage", imageUrl);
                                                editor.commit();

                                                showLoginContent();
                                            } else {
                                                imageUrl = "";
                                                TipUtil.showToast(message, PersonalInformationActivity.this);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, mQueue);
                            }
                        } else {
                            TipUtil.showToast("取消发送", PersonalInformationActivity.this);
                        }

                    }

                }
                break;
        }
    }

    // 更新会员基本信息
    private void updateMember() {
        // Posts the form to URL_UPDATE_MEMBER. The progress dialog opened here is closed on every
        // outcome: success, failure reply, parse error and network error.
        TipUtil.openProgressDialog("指帮VIP", getResources().getString(R.string.please_waitting), PersonalInformationActivity.this);
        StringRequest stringRequestUpdateMember = new StringRequest(Request.Method.POST, Constant.URL_UPDATE_MEMBER, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONTokener jsonTokener = new JSONTokener(s);
                    Log.e("个人信息设置", s);
                    JSONObject res = (JSONObject) jsonTokener.nextValue();

                    String message = res.getString("message");
                    // Preferences change only when success is "true". The fields are read again at
                    // this point, so any edits made while the request was running are what get
                    // stored.
                    if (res.getString("success").equals("true")) {
                        TipUtil.showToast(message, PersonalInformationActivity.this, Toast.LENGTH_SHORT);

                        String nickName = tvNickName.getText().toString().trim();   //昵称
                        String tel = tvTel.getText().toString().trim();   // 电话号码

                        SharedPreferences.Editor editor = MainActivity.mainSharedPreferences.edit();
                        editor.putString("nickName", nickName);
                        editor.putString("sex", mSex);
                        editor.putString("tel", tel);
                        editor.commit();

                    } else {
                        TipUtil.showToast(message, PersonalInformationActivity.this, Toast.LENGTH_SHORT);
                    }
                    TipUtil.closeProgressDialog();
                } catch (Exception e) {
                    // Any parse problem, e.g. a reply that is not a JSON object, shows the service
                    // error string instead of the server message.
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service),  PersonalInformationActivity.this, Toast.LENGTH_LONG);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP failures show the network error string and leave the
                // preferences untouched.
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network),  PersonalInformationActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            // Volley calls getParams while it builds the request body, so token, nickname, gender
            // and phone are read at send time, not when updateMember is called.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                String mToken = MainActivity.mainSharedPreferences.getString("token", "");
                String nickName = tvNickName.getText().toString().trim();   //昵称
                String tel = tvTel.getText().toString().trim();   // 电话号码

                Map<String, String> map = new HashMap<>();
                map.put("token", mToken);
                map.put("nickName", nickName);
                map.put("gender", mSex);
                map.put("mobile", tel);
                return map;
            }
        };
        mQueue.add(stringRequestUpdateMember);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the front, including after the camera or gallery
        // closes. Unsaved edits in the form are therefore replaced by the stored values.
        showLoginContent();
    }

    @Override
    protected void onDestroy() {
        //销毁volley请求
        super.onDestroy();
        // cancelAll(this) cancels the requests whose tag is this activity, and stop then shuts
        // down the queue's dispatch threads.
        mQueue.cancelAll(this);
        mQueue.stop();
    }

    /**
     * Copies the stored profile into the form and into mSex; any missing key reads as an empty
     * string.
     */
    private void showLoginContent() {
        SharedPreferences preferences = MainActivity.mainSharedPreferences;
        String nickName = preferences.getString("nickName", "");
        String headImage = preferences.getString("headImage", "");
        String realName = preferences.getString("realName", "");
        String sex = preferences.getString("sex", "");
        String tel = preferences.getString("tel", "");

        // Only a stored "male" checks the male button. Anything else, including an empty value,
        // selects female.
        if (sex.equals("male")) {
            tbMale.setChecked(true);
            mSex = "male";
        } else {
            tbFemale.setChecked(true);
            mSex = "female";
        }

        // An empty headImage leaves the current image in place, and nothing is loaded.
        if (!"".equals(headImage)) {
            FileUtil.setupBigImage(headImage, mQueue, ciHeadimage);
        }
        tvNickName.setText(nickName);
        // Moves the cursor to the end of the text, using the text's length as the index.
        tvNickName.setSelection(nickName.length());
        tvName.setText(realName);
        tvTel.setText(tel);
        tvTel.setSelection(tel.length());

    }

}
