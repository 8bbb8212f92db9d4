/*
 * Acts as the launch hub. onCreate creates the image directory and registers this activity with
 * CloseTopLoginActivity. It also opens the private goldenfinger preferences into a static field
 * that LoginActivity writes as well. It then connects to RongIM with the stored token, or fetches
 * a token from the server first. Every onResume reads the stored loginType and opens the matching
 * screen, sending users with no known type to LoginActivity.
 */
package com.velrolor.goldenfinger;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.buyers.Activity.BuyersMainActivity;
import com.velrolor.goldenfinger.seller.InvitedToBeSellerActivity;
import com.velrolor.goldenfinger.seller.SellerMainActivity;
import com.velrolor.goldenfinger.util.CloseTopLoginActivity;
import com.velrolor.goldenfinger.util.FileUtil;
import com.velrolor.goldenfinger.util.TipUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

/*
 * 主界面，只进行一些数据的网络交互，
 * 根据登录类型跳转到登录界面、商家界面或买家界面
 * */
public class MainActivity extends Activity {

    /**
     * Refreshed from preferences on each onResume before routing.
     */
    private String loginType;

    /**
     * Static so that LoginActivity can write login data through it; it is null until this
     * activity's onCreate has run.
     */
    public static SharedPreferences mainSharedPreferences;

    private RequestQueue mQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mQueue = Volley.newRequestQueue(this);
        //在本地生成存储图片的目录
        FileUtil.createImageDir();
        //将这个窗口加入待关闭的窗口队列中
        CloseTopLoginActivity.getInstance().addActivity(this);
        //获取本地的share模块中键值对数据
        mainSharedPreferences = getSharedPreferences("goldenfinger",
                Activity.MODE_PRIVATE);
        // An empty token triggers a server fetch. That happens when no token is stored, or when
        // LoginActivity stored empty text because its login reply lacked one.
        String rongyunToken = mainSharedPreferences.getString("rongyunToken", "");
        //如果为空，通过网络交互从服务器端获取融云数据，如果不为空，就官方提供的函数来构建基于融云的沟通服务
        if (rongyunToken.equals("")) {
            getRongyunToken();
        } else {
            rongYunConnect(rongyunToken);
        }
    }

    /**
     * 连接融云
     */
    private void rongYunConnect(String rongyunToken) {
        // Connects RongIM with the given token. On success the user id from the callback is saved
        // under userId; on error the code is logged and a toast is shown.
        RongIM.connect(rongyunToken, new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String s) {
                //储存用户登录的id信息
                SharedPreferences.Editor editor = mainSharedPreferences.edit();
                editor.putString("userId", s);
                editor.commit();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("GoldenFiner", "暂时无法连接客服" + errorCode.getMessage().toString());
                TipUtil.showToast("暂时无法连接客服", MainActivity.this, Toast.LENGTH_LONG);
            }

            @Override
            public void onTokenIncorrect() {

            }
        });
    }

    /**
     * 获取融云的数据
     */
    private void getRongyunToken() {
        //通过网络通信与服务器端实现数据的交互
        StringRequest stringRequestGetRongyunToken = new StringRequest(Request.Method.POST, Constant.URL_GET_RONGYUN_TOKEN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            final JSONObject res = (JSONObject) jsonTokener.nextValue();
                            String success = res.getString("success");
                            res.getString("message");
                            //如果操作成功了
                            if (success.equals("true")) {
                                //解析服务器端得数据，将数据存储到本地，同时用此融云token进行连接
                                JSONArray resultValue = res.getJSONArray("resultValue");
                                // Each array element's token is saved and connected in turn, so
                                // with several elements the last one stays stored. An empty array
                                // leaves everything unchanged.
                                for (int i = 0; i < resultValue.length(); i++) {
                                    JSONObject order = (JSONObject) resultValue.get(i);
                                    String rongyunToken = order.getString("rongyunToken");
                                    SharedPreferences.Editor editor = mainSharedPreferences.edit();
                                    editor.putString("rongyunToken", rongyunToken);
                                    editor.commit();
                                    rongYunConnect(rongyunToken);
                                }
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            // Any parse failure, including a missing success, message or
                            // resultValue key, ends up in this service-error toast.
                            TipUtil.showToast(getResources().getString(R.string.error_service), MainActivity.this, Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), MainActivity.this, Toast.LENGTH_LONG);
            }
        }) { //添加属性
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the login token saved by LoginActivity, or empty text if none is stored.
                String token = mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }
        };
        mQueue.add(stringRequestGetRongyunToken);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen. A login that comes back here
        // with CLEAR_TOP is therefore forwarded according to the type just saved.
        loginType = mainSharedPreferences.getString("loginType", "");
        //登录方式，判断时候是用户还是卖家还是买家
        if (loginType.equals("2")) {
            //用户
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, InvitedToBeSellerActivity.class);
            startActivity(intent);
        } else if (loginType.equals("1")) {
            //商家
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, SellerMainActivity.class);
            startActivity(intent);
        } else if (loginType.equals("0")) {
            //买家
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, BuyersMainActivity.class);
            startActivity(intent);
        } else {//其他情况
            // Any other value, including the empty default, opens LoginActivity.
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Opens SellerMainActivity directly, whatever the stored loginType is.
     */
    public void showSeller(View v) {
        Intent intent = new Intent();
        intent.setClass(this, SellerMainActivity.class);
        startActivity(intent);
    }

    /**
     * Opens BuyersMainActivity directly, whatever the stored loginType is.
     */
    public void showBuyer(View v) {
        Intent intent = new Intent();
        intent.setClass(this, BuyersMainActivity.class);
        startActivity(intent);
    }

    /**
     * Opens LoginActivity without any intent flags.
     */
    public void showLogin(View v) {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatch threads when this activity is destroyed.
        mQueue.stop();
    }
}
