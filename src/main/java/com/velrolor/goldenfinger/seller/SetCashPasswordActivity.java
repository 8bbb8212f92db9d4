/*
 * Lets a seller set, change or reset a cash-withdrawal password entered in grid fields. The mode
 * comes from the settingpasswordtype extra: "1" sets, "2" changes with the old-password grid
 * shown, and "3" resets using a familyName extra. Each grid, once filled to its maximum length,
 * stores the lowercase MD5 hex of its input in password0, password1 or password2. Filling the
 * confirmation grid compares password1 with password2. On a match, mode 1 hands the hash to
 * SetCashProtectionActivity, while modes 2 and 3 post to the server and, on success, return to
 * CashManagementActivity.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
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
import com.jungly.gridpasswordview.GridPasswordView;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.util.MD5;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class SetCashPasswordActivity extends BaseActivity {
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;
    private LinearLayout rightLinLayout;
    private TextView mPageTitle;
    private TextView tvHint;
    private TextView rightTextView;

    /**
     * gpvNormal0 takes the old password, gpvNormal1 the new one and gpvNormal2 its confirmation.
     */
    private GridPasswordView gpvNormal1, gpvNormal2;
    private GridPasswordView gpvNormal0;
    private LinearLayout llOldPwd;
    /**
     * Read once in onCreate; the caller has to supply it, since every branch calls equals on it
     * directly. Values other than "1", "2" or "3" are only logged, and the grids then trigger no
     * action.
     */
    private String settingpasswordtype;
    
    /**
     * Each holds one grid's hash, is set only when that grid reaches its maximum length, and stays
     * null before that. Refilling a grid overwrites its value.
     */
    private String password0,password1,password2;
    /**
     * Sent only by the reset request.
     */
    private String familyName;
    // 创建一个队列
    private RequestQueue mQueue;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_set_cash_password);
        Intent intent=getIntent();
        settingpasswordtype=intent.getStringExtra("settingpasswordtype");
        familyName=intent.getStringExtra("familyName");
        // 获取队列
        mQueue = Volley.newRequestQueue(this);

        // 初始化标题栏
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton)findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        tvHint = (TextView) findViewById(R.id.tv_seller_activity_set_cash_password_hint);
        rightLinLayout = (LinearLayout) findViewById(R.id.rightLinLayout);
        rightTextView = (TextView) findViewById(R.id.tv_app_top_right);

        // 初始化密码输入框
        gpvNormal1 = (GridPasswordView) findViewById(R.id.seller_activity_set_cash_password_gpv_normal_1);
        gpvNormal2 = (GridPasswordView) findViewById(R.id.seller_activity_set_cash_password_gpv_normal_2);
        gpvNormal0 = (GridPasswordView) findViewById(R.id.seller_activity_set_cash_password_gpv_normal_0);

        llOldPwd = (LinearLayout) findViewById(R.id.ll_seller_activity_set_cash_password_old);

        btnsys.setImageResource(R.mipmap.arrow);

        // The left title-bar area acts as the back button and just finishes the screen.
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // Only mode 2 shows the old-password row; modes 1 and 3 hide it, so for them password0
        // stays null.
        if (settingpasswordtype.equals("1")){
            llOldPwd.setVisibility(View.GONE);
            mPageTitle.setText("设置提现密码");
            tvHint.setText("请输入提现密码，保障提现安全");
        }else if(settingpasswordtype.equals("2")){
            llOldPwd.setVisibility(View.VISIBLE);
            mPageTitle.setText("修改提现密码");
            tvHint.setText("请输入提现密码，保障提现安全");
        } else if(settingpasswordtype.equals("3")){
            llOldPwd.setVisibility(View.GONE);
            mPageTitle.setText("设置提现密码");
            tvHint.setText("请输入提现密码，保障提现安全");
        } else {
            Log.e("settingpasswordtype","不是提现，也不是修改密码");
        }

        // 监听密码输入情况
        gpvNormal0.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }

            @Override
            public void onMaxLength(String psw) {
                // Only the hash is kept in the field; the plain digits remain in the view.
                password0 = MD5.MD5(gpvNormal0.getPassWord()).toLowerCase();
            }
        });

        gpvNormal1.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }

            @Override
            public void onMaxLength(String psw) {
                password1 = MD5.MD5(gpvNormal1.getPassWord()).toLowerCase();

            }
        });

        gpvNormal2.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }

            @Override
            public void onMaxLength(String psw) {
                // The comparison runs only when the confirmation grid fills, so the new-password
                // grid must be filled first. If it is still short, password1 is null, equals
                // returns false and the mismatch toast appears. Filling grid 2 again repeats the
                // check with fresh hashes.
                password2 = MD5.MD5(gpvNormal2.getPassWord()).toLowerCase();
                if (settingpasswordtype.equals("1")){
                    //提现密码的设置

                    if(password2.equals(password1)) {
                        // Mode 1 makes no request here; the new hash travels to
                        // SetCashProtectionActivity as optionsCashPwd.
                        Intent intent = new Intent();
                        intent.putExtra("settingpasswordtype","1");
                        intent.putExtra("optionsCashPwd",password1);
                        intent.setClass(SetCashPasswordActivity.this, SetCashProtectionActivity.class);
                        startActivity(intent);
                    } else {
                        TipUtil.showToast("两次输入的密码不同", SetCashPasswordActivity.this,Toast.LENGTH_LONG);
                    }
                }else if(settingpasswordtype.equals("2")){
                    //修改提现密码
                    if(password2.equals(password1)) {
                        updateCashPwd();
                    } else {
                        TipUtil.showToast("两次输入的密码不同", SetCashPasswordActivity.this,Toast.LENGTH_LONG);
                    }

                } else if(settingpasswordtype.equals("3")){
                    //忘记提现密码
                    if(password2.equals(password1)) {
                        forgetCashPwd();
                    } else {
                        TipUtil.showToast("两次输入的密码不同", SetCashPasswordActivity.this,Toast.LENGTH_LONG);
                    }
                } else {
                    Log.e("settingpasswordtype","不是提现，也不是修改密码");
                }
            }
        });

    }

    /**
     * Posts the token, the new password hash and familyName to the reset endpoint. Only the exact
     * text "true" counts as success. On success the server message is toasted and
     * CashManagementActivity is started with FLAG_ACTIVITY_CLEAR_TOP. When that activity is
     * already on the back stack, this finishes every activity above it, this one included. On
     * failure the message is toasted and the screen stays open for another attempt.
     */
    private void forgetCashPwd(){
        StringRequest stringRequestForgetCashPwd = new StringRequest(Request.Method.POST,
                Constant.URL_FORGET_CASH_PWD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.closeProgressDialog();
                    // 解析返回的结果
                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("忘记提现密码", response);
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String message = res.getString("message");
                    String success = res.getString("success");
                    if (success.equals("true")) {
                        TipUtil.showToast(message, SetCashPasswordActivity.this, Toast.LENGTH_SHORT);
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(SetCashPasswordActivity.this, CashManagementActivity.class);
                        startActivity(intent);
                    } else{
                        TipUtil.showToast(message, SetCashPasswordActivity.this,
                                Toast.LENGTH_SHORT);
                    }

                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    // 程序员可以捕捉服务器端异常
                    TipUtil.showToast(getResources().getString(R.string.error_service), SetCashPasswordActivity.this, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), SetCashPasswordActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams is called when Volley builds the body, so password1 and familyName are
                // read at send time; a missing token is sent as the empty string.
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("newCashPwd", password1);
                map.put("familyName", familyName);
                return map;
            }
        };

        // 将创建的请求放入队列
        mQueue.add(stringRequestForgetCashPwd);
    }

    /**
     * Follows the same response flow as forgetCashPwd, but sends the old password hash from grid 0
     * together with the new one instead of familyName.
     */
    private void updateCashPwd(){
        StringRequest stringRequestOptionsCashPwd = new StringRequest(Request.Method.POST,
                Constant.URL_UPDATE_CASH_PWD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.closeProgressDialog();
                    // 解析返回的结果
                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("修改提现密码", response);
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String message = res.getString("message");
                    String success = res.getString("success");
                    if (success.equals("true")) {
                        TipUtil.showToast(message, SetCashPasswordActivity.this, Toast.LENGTH_SHORT);
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(SetCashPasswordActivity.this, CashManagementActivity.class);
                        startActivity(intent);
                    } else{
                        TipUtil.showToast(message, SetCashPasswordActivity.this,
                                Toast.LENGTH_SHORT);
                    }

                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    // 程序员可以捕捉服务器端异常
                    TipUtil.showToast(getResources().getString(R.string.error_service), SetCashPasswordActivity.this, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), SetCashPasswordActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                // password0 is whatever grid 0 last produced, so the old-password grid must be
                // filled before the confirmation grid triggers this request.
                map.put("oldCashPwd", password0);
                map.put("newCashPwd", password1);
                return map;
            }
        };

        // 将创建的请求放入队列
        mQueue.add(stringRequestOptionsCashPwd);
    }

    

    /**
     * Stops the dispatcher threads of the queue created in onCreate once the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }
}
