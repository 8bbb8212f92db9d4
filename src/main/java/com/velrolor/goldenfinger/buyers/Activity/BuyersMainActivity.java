/*
 * Hosts the buyer's main screen, where four bottom tabs switch among four fragments that share one
 * container. Each switch runs a single transaction that hides every existing fragment and then
 * adds or shows the selected one, and the selected tab's icon and label are highlighted. onCreate
 * wires the views, recovers any fragments the system restored by tag, opens the first tab and
 * posts a version check. The version check, and a separate chat-token request, go through a Volley
 * queue that the activity owns and stops on destroy. The version response can raise a forced or
 * optional update dialog, and a double back press exits the app.
 */
package com.velrolor.goldenfinger.buyers.Activity;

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
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.Fragment.BuyersOrderFragment;
import com.velrolor.goldenfinger.buyers.Fragment.MineFragment;
import com.velrolor.goldenfinger.buyers.Fragment.NewPurchaseFragment;
import com.velrolor.goldenfinger.seller.MessageFragment;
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
 * 采购商主界面
 */

public class BuyersMainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Tab containers; their clicks all arrive at onClick, which tells them apart by view id.
     */
    private LinearLayout mLayoutHome,mLayoutOrder,mLayoutMessage,mLayoutMe;
    private ImageButton mImgHome,mImgOrder,mImgMessage,mImgMe;
    /**
     * Each fragment stays null until its tab is first selected or the system restores it by tag,
     * and hideFragment skips the null ones.
     */
    private Fragment mFragmentHome,mFragmentOrder,mFragmentMessage,mFragmentMe;
    private TextView mTextViewHome,mTextViewOrder,mTextViewMessage,mTextViewMe;
    public static SharedPreferences mainSharedPreferences;
    //退出时间
    private long exitTime = 0;
    /**
     * One queue per activity instance; requests tagged with this activity can be cancelled as a
     * group in onDestroy.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_buyers_main);
        // The queue must exist before getVersion runs further down in onCreate.
        mQueue = Volley.newRequestQueue(this);
        initViews();
        initEvents();
        //重建时找回已恢复的fragment，避免重复添加
        FragmentManager fm = getSupportFragmentManager();
        mFragmentHome = fm.findFragmentByTag("home");
        mFragmentOrder = fm.findFragmentByTag("order");
        mFragmentMessage = fm.findFragmentByTag("message");
        mFragmentMe = fm.findFragmentByTag("me");
        // Runs after the tag lookup, so a restored home fragment is shown rather than added a
        // second time; the other tabs keep the icons the layout gives them, because resetImgs is
        // not called here.
        setSelect(0);
        getVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences mainSharedPreferences = MainActivity.mainSharedPreferences;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAll(this) drops only requests tagged with this activity, such as the version
        // check; stop then halts the queue's dispatch threads.
        mQueue.cancelAll(this);
        mQueue.stop();
    }

    /*
     * 获取融云token
     */
    private void getRongyunToken() {
        // 获取融云token
        StringRequest stringRequestGetRongyunToken = new StringRequest(Request.Method.POST, Constant.URL_GET_RONGYUN_TOKEN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(response);
                    // Expects a JSON object at the top level; any other value makes the cast
                    // throw, and the catch below turns that into the service-error toast.
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String success = res.getString("success");
                    String message = res.getString("message");
                    // "success" is compared as a string, so only the exact text "true" counts as
                    // success.
                    if (success.equals("true")){
                        JSONArray resultValue = res.getJSONArray("resultValue");
                        // Every element writes to the same key, so the last one wins; with two
                        // entries, the second token is the one left stored.
                        for (int i = 0; i < resultValue.length(); i++) {
                            JSONObject object = (JSONObject) resultValue.get(i);
                            String rongyunToken = object.getString("rongyunToken");
                            SharedPreferences.Editor editor = MainActivity.mainSharedPreferences.edit();
                            editor.putString("rongyunToken",rongyunToken);
                            // commit writes synchronously, so the token can be read back as soon
                            // as this returns.
                            editor.commit();
                        }
                    }else {
                        TipUtil.showToast(message,BuyersMainActivity.this, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    // Any missing key or parse failure ends here, closing the progress dialog and
                    // showing the generic service error.
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service),BuyersMainActivity.this, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network),BuyersMainActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //  参数
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                return map;
            }
        };
        mQueue.add(stringRequestGetRongyunToken);
    }

    private void doChat() {
        // Reads the token stored by getRongyunToken, which is empty if that request has not yet
        // succeeded.
        String rongyunToken = MainActivity.mainSharedPreferences.getString("rongyunToken", "");
        RongIM.connect(rongyunToken, new RongIMClient.ConnectCallback() {
            /**
             * Token 错误
             */
            @Override
            public void onTokenIncorrect() {
            }
            /**
             * 连接融云成功
             *
             * @param s 当前 token 对应的用户 id
             */
            @Override
            public void onSuccess(String s) {
                // On success the callback gets the user id for the token, which is shown in a
                // short toast.
                Toast.makeText(BuyersMainActivity.this, "用户：" + s+"上线了", Toast.LENGTH_SHORT).show();

                RongIM.getInstance().getRongIMClient();
                // Registers the receive listener only after the connection succeeds; it returns
                // false for every message.
                RongIMClientWrapper.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                    @Override
                    public boolean onReceived(Message message, int i) {
                        if (RongIM.getInstance()!=null){
                        }
                        return false;
                    }
                });
            }
            /**
             * 连接融云失败
             *
             * @param errorCode 错误码
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * 按两次退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        //判断用户是不是点击了返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 判断两次点击事件时间间隔
            if (System.currentTimeMillis() - exitTime > 2 * 1000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                // 更新exitTime
                exitTime = System.currentTimeMillis();
            } else {
                // 退出app
                CloseTopLoginActivity.getInstance().exit();
                finish();
                System.exit(0);
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        // These ids must exist in buyers_activity_buyers_main, or the casts and later calls fail.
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
     * 事件选择
     */
    private void initEvents(){
        // All four tabs share this activity's onClick, so adding a tab needs a matching case
        // there.
        mLayoutHome.setOnClickListener(this);
        mLayoutOrder.setOnClickListener(this);
        mLayoutMessage.setOnClickListener(this);
        mLayoutMe.setOnClickListener(this);
    }

    /**
     * 设置点谁跳转到谁
     * @param i
     */
    private void setSelect(int i){
        // Builds a new transaction on each call; hiding everything first leaves only the selected
        // fragment visible once it commits.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(transaction);
        switch (i){
            case 0:
                // The fragment is created lazily on its first selection, with a tag that matches
                // the lookup in onCreate, so a rebuilt activity finds it again.
                if(mFragmentHome == null){
                    mFragmentHome = new NewPurchaseFragment();
                    transaction.add(R.id.id_content,mFragmentHome,"home");
                }else{
                    transaction.show(mFragmentHome);
                }
                // Highlights only the selected tab; the other tabs are greyed by resetImgs, which
                // onClick calls before this.
                mImgHome.setImageResource(R.mipmap.icon_boottom_05_hover);
                mTextViewHome.setTextColor(this.getResources().getColor(R.color.textdefault));
                break;
            case 1:
                if(mFragmentOrder == null){
                    mFragmentOrder = new BuyersOrderFragment();
                    transaction.add(R.id.id_content,mFragmentOrder,"order");
                }else{
                    transaction.show(mFragmentOrder);
                }
                mImgOrder.setImageResource(R.mipmap.icon_boottom_02_hover);
                mTextViewOrder.setTextColor(this.getResources().getColor(R.color.textdefault));
                break;
            case 2:
                if(mFragmentMessage == null){
                    mFragmentMessage = new MessageFragment();
                    transaction.add(R.id.id_content,mFragmentMessage,"message");
                }else{
                    transaction.show(mFragmentMessage);
                }
                mImgMessage.setImageResource(R.mipmap.icon_boottom_03_hover);
                mTextViewMessage.setTextColor(this.getResources().getColor(R.color.textdefault));
                break;
            case 3:
                if(mFragmentMe == null){
                    mFragmentMe = new MineFragment();
                    transaction.add(R.id.id_content,mFragmentMe,"me");
                }else{
                    transaction.show(mFragmentMe);
                }
                mImgMe.setImageResource(R.mipmap.icon_boottom_04_hover);
                mTextViewMe.setTextColor(this.getResources().getColor(R.color.textdefault));
                break;
        }
        // commit schedules the transaction on the main thread rather than running it at once.
        transaction.commit();
    }

    /**
     * 隐藏所有的fragment
     * @param transaction
     */
    private void hideFragment(FragmentTransaction transaction) {
        // The fragment about to be selected is hidden here too, but the show that setSelect adds
        // later in the same transaction leaves it visible.
        if(mFragmentHome !=null){
            transaction.hide(mFragmentHome);
        }if(mFragmentOrder !=null){
            transaction.hide(mFragmentOrder);
        }if(mFragmentMessage !=null){
            transaction.hide(mFragmentMessage);
        }if(mFragmentMe !=null){
            transaction.hide(mFragmentMe);
        }
    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Greys every tab first so that exactly one is highlighted after setSelect.
        resetImgs();
        // Only the four tab layouts have this listener, so one of the cases always matches.
        switch (v.getId()){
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
     * 重置图片
     */
    private void resetImgs(){
        // The plain icon variants; setSelect switches the chosen tab to its "_hover" variant.
        mImgHome.setImageResource(R.mipmap.icon_boottom_05);
        mImgOrder.setImageResource(R.mipmap.icon_boottom_02);
        mImgMessage.setImageResource(R.mipmap.icon_boottom_03);
        mImgMe.setImageResource(R.mipmap.icon_boottom_04);
        mTextViewHome.setTextColor(this.getResources().getColor(R.color.textGrey));
        mTextViewOrder.setTextColor(this.getResources().getColor(R.color.textGrey));
        mTextViewMessage.setTextColor(this.getResources().getColor(R.color.textGrey));
        mTextViewMe.setTextColor(this.getResources().getColor(R.color.textGrey));

    }

    /**
     * POSTs the login token with a version type, then compares the server's version number to the
     * installed version code to decide whether to prompt for an update.
     */
    private void getVersion(){
        // 获取版本
        StringRequest stringRequestVersion = new StringRequest(Request.Method.POST, Constant.URL_CLIENT_VERSION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("获取系统版本",response);
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String message = res.getString("message");
                    String success = res.getString("success");
                    if (success.equals("true")) {
                        // Here "resultValue" is read as a single object, while the token response
                        // reads it as an array.
                        JSONObject resultValue = res.getJSONObject("resultValue");
                        final String versionNo = resultValue.getString("versionNo");
                        final String versionDownloadUrl = resultValue.getString("versionDownloadUrl");
                        String defaultUpdate = resultValue.getString("defaultUpdate");
                        int versionCode = VersionUtils.getVersionCode(BuyersMainActivity.this);
                        // Stays 0 when versionNo is not an integer, so a value like "abc" never
                        // exceeds a positive local code and no prompt appears.
                        int intversionNo = 0;
                        try {
                            intversionNo = Integer.parseInt(versionNo);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Example: a server value of "12" against a local code of 10 prompts; "10"
                        // against 10 matches neither branch and does nothing.
                        if (intversionNo>versionCode){
                            //比较本地版本号和服务器版本号,本地版本号小于服务器版本号提示是否更新
                            //本地版本号是versionCode
                            int intdefaultUpdate=1;
                            try {
                                intdefaultUpdate = Integer.parseInt(defaultUpdate);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            //defaultUpdate等于1（强制更新）
                            if (intdefaultUpdate==1){
                                final AlertDialog.Builder builder = new AlertDialog.Builder(BuyersMainActivity.this);
                                builder.setTitle("提示");
                                builder.setMessage("亲~您的软件版本过低，请及时更新");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //强制更新
                                        Intent intent = new Intent();
                                        //跳转浏览器
                                        intent.setAction("android.intent.action.VIEW");
                                        // 设置跳转链接
                                        Uri content_url = Uri.parse(versionDownloadUrl);
                                        intent.setData(content_url);
                                        startActivity(intent);
                                        //强退app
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
                                // Blocks the back key and outside touches, so only the two buttons
                                // can close the dialog.
                                builder.setCancelable(false);
                                builder.create().show();
                            }else if (intdefaultUpdate==0){
                                //弹出提示更新的对话框提示更新（确定：跳转链接更新
                                //取消：什么都不做（退出对话框））
                                final AlertDialog.Builder builder = new AlertDialog.Builder(BuyersMainActivity.this);
                                builder.setTitle("提示");
                                builder.setMessage("亲~已有最新版本，是否更新新版本");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        //跳转浏览器
                                        intent.setAction("android.intent.action.VIEW");
                                        // 设置跳转链接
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
                            }else {
                                //提示是否强制更新取值不是0也不是1
                                Log.e("是否强制更新","是否强制更新取值不是0也不是1");
                            }
                        }else if (intversionNo<versionCode){
                            //本地版本号大于服务器版本号
                            Log.e("比较版本号","本地版本号大于服务器版本号");
                        }
                    }else {
                        TipUtil.showToast(message,BuyersMainActivity.this, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service),BuyersMainActivity.this, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network),BuyersMainActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<>();
                //token
                map.put("token", token);
                //版本类型
                map.put("versionType", "0");
                return map;
            }
        };
        // Tagged so that cancelAll(this) in onDestroy can drop it if it is still pending.
        stringRequestVersion.setTag(this);
        mQueue.add(stringRequestVersion);
    }
    }
