/*
 * Runs phone-number sign-in with a text code. Tapping the code button checks the number and starts
 * a 60-second countdown. The countdown runs on a Timer thread and posts to mHandler, which
 * relabels the button. The same tap posts the number to the server, whose reply sets isNew and
 * shows or hides the nickname and sex fields. Tapping login checks the inputs that the current
 * isNew value requires, then posts phone, code, nickname and sex. A successful reply is written
 * into MainActivity's shared preferences, and the next screen is chosen by loginType.
 */
package com.velrolor.goldenfinger;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.buyers.Activity.ReturnApplyActivity;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.seller.InvitedToBeSellerActivity;
import com.velrolor.goldenfinger.util.Check;
import com.velrolor.goldenfinger.util.CloseTopLoginActivity;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

/*
 * 登录
 * */
public class LoginActivity extends BaseActivity {

    //判断是否是新用户
    private String isNew = "false";
    private Button btnLogin, getAuthcode;
    //手机号，验证码，昵称，密码的输入框
    private EditText etPhone, etAuthcode, etNickName, etPassword;
    /**
     * Shared between the click handlers and the request parameter builders. stringPhone is
     * rewritten by the code button, by sendPhoneCheck's getParams and by the login button.
     * stringAuthcode and stringNickName are set only by the login button.
     */
    private String stringPhone, stringAuthcode, stringNickName, passWord;
    /**
     * Holds the nickname and sex inputs; it stays hidden until the phone check reports a new user.
     */
    private LinearLayout llNameAndSex;
    //性别选择
    private RadioGroup raGroup;
    /**
     * Empty until a radio button is checked. The new-user path refuses to send while it is empty,
     * and the returning-user path sends it as it stands.
     */
    private String mSex = "";
    /**
     * Seconds left in the countdown. It is written by the Timer thread and reaches the UI only
     * through each message's arg1.
     */
    private int times;//倒计时
    //退出程序，返回两次才能退出
    private long exitTime = 0;
    /**
     * Created in onCreate, used by both requests and stopped in onDestroy.
     */
    private RequestQueue mQueue;
    /**
     * Reassigned on every code request, after the previous Timer is cancelled, so only one
     * countdown runs at a time.
     */
    Timer timer;
    TimerTask task;
    /**
     * Created on the main thread in onCreate, so messages sent from the Timer thread are handled
     * on that thread and may safely touch the button.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //新建一个网络通信队列器
        mQueue = Volley.newRequestQueue(this);
        //登录按钮
        btnLogin = (Button) findViewById(R.id.btn_activity_login_loginbtn);
        //各个输入框
        etPhone = (EditText) findViewById(R.id.et_activity_login_phone);
        etAuthcode = (EditText) findViewById(R.id.et_activity_login_authcode);
        getAuthcode = (Button) findViewById(R.id.btn_activity_login_get_authcode);
        llNameAndSex = (LinearLayout) findViewById(R.id.ll_activity_login_name_and_sex);
        etNickName = (EditText) findViewById(R.id.et_activity_login_nickname);
        raGroup = (RadioGroup) findViewById(R.id.rg_activity_login_ragroup);
        etPassword = (EditText) findViewById(R.id.et_activity_login_password);
        //昵称和性别选择界面隐藏
        llNameAndSex.setVisibility(View.GONE);
        //handler的实例，用于处理倒计时的消息
        mHandler = new Handler() {

            //重写父类的handleMessage方法
            @Override
            public void handleMessage(Message msg) {
                //对于消息的不同类型处理方式不同
                switch (msg.what) {
                    // A what of 0 is a countdown tick: the button stays disabled and shows the
                    // seconds left, taken from arg1.
                    case 0:
                        //设置按钮不可用
                        getAuthcode.setEnabled(false);
                        //设置msg.arg1中60秒倒计时中的值，像秒数递减的变化

                        getAuthcode.setText(msg.arg1 + "秒");
                        break;
                    // A what of 1 is sent once the count has reached zero, and it restores the
                    // button.
                    case 1:
                        //设置按钮个可用
                        getAuthcode.setEnabled(true);
                        //设置按钮显示的文字
                        getAuthcode.setText("获取验证码");
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        //对性别单选按钮组和单选按钮的监听
        raGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup raGroup, int checkedId) {
                // Any checked id other than the male button yields female.
                if (checkedId == R.id.rb_activity_login_ragroup_m) {
                    mSex = "male";
                } else {
                    mSex = "female";
                }
            }
        });

        //获取验证码按钮的监听
        getAuthcode.setOnClickListener(new View.OnClickListener() {
            @Override
            //实现点击事件
            public void onClick(View view) {
                //利用getText方法获取当前编辑框中的内容，转换成区String类型，赋给stringPhone这个变量
                stringPhone = etPhone.getText().toString();
                // An empty field and an invalid number each get their own toast, and neither
                // starts the countdown or the request.
                if (!stringPhone.equals("")) {
                    if (Check.isMobileNO(stringPhone)) {
                        //弹出正在加载的提示
                        TipUtil.openProgressDialog("指帮VIP", "正在校验手机号码，请稍后……", LoginActivity.this);
                        //60秒倒计时的实现
                        times = 60;//60秒
                        // Cancels a countdown still running from an earlier tap. Repeated taps
                        // then restart at 60 instead of running two timers that both decrement
                        // times.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    // A fresh Message is built on each run, because a Message
                                    // handed to sendMessage belongs to the queue from then on.
                                    Message message = new Message();
                                    // Worked example: the first run fires at once and turns 60
                                    // into 59, sending what 0 with arg1 59. The sixtieth run sends
                                    // arg1 0. The sixty-first run finds times at 0, sends what 1
                                    // and cancels this task.
                                    if (times > 0) {
                                        times--;
                                        message.what = 0;
                                    } else {
                                        message.what = 1;
                                        cancel();
                                    }
                                    message.arg1 = times;
                                    mHandler.sendMessage(message);
                                } catch (Exception ex) {
                                    // The catch keeps an exception from escaping run, which would
                                    // end the Timer thread and stop all further ticks.
                                    Log.e("zbng", ex.getMessage() + "");
                                }
                            }
                        };
                        // No initial delay and a period of 1000 ms, so the button shows 59 almost
                        // immediately and then counts down once per second.
                        timer.schedule(task, 0, 1000);
                        //用于判断服务器端该用户是新用户还是老用户
                        sendPhoneCheck();
                    } else {
                        Toast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "手机号码不为空", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inputs are re-read and trimmed on every tap, and initLogin later sends exactly
                // these values.
                stringPhone = etPhone.getText().toString().trim();
                stringNickName = etNickName.getText().toString().trim();
                stringAuthcode = etAuthcode.getText().toString().trim();
                // isNew starts as false, so returning-user rules apply until a phone check
                // replies. After that it holds the server's isNew text, and any value other than
                // true or false makes this tap do nothing.
                if (isNew.equals("true")) {
                    if (stringPhone.equals("") || !Check.isMobileNO(stringPhone)) {
                        Toast.makeText(LoginActivity.this, "手机号输入有误", Toast.LENGTH_LONG).show();
                    } else {
                        // Only the length of the code is checked here, so any six characters pass.
                        if (stringAuthcode.length() != 6) {
                            Toast.makeText(LoginActivity.this, "验证码格式不正确", Toast.LENGTH_LONG).show();
                        } else {
                            if (stringNickName.equals("")) {
                                Toast.makeText(LoginActivity.this, "昵称不能为空", Toast.LENGTH_LONG).show();
                            } else {
                                if (mSex.equals("")) {
                                    Toast.makeText(LoginActivity.this, "请选择您的性别", Toast.LENGTH_LONG).show();
                                } else {
                                    // The dialog opened here is closed by initLogin's response or
                                    // error listener.
                                    TipUtil.openProgressDialog("指帮VIP", "登录中…", LoginActivity.this);
                                    initLogin();
                                }
                            }
                        }
                    }
                } else if (isNew.equals("false")) {
                    // Returning users need only a valid phone and a six-character code. Nickname
                    // and sex are still sent as they stand, possibly empty.
                    if (stringPhone.equals("") || !Check.isMobileNO(stringPhone)) {
                        Toast.makeText(LoginActivity.this, "手机号输入有误", Toast.LENGTH_LONG).show();
                    } else {
                        if (stringAuthcode.length() != 6) {
                            Toast.makeText(LoginActivity.this, "验证码格式不正确", Toast.LENGTH_LONG).show();
                        } else {
                            TipUtil.openProgressDialog("指帮VIP", "登录中…", LoginActivity.this);
                            initLogin();
                        }
                    }
                }
            }
        });
    }

    //检验时候为新用户，从服务器哪来确认信息
    private void sendPhoneCheck() {
        // Posts the phone number to Constant.URL_GETAUTHCODE. On a successful reply it reads
        // isNew, which switches the form between the new-user and returning-user fields.
        StringRequest stringRequestPhoneCheck = new StringRequest(Request.Method.POST, Constant.URL_GETAUTHCODE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //利用try,catch捕获服务器端返回的错误信息
                        try {
                            // The progress dialog opened by the code button is closed first, on
                            // both the success path and the failure path.
                            TipUtil.closeProgressDialog();
                            //以JSONTokener解析服务器返回的json格式数据
                            JSONTokener jsonTokener = new JSONTokener(response);
                            Log.e("获取验证码", response);
                            //解析json数据
                            final JSONObject res = (JSONObject) jsonTokener.nextValue();
                            String success = res.getString("success");
                            // When success is anything other than true, isNew and the form are
                            // left unchanged.
                            if (success.equals("true")) {
                                JSONObject resultValue = res.getJSONObject("resultValue");
                                isNew = resultValue.getString("isNew");
                                if (isNew.equals("true")) {
                                    llNameAndSex.setVisibility(View.VISIBLE);
                                } else {
                                    llNameAndSex.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            //弹出Toast的小窗口显示提示信息
                            TipUtil.showToast(getResources().getString(R.string.error_service), LoginActivity.this, Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), LoginActivity.this, Toast.LENGTH_LONG);
            }
        }) { //添加属性
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The number is re-read and trimmed when Volley builds the body, so it reflects
                // the field at send time.
                stringPhone = etPhone.getText().toString().trim();
                Map<String, String> map = new HashMap<String, String>();
                map.put("tel", stringPhone);
                return map;
            }
        };
        mQueue.add(stringRequestPhoneCheck);
    }

    /**
     * Posts the captured login fields to Constant.URL_LOGIN. On success it saves the profile
     * through MainActivity.mainSharedPreferences, which MainActivity.onCreate must already have
     * assigned, then opens the screen chosen by loginType.
     */
    private void initLogin() {
        StringRequest stringRequestInitLogin = new StringRequest(Request.Method.POST, Constant.URL_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            final JSONObject res = (JSONObject) jsonTokener.nextValue();
                            String success = res.getString("success");
                            if (success.equals("true")) {
                                // Each getString below throws if its key is missing, which sends
                                // the whole reply to the service-error toast. Only rongyunToken is
                                // treated as optional.
                                JSONObject resultValue = res.getJSONObject("resultValue");
                                String token = resultValue.getString("token");
                                String loginType = resultValue.getString("loginType");
                                String nickName = resultValue.getString("nickName");
                                String headImage = resultValue.getString("headImage");
                                String sex = resultValue.getString("sex");
                                String tel = resultValue.getString("tel");
                                String tenantId = resultValue.getString("tenantId");
                                String realName = resultValue.getString("realName");
                                String isShopKeeper = resultValue.getString("isShopKeeper");
                                String tenantName = resultValue.getString("tenantName");
                                // Defaults to empty text, so a missing key stores empty text;
                                // MainActivity reads that as a sign to fetch a token from the
                                // server.
                                String rongyunToken = "";
                                try {
                                    rongyunToken = resultValue.getString("rongyunToken");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                SharedPreferences.Editor editor = MainActivity.mainSharedPreferences.edit();
                                editor.putString("token", token);
                                editor.putString("nickName", nickName);
                                editor.putString("headImage", headImage);
                                editor.putString("sex", sex);
                                editor.putString("tel", tel);
                                editor.putString("loginType", loginType);
                                editor.putString("tenantId", tenantId);
                                editor.putString("realName", realName);
                                editor.putString("isShopKeeper", isShopKeeper);
                                editor.putString("tenantName", tenantName);
                                editor.putString("rongyunToken", rongyunToken);
                                // commit writes synchronously, so the values are in place before
                                // the next activity reads them.
                                editor.commit();
                                // Types 0 and 1 both go back to MainActivity with CLEAR_TOP, and
                                // its onResume forwards to the buyer or seller screen using the
                                // loginType just saved. Type 2 goes straight to
                                // InvitedToBeSellerActivity.
                                if (loginType.equals("0")) {
                                    //买家
                                    Intent intent = new Intent();
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setClass(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                } else if (loginType.equals("1")) {
                                    //商家
                                    Intent intent = new Intent();
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setClass(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                } else if (loginType.equals("2")) {
                                    //用户
                                    Intent intent = new Intent();
                                    intent.setClass(LoginActivity.this, InvitedToBeSellerActivity.class);
                                    startActivity(intent);
                                } else {
                                    TipUtil.showToast("没有loginType！！", LoginActivity.this, Toast.LENGTH_LONG);
                                }
                            } else {
                                // On failure the server's message text is shown as received; if
                                // the message key is missing, the reply falls into the catch.
                                String message = res.getString("message");
                                TipUtil.showToast(message, LoginActivity.this, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            //弹出Toast的小窗口显示提示信息
                            TipUtil.showToast(getResources().getString(R.string.error_service), LoginActivity.this, Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), LoginActivity.this, Toast.LENGTH_LONG);
            }
        }) { //添加属性
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // These values are the ones captured at the last login tap; mSex is empty if no
                // radio button was ever checked.
                Log.e("立即登录", stringPhone + stringNickName + mSex);
                map.put("tel", stringPhone);
                map.put("authcode", stringAuthcode);
                map.put("nickName", stringNickName);
                map.put("sex", mSex);
                return map;
            }
        };
        mQueue.add(stringRequestInitLogin);
    }

    //第一次点击返回后弹出“再按一次退出程序”并记录时间，两次时间间隔小于2s则退出程序，大于2s则重新弹出提示
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Worked example: the first press always shows the hint, because exitTime starts at 0. A
        // second press 1500 ms later gives a gap of 1500, which is not above 2000, so the app
        // exits. A gap of 2500 would show the hint again and restart the window.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Calls exit on the CloseTopLoginActivity singleton, then finishes this screen and
                // ends the process with System.exit.
                CloseTopLoginActivity.getInstance().exit();
                finish();
                System.exit(0);
            }
            // Returning true consumes the back key, so the default back handling never runs for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests tagged with this activity. It then cancels the timer so no
        // further ticks post to mHandler, and finally stops the queue.
        mQueue.cancelAll(this);
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(task != null){
            task = null;
        }

        mQueue.stop();
    }

    /**
     * Takes a View so it can serve as a click handler, and opens ReturnApplyActivity with
     * CLEAR_TOP.
     */
    public void ooo(View view){
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, ReturnApplyActivity.class);
        startActivity(intent);
    }
}
