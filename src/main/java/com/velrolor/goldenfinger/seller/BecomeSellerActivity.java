/*
 * Lets a user become a shop owner: it takes the tenant and recommender ids from the launching
 * Intent, lets the user pick or take a head image, and posts a real name to the server. A picked
 * or captured image is compressed, passed through CompressUtil's square scaling, and uploaded by
 * UploadApi on the same Volley queue. A successful upload writes headImage into MainActivity's
 * shared preferences, and showLoginContent redraws the image from there. Submitting the name opens
 * a progress dialog that every response path closes; on success the login state is saved to the
 * same preferences and MainActivity is brought to the top.
 */
package com.velrolor.goldenfinger.seller;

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
import android.widget.ImageView;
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

/**
 * 描述：成为卖家，即成为商铺店主
 */
public class BecomeSellerActivity extends BaseActivity {
    // Volley请求队列
    private RequestQueue mQueue;
    /**
     * The three ids come from Intent extras in onCreate and are sent unchanged; realName is set on
     * each valid submit click and read by both getParams and the success handler.
     */
    private String tenantId, recommandId, tenantShopkeeperId, realName;

    // 成为卖家按钮
    private Button btnBecomeSeller;
    // 更换头像图片
    private ImageView ivHeadimage;
    // 真实姓名
    private EditText etRealName;
    // 图片更换上传返回上传图片名
    private String imageUrl, picId, invationImage;
    /**
     * Path of the file the camera app is told to write. It stays empty until the camera choice is
     * made, and onActivityResult skips the upload while it is empty.
     */
    private String localCameraPath = "";
    /**
     * Both views are looked up again each time the avatar dialog is built, so they always point at
     * the latest dialog's views.
     */
    private ImageView ivGallery;
    private ImageView ivCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_become_seller);
        // 实例化Volley请求
        mQueue = Volley.newRequestQueue(this);

        // 获取Intent传递过来的参数
        Intent intent = this.getIntent();
        // getStringExtra returns null for a missing extra, and such a null is put into the request
        // map as it is.
        tenantId = intent.getStringExtra("tenantId");
        recommandId = intent.getStringExtra("recommandId");
        tenantShopkeeperId = intent.getStringExtra("tenantShopkeeperId");
        Log.e("邀请函界面", tenantId + "_" + recommandId + "_" + tenantShopkeeperId + "_");

        // 初始化界面控件
        btnBecomeSeller = (Button) findViewById(R.id.btn_seller_activity_become_seller_btn); // 成为卖家按钮
        ivHeadimage = (ImageView) findViewById(R.id.iv_seller_activity_become_seller_headimage); // 头像
        etRealName = (EditText) findViewById(R.id.et_seller_activity_become_seller_realname); // 真实姓名

        // Tapping the head image opens a dialog offering gallery, camera or cancel; each of the
        // three choices dismisses the dialog first.
        ivHeadimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载自定义布局，创建AlertDialog
                final View layout = LayoutInflater.from(BecomeSellerActivity.this).inflate(R.layout.choose_photo_type_dialog, null);
                final AlertDialog.Builder builder = new AlertDialog.Builder(BecomeSellerActivity.this);
                // Not cancelable, so Back or a touch outside does not close it; only the three
                // buttons do.
                builder.setCancelable(false);
                builder.setTitle("设置头像");
                builder.setView(layout);
                ivGallery = (ImageView) layout.findViewById(R.id.iv_choose_photo_type_gallery);
                ivCamera = (ImageView) layout.findViewById(R.id.iv_choose_photo_take_camera);

                // show() creates and displays the dialog; the returned dialog is kept so the
                // button listeners below can dismiss it.
                final AlertDialog dialog = builder.show();
                ivGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // 选择已存在的图片
                        Intent intent;
                        // Before KitKat a generic content chooser filtered to images is used; from
                        // KitKat on, the media store's image picker is opened directly. Both paths
                        // return under REQUESTCODE_TAKE_LOCAL with a content Uri in the result
                        // data.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(
                                    Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                        } else {
                            intent = new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        startActivityForResult(intent, Constant.REQUESTCODE_TAKE_LOCAL);
                    }
                });
                ivCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // 拍照方式
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);

                        //Create directory if not exists!
                        File dirFile = new File(Constant.CAMERA_PICTURE_PATH);
                        if (!dirFile.exists()) {
                            dirFile.mkdirs();
                        }
                        // The name uses the current time in milliseconds, so each capture gets its
                        // own file and an earlier photo is not overwritten.
                        File imageFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
                        // The path is stored before launching because the image is later read from
                        // this field, not from the camera's result Intent.
                        localCameraPath = imageFile.getPath();

                        Uri imageUri = Uri.fromFile(imageFile);
                        // 指定存储路径，这样就可以保存原图了
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        // The result arrives in onActivityResult under REQUESTCODE_TAKE_CAMERA.
                        startActivityForResult(openCameraIntent, Constant.REQUESTCODE_TAKE_CAMERA);
                    }
                });
                Button btn_Cancel = (Button) layout.findViewById(R.id.btn_choose_photo_type_cancel);
                btn_Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        });

        // 成为卖家按钮监听
        btnBecomeSeller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realName = etRealName.getText().toString().trim(); // 截取真实姓名左右两边空格，存入临时变量中
                // 判断输入是否为空，若有为空的告诉用户
                if (realName.equals("")) {
                    // Input made only of spaces trims to "" and is also rejected here, so no
                    // request is sent.
                    TipUtil.showToast("真实姓名不能为空", BecomeSellerActivity.this, Toast.LENGTH_LONG);
                    return;
                } else {
                    becameShopKeeper();
                }
            }
        });
    }

    /**
     * 描述：成为指帮VIP
     */
    private void becameShopKeeper() {
        // Opened before the request is queued; the success, parse-failure and network-error paths
        // each close it.
        TipUtil.openProgressDialog("指帮VIP", "请稍后……", this);
        // 使用Volley向服务器发送POST请求
        StringRequest stringRequestBecameShopKeeper = new StringRequest(Request.Method.POST, Constant.URL_BECAME_SHOP_KEEPER,
                new Response.Listener<String>() {
                    /**
                     * 返回成为指帮VIP结果
                     * @param response 成为指帮VIP json字符串
                     */
                    @Override
                    public void onResponse(String response) {

                        try {
                            // The dialog is closed before parsing, so an exception thrown below
                            // still leaves no dialog open.
                            TipUtil.closeProgressDialog();  // 关闭BecameShopKeeper对话框
                            JSONTokener jsonTokener = new JSONTokener(response);
                            Log.e("成为VIP", response);
                            // The cast throws if the body is not a JSON object, for example an
                            // array or plain text; that exception is caught below and reported as
                            // a service error.
                            JSONObject res = (JSONObject) jsonTokener.nextValue();
                            // getString throws if a key is missing. It also turns a JSON boolean
                            // true into "true", so the comparison below works for either form.
                            String success = res.getString("success");
                            String message = res.getString("message");
                            if (success.equals("true")) {
                                // 存储shared信息
                                SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
                                // Marks the user as a logged-in shop owner: loginType and
                                // isShopKeeper become "1", and tenantId and realName are saved
                                // with them.
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("loginType", "1");
                                editor.putString("tenantId", tenantId);
                                editor.putString("isShopKeeper", "1");
                                editor.putString("realName", realName);

                                // commit writes synchronously, so the values are stored before
                                // MainActivity is started.
                                editor.commit();

                                // 跳转主界面
                                Intent intent = new Intent();
                                // 设置Flag FLAG_ACTIVITY_CLEAR_TOP在同一个任务里，它总是会清除在要激活的Activity上面的所有的Activity，把要激活的Activity放到栈顶。
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClass(BecomeSellerActivity.this, MainActivity.class);
                                startActivity(intent);
                            } else {
                                // On a refusal the server's message is shown as it is, and the
                                // form stays open for another try.
                                TipUtil.showToast(message, BecomeSellerActivity.this, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog(); // 关闭BecameShopKeeper对话框
                            // Any exception while reading the reply, including a malformed body,
                            // is reported as a service error rather than a network one.
                            TipUtil.showToast(getResources().getString(R.string.error_service), BecomeSellerActivity.this, Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            /**
             * 成为指帮VIP发生错误
             * @param error
             */
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog(); // 关闭BecameShopKeeper对话框
                // Volley calls this for transport failures and error HTTP statuses, so no JSON is
                // parsed here.
                TipUtil.showToast(getResources().getString(R.string.error_network), BecomeSellerActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            // Volley calls getParams when it builds the POST body, so the token is read at send
            // time; an absent token is sent as an empty string.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String token = MainActivity.mainSharedPreferences.getString("token", "");

                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                map.put("tenantId", tenantId);
                map.put("recommandId", recommandId);
                // realName holds the trimmed value that the click handler already checked is not
                // empty.
                map.put("realName", realName);
                return map;
            }
        };

        // Volley执行POST请求
        mQueue.add(stringRequestBecameShopKeeper);
    }

    /**
     * 描述：选择/拍摄图片返回选中的图片
     *
     * @param requestCode 请求返回码
     * @param resultCode  返回结果
     * @param data        Intent 保存着选中的图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both cases run the same steps: compress the file at a path, pass the result to
        // centerSquareScaleBitmap with 256, upload it with the stored token, and on success save
        // and show the returned imageUrl.
        switch (requestCode) {
            case Constant.REQUESTCODE_TAKE_CAMERA:
                // Because EXTRA_OUTPUT was set, only resultCode and the stored path are checked,
                // not data; a cancelled capture gives RESULT_CANCELED and nothing is uploaded.
                if (resultCode == RESULT_OK) {
                    // An empty path means no capture was started from this screen, so there is no
                    // file to read.
                    if (!this.localCameraPath.equals("")) {
                        TipUtil.openProgressDialog("上传图片", "正在向服务器提交图片", this);
                        Bitmap bmpCompress = CompressUtil.compressImg(localCameraPath);
                        Bitmap newBm = CompressUtil.centerSquareScaleBitmap(bmpCompress, 256);
                        String token = MainActivity.mainSharedPreferences.getString("token", "");
                        // 上传头像图片
                        UploadApi.uploadImg(newBm, token, new ResponseListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // getLocalizedMessage may return null; string concatenation then
                                // shows the text "null".
                                TipUtil.showToast("上送图片时产生错误！" + error.getLocalizedMessage(), BecomeSellerActivity.this);
                                TipUtil.closeProgressDialog();
                            }

                            @Override
                            public void onResponse(Object response) {
                                try {
                                    Log.e("头像更新成功", response.toString());
                                    // The dialog is closed before parsing so a failed parse still
                                    // removes it; the catch only prints the stack trace and shows
                                    // no toast.
                                    TipUtil.closeProgressDialog();
                                    // The listener receives an Object, and this cast assumes the
                                    // body arrives as a String; if it does not, the
                                    // ClassCastException is caught below.
                                    JSONTokener jsonTokener = new JSONTokener((String) response);
                                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                                    String success = res.getString("success");
                                    String message = res.getString("message");
                                    if (success.equals("true")) {
                                        JSONObject resultValue = res.getJSONObject("resultValue");
                                        // The new image address sits at resultValue.imageUrl in
                                        // the reply.
                                        imageUrl = resultValue.getString("imageUrl");
                                        TipUtil.showToast("头像更新成功！", BecomeSellerActivity.this);

                                        SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        // Saved so that showLoginContent, both here and from
                                        // onResume, draws the new image.
                                        editor.putString("headImage", imageUrl);

                                        editor.commit();
                                        showLoginContent();
                                    } else {
                                        // Cleared so that an earlier upload's address is not kept
                                        // after a refused one.
                                        imageUrl = "";
                                        TipUtil.showToast(message, BecomeSellerActivity.this);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, mQueue);
                    }
                }
                break;
            case Constant.REQUESTCODE_TAKE_LOCAL:
                // Null data skips the whole branch with no message.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // Turns the content Uri into a file path, because CompressUtil.compressImg
                        // works from a path.
                        String localSelectPath = FileUtil.getPickedImagePath(this, selectedImage);
                        // A null result and the literal text "null" both count as no usable file:
                        // a toast is shown and the method returns before resultCode is checked.
                        if (localSelectPath == null || localSelectPath.equals("null")) {
                            TipUtil.showToast("取消发送", this);
                            return;
                        }
                        // resultCode is checked only after the path is resolved, so a result that
                        // is not OK but carries data still goes through the path lookup, but
                        // nothing is uploaded.
                        if (resultCode == RESULT_OK) {
                            if (!localSelectPath.equals("")) {
                                TipUtil.openProgressDialog("上传图片", "正在向服务器提交图片", this);
                                // 压缩图片
                                Bitmap bmpCompress = CompressUtil.compressImg(localSelectPath);
                                // 剪切压缩图片
                                Bitmap newBm = CompressUtil.centerSquareScaleBitmap(bmpCompress, 256);
                                String token = MainActivity.mainSharedPreferences.getString("token", "");
                                UploadApi.uploadImg(newBm, token, new ResponseListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        TipUtil.closeProgressDialog();
                                        // Unlike the camera branch, this shows only getMessage,
                                        // which appears as "null" when the error has no message.
                                        TipUtil.showToast("" + error.getMessage(), BecomeSellerActivity.this);
                                    }

                                    @Override
                                    public void onResponse(Object response) {
                                        try {
                                            Log.e("头像更新成功", response.toString());
                                            TipUtil.closeProgressDialog();
                                            JSONTokener jsonTokener = new JSONTokener((String) response);

                                            JSONObject res = (JSONObject) jsonTokener.nextValue();
                                            String success = res.getString("success");
                                            String message = res.getString("message");
                                            if (success.equals("true")) {
                                                JSONObject resultValue = res.getJSONObject("resultValue");
                                                imageUrl = resultValue.getString("imageUrl");
                                                TipUtil.showToast("头像更新成功！", BecomeSellerActivity.this);

                                                SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                                editor.putString("headImage", imageUrl);

                                                editor.commit();
                                                // Redraws ivHeadimage from the headImage value just
                                                // saved.
                                                showLoginContent();
                                            } else {
                                                imageUrl = "";
                                                TipUtil.showToast(message, BecomeSellerActivity.this);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, mQueue);
                            }
                        }
                    }
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate and on every return, including from the picker or camera,
        // so a saved headImage is shown each time. The upload itself finishes later and then calls
        // showLoginContent directly.
        super.onResume();
        // 刷新显示登录返回信息
        showLoginContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在Activity销毁时，将该activity中的Request请求取消
        mQueue.cancelAll(this);
        // The queue was made in onCreate for this screen only; stop halts its dispatcher threads
        // once the screen is gone.
        mQueue.stop();
    }

    /**
     * 描述：显示登录后的信息
     */
    private void showLoginContent() {
        String headImage = MainActivity.mainSharedPreferences.getString("headImage", "");

        // An empty value leaves the layout's default image in place; otherwise FileUtil loads the
        // address into ivHeadimage through mQueue.
        if (!"".equals(headImage)) {
            FileUtil.setupBigImage(headImage, mQueue, ivHeadimage); // 设置头像图片
        }
    }
}
