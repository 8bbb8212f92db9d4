/*
 * The activity hosts the seller's tabbed main screen: four bottom-bar layouts, each with an icon
 * and a label, decide which of four fragments is visible in the shared id_content container.
 * onCreate recovers fragments the fragment manager restored by tag, wires the tab clicks to this
 * activity, shows tab 0 and starts a version check on an activity-owned Volley queue. The version
 * response can send the user to login, show a forced or optional update dialog, or only log.
 * Request parameters and the chat token are read from the SharedPreferences held by MainActivity.
 * getRongyunToken fetches a chat token, stores it and then calls doChat, which connects to RongIM.
 * Pressing back twice within two seconds exits the process, and onDestroy cancels tagged requests
 * and stops the queue.
 */
package com.velrolor.goldenfinger.seller;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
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
import com.velrolor.goldenfinger.LoginActivity;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.util.CloseTopLoginActivity;
import com.velrolor.goldenfinger.util.TipUtil;
import com.velrolor.goldenfinger.util.VersionUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

/**
 * Implements View.OnClickListener so the activity itself receives the clicks that initEvents
 * registers on the four tab layouts.
 */
public class SellerMainActivity extends FragmentActivity implements View.OnClickListener {

    //首页
    private Fragment mFragmentHome;
    //分单
    private Fragment mFragmentWDNew;
    //消息
    private Fragment mFragmentMessage;
    //我的
    private Fragment mFragmentMe;

    /**
     * Created in onCreate and stopped in onDestroy; both network calls in this class are queued
     * here.
     */
    private RequestQueue mQueue;
    public static SharedPreferences mainSharedPreferences;

    /**
     * 显示首页的线性布局
     */
    private LinearLayout mLayoutHome;
    /**
     * 显示订单的线性布局
     */
    private LinearLayout mLayoutOrder;
    /**
     * 显示消息的线性布局
     */
    private LinearLayout mLayoutMessage;
    /**
     * 显示我的的线性布局
     */
    private LinearLayout mLayoutMe;

    /**
     * 底部图标 首页
     */
    private ImageButton mImgHome;
    /**
     * 底部图标 订单
     */
    private ImageButton mImgOrder;
    /**
     * 底部图标 消息
     */
    private ImageButton mImgMessage;
    /**
     * 底部图标 我的
     */
    private ImageButton mImgMe;

    /**
     * 底部图标 首页文字
     */
    private TextView mTextViewHome;
    /**
     * 底部图标 订单文字
     */
    private TextView mTextViewOrder;
    /**
     * 底部图标 消息文字
     */
    private TextView mTextViewMessage;
    /**
     * 底部图标 我的文字
     */
    private TextView mTextViewMe;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always count as "too long ago".
     */
    private long exitTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because every findViewById there depends
        // on it, and initEvents and setSelect then dereference those fields.
        setContentView(R.layout.seller_activity_seller_main);

        mQueue = Volley.newRequestQueue(this);

        // 界面重建时（如旋转屏幕）取回系统已恢复的fragment，不再重复添加
        FragmentManager fm = getSupportFragmentManager();
        // These tags are the same strings setSelect passes to transaction.add; a fragment that was
        // not restored leaves its field null, and setSelect then creates it on first use.
        mFragmentHome = fm.findFragmentByTag("home");
        mFragmentWDNew = fm.findFragmentByTag("wdnew");
        mFragmentMessage = fm.findFragmentByTag("message");
        mFragmentMe = fm.findFragmentByTag("me");

        // 初始化组件
        initViews();
        // 初始化事件
        initEvents();
        // 初始化选中第一个tab
        setSelect(0);
        //检测更新
        getVersion();
    }

    /**
     * Follows the same path as onClick for the order tab: clear all highlights first, then show
     * tab 1 (WithdrawCashNewFragment) and highlight it.
     */
    public void setSelectOrder() {
        resetImgs();
        // 设置tab被选中的状态
        setSelect(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences mainSharedPreferences = MainActivity.mainSharedPreferences;
    }

    /**
     * Posts the stored login token and expects JSON with success "true" and a resultValue array;
     * for each element it stores rongyunToken in MainActivity's preferences and connects through
     * doChat, so an array of two tokens connects twice and the last one stays stored.
     */
    private void getRongyunToken() {
        StringRequest stringRequestGetRongyunToken = new StringRequest(Request.Method.POST, Constant.URL_GET_RONGYUN_TOKEN, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    TipUtil.closeProgressDialog();
                    //创建JSONTokener对象
                    JSONTokener jsonTokener = new JSONTokener(result);
                    Log.e("获取融云token", "已收到响应");
                    // The cast throws ClassCastException if the body is a JSON array or a bare
                    // value; the catch below turns that into the service-error toast.
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    // getString throws when success or message is absent, so a response missing
                    // either key ends in the catch block rather than the else branch.
                    String success = res.getString("success");
                    String message = res.getString("message");
                    if (success.equals("true")) {
                        JSONArray resultValue = res.getJSONArray("resultValue");
                        for (int i = 0; i < resultValue.length(); i++) {
                            String rongyunToken = ((JSONObject) resultValue.get(i)).getString("rongyunToken");
                            SharedPreferences mainSharedPreferences = MainActivity.mainSharedPreferences;
                            SharedPreferences.Editor editor = mainSharedPreferences.edit();
                            editor.putString("rongyunToken", rongyunToken);
                            // commit writes synchronously, so the doChat call right after reads
                            // this exact token from preferences.
                            editor.commit();
                            doChat();
                        }
                    } else {//没有获取到数据
                        TipUtil.showToast(message, SellerMainActivity.this, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), SellerMainActivity.this, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), SellerMainActivity.this, Toast.LENGTH_LONG);
            }
        }
        ) {
            // Volley calls this while building the POST body; if no login token was ever stored,
            // an empty string is sent rather than skipping the request.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // 得到sharedPreferences中的token
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);

                return map;
            }
        };
        mQueue.add(stringRequestGetRongyunToken);

    }

    /**
     * Reads the token saved by getRongyunToken (empty string if none) and connects;
     * onTokenIncorrect and onError do nothing. On success it toasts the user id and registers a
     * listener that opens a private chat with the sender of each received message.
     */
    private void doChat() {
        String rongyunToken = MainActivity.mainSharedPreferences.getString("rongyunToken", "");
        RongIM.connect(rongyunToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {

            }

            @Override
            public void onSuccess(String s) {
                Toast.makeText(SellerMainActivity.this, "用户：" + s + "上线了", Toast.LENGTH_SHORT).show();
                RongIM.getInstance().getRongIMClient();
                RongIMClientWrapper.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                    @Override
                    public boolean onReceived(Message message, int i) {
                        // RongIM.getInstance() is null-checked before startPrivateChat is called
                        // on it.
                        if (RongIM.getInstance() != null)
                            RongIM.getInstance().startPrivateChat(SellerMainActivity.this, message.getSenderUserId(), "000");
                        return false;
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Double-press exit, for example with exitTime 0: a press at 10000 ms shows the toast and sets
     * exitTime to 10000; a press at 11500 (gap 1500 ≤ 2000) exits; a press at 12500 instead (gap
     * 2500) toasts again. Returning true consumes the key, so the first press does not finish the
     * activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Closes the activities registered with CloseTopLoginActivity, finishes this one,
                // then ends the whole process.
                CloseTopLoginActivity.getInstance().exit();
                finish();
                System.exit(0);
            }
            return true;
        }
        // Any other key, or back with a non-DOWN action, gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each id must exist in seller_activity_seller_main with the cast type, or the cast fails.
     */
    private void initViews() {
        mLayoutHome = (LinearLayout) findViewById(R.id.id_tab_home);
        mLayoutOrder = (LinearLayout) findViewById(R.id.id_tab_order);
        mLayoutMessage = (LinearLayout) findViewById(R.id.id_tab_message);
        mLayoutMe = (LinearLayout) findViewById(R.id.id_tab_me);

        mImgHome = (ImageButton) findViewById(R.id.id_tab_home_img);
        mImgOrder = (ImageButton) findViewById(R.id.id_tab_order_img);
        mImgMessage = (ImageButton) findViewById(R.id.id_tab_message_img);
        mImgMe = (ImageButton) findViewById(R.id.id_tab_me_img);

        mTextViewHome = (TextView) findViewById(R.id.id_tab_home_words);
        mTextViewOrder = (TextView) findViewById(R.id.id_tab_order_words);
        mTextViewMessage = (TextView) findViewById(R.id.id_tab_message_words);
        mTextViewMe = (TextView) findViewById(R.id.id_tab_me_words);
    }

    /**
     * Only the four container layouts are registered, so onClick only sees these four ids from
     * here.
     */
    private void initEvents() {
        mLayoutHome.setOnClickListener(this);
        mLayoutOrder.setOnClickListener(this);
        mLayoutMessage.setOnClickListener(this);
        mLayoutMe.setOnClickListener(this);
    }

    /**
     * 切换到指定的tab
     */
    private void setSelect(int i) {

        // 开启碎片的事务
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // 先隐藏所有的fragment
        hideFragment(transaction);
        switch (i) {
            case 0:
                if (mFragmentHome == null) {
                    mFragmentHome = new HomeFragment();
                    transaction.add(R.id.id_content, mFragmentHome, "home");
                } else {
                    transaction.show(mFragmentHome);
                }
                mImgHome.setImageResource(R.mipmap.icon_boottom_01_hover);
                mTextViewHome.setTextColor(getResources().getColor(R.color.textdefault));
                break;
            case 1:
                if (mFragmentWDNew == null) {
                    mFragmentWDNew = new WithdrawCashNewFragment();
                    transaction.add(R.id.id_content, mFragmentWDNew, "wdnew");
                } else {
                    transaction.show(mFragmentWDNew);
                }
                mImgOrder.setImageResource(R.mipmap.icon_boottom_02_hover);
                mTextViewOrder.setTextColor(getResources().getColor(R.color.textdefault));
                break;
            case 2:
                if (mFragmentMessage == null) {
                    mFragmentMessage = new MessageFragment();
                    transaction.add(R.id.id_content, mFragmentMessage, "message");
                } else {
                    transaction.show(mFragmentMessage);
                }
                mImgMessage.setImageResource(R.mipmap.icon_boottom_03_hover);
                mTextViewMessage.setTextColor(getResources().getColor(R.color.textdefault));
                break;
            case 3:
                if (mFragmentMe == null) {
                    mFragmentMe = new MeFragment();
                    transaction.add(R.id.id_content, mFragmentMe, "me");
                } else {
                    transaction.show(mFragmentMe);
                }
                mImgMe.setImageResource(R.mipmap.icon_boottom_04_hover);
                mTextViewMe.setTextColor(getResources().getColor(R.color.textdefault));
                break;
        }
        // commit is applied asynchronously and throws IllegalStateException if called after the
        // activity has saved its state.
        transaction.commit();
    }

    /**
     * 隐藏所有fragment
     */
    private void hideFragment(FragmentTransaction transaction) {
        // A null field means that tab has never been opened, so there is nothing to hide.
        if (mFragmentHome != null) {
            transaction.hide(mFragmentHome);
        }
        if (mFragmentWDNew != null) {
            transaction.hide(mFragmentWDNew);
        }
        if (mFragmentMessage != null) {
            transaction.hide(mFragmentMessage);
        }
        if (mFragmentMe != null) {
            transaction.hide(mFragmentMe);
        }

    }

    /**
     * The reset comes before setSelect because setSelect only sets the new tab's highlight and
     * never clears the old one.
     */
    @Override
    public void onClick(View v) {
        // 把所有图标恢复默认及文字为灰色
        resetImgs();
        switch (v.getId()) {
            case R.id.id_tab_home:
                setSelect(0);
                break;
            case R.id.id_tab_order:
                setSelect(1);
                break;
            case R.id.id_tab_message:
                setSelect(2);
                break;
            case R.id.id_tab_me:
                setSelect(3);
                break;
        }
    }

    /**
     * 把所有图标恢复默认及文字为灰色
     */
    private void resetImgs() {
        // Plain icons and grey text for all four tabs; setSelect then re-highlights only the
        // chosen one.
        mImgHome.setImageResource(R.mipmap.icon_boottom_01);
        mImgOrder.setImageResource(R.mipmap.icon_boottom_02);
        mImgMessage.setImageResource(R.mipmap.icon_boottom_03);
        mImgMe.setImageResource(R.mipmap.icon_boottom_04);

        mTextViewHome.setTextColor(getResources().getColor(R.color.textGrey));
        mTextViewOrder.setTextColor(getResources().getColor(R.color.textGrey));
        mTextViewMessage.setTextColor(getResources().getColor(R.color.textGrey));
        mTextViewMe.setTextColor(getResources().getColor(R.color.textGrey));
    }

    /**
     * Posts the login token with versionType "0"; a re-login response opens LoginActivity and
     * returns without finishing this activity, while a newer server version opens the forced or
     * optional update dialog.
     */
    private void getVersion() {
        StringRequest stringRequestVersion = new StringRequest(Request.Method.POST, Constant.URL_CLIENT_VERSION, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(result);
                    Log.e("获取系统版本", result);
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String message = res.getString("message");
                    String success = res.getString("success");
                    // Re-login requires all three: success "false", a message containing the
                    // re-login text, and code "5000". getString("code") throws if code is absent,
                    // so that case lands in the catch and shows the service-error toast.
                    if(success.equals("false") && message.indexOf("请重新登录") != -1){
                        String code = res.getString("code");
                        if(code != null && "5000".equals(code)){
                            TipUtil.showToast(message, SellerMainActivity.this, Toast.LENGTH_LONG);
                            Intent intent = new Intent();
                            intent.setClass(SellerMainActivity.this,LoginActivity.class);
                            SellerMainActivity.this.startActivity(intent);
                            return ;
                        }
                    }
                    // Example: server "12" with local 10 prompts an update; "10" with local 10
                    // passes both checks silently; "9" logs that the local version is newer. An
                    // unparsable versionNo stays 0 and is compared as 0.
                    if (success.equals("true")) {
                        JSONObject resultValue = res.getJSONObject("resultValue");
                        final String versionNo = resultValue.getString("versionNo");//版本号
                        final String versionDownloadUrl = resultValue.getString("versionDownloadUrl");//版本下载地址
                        String defaultUpdate = resultValue.getString("defaultUpdate");//是否强制更新
                        int localVersionCode = VersionUtils.getVersionCode(SellerMainActivity.this);
                        int intversionNo = 0;
                        try{
                            intversionNo = Integer.parseInt(versionNo);
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                        if (intversionNo > localVersionCode) { //服务器版本大于当前版本
                            // The default of 1 means an unparsable defaultUpdate, for example
                            // "abc", produces the forced dialog.
                            int intdefaultUpdate = 1;
                            try{
                                intdefaultUpdate = Integer.parseInt(defaultUpdate);
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                            // Forced case: the dialog cannot be cancelled and both buttons end the
                            // app; the confirm button first hands the download URL to an
                            // ACTION_VIEW intent.
                            if (intdefaultUpdate == 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SellerMainActivity.this);
                                builder.setTitle("提示");
                                builder.setMessage("亲~您的软件版本过低，请及时更新");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(versionDownloadUrl);
                                        intent.setData(content_url);
                                        startActivity(intent);
                                        CloseTopLoginActivity.getInstance().exit();
                                        finish();
                                        System.exit(0);
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CloseTopLoginActivity.getInstance().exit();
                                        finish();
                                        System.exit(0);
                                        dialog.dismiss();
                                    }
                                });
                                builder.setCancelable(false);
                                builder.create().show();
                            } else if (intdefaultUpdate == 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SellerMainActivity.this);
                                builder.setTitle("提示");
                                builder.setMessage("亲~已有最新版本，是否更新新版本");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(versionDownloadUrl);
                                        intent.setData(content_url);
                                        startActivity(intent);
                                        dialog.dismiss();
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
                            } else {
                                // Values other than 0 and 1 show no dialog and only log.
                                Log.e("是否强制更新", "是否强制更新取值不是0也不是1");
                            }
                        } else if(intversionNo != localVersionCode){
                            Log.e("比较版本号", "本地版本号大于服务器版本号");
                        }
                    } else {//没有获取到版本号
                        // success not "true" without the re-login pattern shows the server's
                        // message as-is.
                        TipUtil.showToast(message, SellerMainActivity.this, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    // Any parse failure (bad JSON, a missing key, a missing resultValue object)
                    // closes the progress dialog and shows the generic service error.
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), SellerMainActivity.this, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley network or HTTP failures reach here instead of onResponse.
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), SellerMainActivity.this, Toast.LENGTH_LONG);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // 得到sharedPreferences中的token
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                // versionType "0" goes to the server together with the token in the form body.
                map.put("versionType", "0");

                return map;
            }
        };
        // The tag lets onDestroy's cancelAll(this) drop this request so its dialogs are not built
        // after the activity is gone.
        stringRequestVersion.setTag(this);
        mQueue.add(stringRequestVersion);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAll(this) only matches requests tagged with this activity, which in this class is
        // the version request; stop then halts the queue's dispatchers.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
