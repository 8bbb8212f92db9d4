/*
 * Seller settings screen that links to help, feedback and an account-release page, shows and
 * clears the size of the cache folder, checks the app version against the server, and logs the
 * user out. onCreate binds the rows and wires their clicks, then calls getVersionShow to fill in
 * the local version name. Tapping the version row calls getVersion, which compares the server's
 * version number with the local code and can open a forced or optional update dialog. getCache
 * recomputes the cache label on every onResume and after each clear. Both version requests are
 * tagged with this activity so onDestroy can cancel them before stopping the queue. eventExit
 * disconnects the chat client, resets the shared preferences and returns to MainActivity.
 */
package com.velrolor.goldenfinger.seller;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.Activity.HelpActivity;
import com.velrolor.goldenfinger.buyers.Fragment.FeedbackFragment;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.util.CloseTopLoginActivity;
import com.velrolor.goldenfinger.util.Constant;
import com.velrolor.goldenfinger.util.FileUtil;
import com.velrolor.goldenfinger.util.TipUtil;
import com.velrolor.goldenfinger.util.VersionUtils;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity {
    // 全局volley请求队列
    private RequestQueue mQueue;

    /**
     * Left part of the header bar; clicking it finishes this screen.
     */
    private LinearLayout leftLinLayout;
    private TextView mPageTitle;
    private ImageButton btnsys;
    private LinearLayout llytFeedback;//意见反馈
    //设置:系统账号如何解除
    private LinearLayout llSolutionToTheSellerAccount;
    //设置:清除缓存
    private LinearLayout llDeleteCache;
    //设置:清除缓存大小
    private TextView tvDeleteCache;
    //设置:版本号
    private TextView tvVersionCode;

    //设置:新手帮助
    private LinearLayout llHelp;

    //设置:版本信息
    private LinearLayout llVersion;

    /**
     * Views and listeners are set up first, and getVersionShow is started last, so the version
     * label fills in asynchronously once the server replies.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_settings);

        //设置，volley请求
        mQueue = Volley.newRequestQueue(this);

        //设置
        mPageTitle = (TextView) findViewById(R.id.img_title);

        //前进图标
        btnsys = (ImageButton) findViewById(R.id.btn_sys);

        //最左边返回部分
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        //设置:系统账号如何解除
        llSolutionToTheSellerAccount = (LinearLayout) findViewById(R.id.ll_seller_activity_settings_solution_to_the_seller_account);

        //意见反馈
        llytFeedback = (LinearLayout) findViewById(R.id.llytFeedback);

        //设置:清除缓存
        llDeleteCache = (LinearLayout) findViewById(R.id.ll_seller_activity_settings_delete_cache);

        //设置:清除缓存大小
        tvDeleteCache = (TextView) findViewById(R.id.tv_seller_activity_settings_delete_cache);

        //设置:版本号
        tvVersionCode = (TextView) findViewById(R.id.tv_seller_activity_settings_version_name);

        //新手帮助
        llHelp = (LinearLayout) findViewById(R.id.llytNoviceHelp);

        //版本信息
        llVersion = (LinearLayout) findViewById(R.id.ll_seller_activity_settings_version);

        /* 初始化视觉界面，设置箭头，begin */
        mPageTitle.setText("设置");
        btnsys.setImageResource(R.mipmap.arrow);
        /* 设置箭头，end */

         /* 左上角返回按钮，begin */
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//onclick事件
                SettingsActivity.this.finish();
            }
        });
        /* 左上角返回按钮，end */

        /* 新手帮助，begin */
        llHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//onclick事件
                Intent intent = new Intent();
                intent.setClass(SettingsActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        });
        /* 新手帮助，end */

        /* 意见反馈，begin */
        llytFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//onclick事件
                Intent intent = new Intent();
                intent.setClass(SettingsActivity.this, FeedbackFragment.class);
                startActivity(intent);
            }
        });
        /* 意见反馈，end */

        /* 设置:系统账号如何解除，begin */
        llSolutionToTheSellerAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//onclick事件
                Intent intent = new Intent();
                intent.setClass(SettingsActivity.this, SolutionToTheSellerAccountActivity.class);
                startActivity(intent);
            }
        });
        /* 设置:系统账号如何解除，end */

        /* 设置:清除缓存，begin */
        llDeleteCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//onclick事件
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                builder.setMessage("是否清除缓存？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deleting before recounting makes the label show the size left after the
                        // clear; swapping these two calls would display the old size. Both run on
                        // the UI thread before dismiss, so a large folder holds the dialog open
                        // until they finish.
                        doCache();
                        getCache();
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
            }
        });
        /* 设置:清除缓存，end */

        /* 设置:版本信息，begin */
        llVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//onclick事件
                // Each tap sends a fresh version request; nothing is cached from the request made
                // when the screen opened.
                getVersion();
            }
        });
        /* 设置:版本信息，end */

        //首次打开获取版本号显示
        getVersionShow();
    }

    /**
     * 设置:版本号
     */
    private void getVersionShow() {
        // Uses the same endpoint and form fields as getVersion, but here the reply only decides
        // whether to show the local version name and never opens an update dialog.
        StringRequest stringRequestVersion = new StringRequest(Request.Method.POST, Constant.URL_CLIENT_VERSION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("获取系统版本", response);
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String message = res.getString("message");
                    // A missing resultValue or version key throws JSONException, and the outer
                    // catch turns that into the error_service toast.
                    if (res.getString("success").equals("true")) {
                        JSONObject jObj = res.getJSONObject("resultValue");
                        String versionNo = jObj.getString("versionNo");
                        String versionDownloadUrl = jObj.getString("versionDownloadUrl");
                        String defaultUpdate = jObj.getString("defaultUpdate");

                        //获取本地的版本号和版本名
                        int versionCode = VersionUtils.getVersionCode(SettingsActivity.this);
                        String versionName = VersionUtils.getVersion(SettingsActivity.this);
                        int intversionNo = 0;
                        try {
                            intversionNo = Integer.parseInt(versionNo);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // The label is set only when VersionUtils reports a non-zero local code;
                        // otherwise it keeps whatever text the layout gave it.
                        if (versionCode != 0) {
                            tvVersionCode.setText("当前版本为：" + versionName);
                        }
                    } else {
                        TipUtil.showToast(message, SettingsActivity.this, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), SettingsActivity.this, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), SettingsActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //获取token，
                // 默认值为空字符串
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                // Both version requests send the stored token, or an empty string when none is
                // saved, along with versionType "0".
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("versionType", "0");
                return map;
            }
        };
        // Tagging the request with the activity lets onDestroy drop it through cancelAll(this).
        stringRequestVersion.setTag(this);
        mQueue.add(stringRequestVersion);
    }

    /**
     * 设置:版本号
     */
    private void getVersion() {
        // Sends the same request as getVersionShow when the version row is tapped. The reply leads
        // to exactly one of: an update dialog, an up-to-date toast, or a log entry.
        StringRequest stringRequestVersion = new StringRequest(Request.Method.POST, Constant.URL_CLIENT_VERSION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("获取系统版本", response);
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String message = res.getString("message");
                    if (res.getString("success").equals("true")) {
                        JSONObject jObj = res.getJSONObject("resultValue");
                        String versionNo = jObj.getString("versionNo");
                        // Declared final so the positive-button listeners of both update dialogs
                        // can capture it and open it later.
                        final String versionDownloadUrl = jObj.getString("versionDownloadUrl");
                        String defaultUpdate = jObj.getString("defaultUpdate");

                        //获取本地的版本号和版本名
                        int versionCode = VersionUtils.getVersionCode(SettingsActivity.this);
                        //比较版本号，若版本号大于本地的版本号，可以升级
                        int intversionNo = 0;
                        try {
                            // A versionNo that is not numeric leaves intversionNo at 0. With a
                            // positive local code this is lower, so such a reply ends in the log
                            // branch instead of prompting an update.
                            intversionNo = Integer.parseInt(versionNo);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        //判断如果服务器版本号大于本地的版本号
                        if (intversionNo > versionCode) {
                            //defaultUpdate，是否强制更新
                            //defaultUpdate，有可能是null
                            int intdefaultUpdate = 1;
                            try {
                                intdefaultUpdate = Integer.parseInt(defaultUpdate);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            if (intdefaultUpdate == 1) {
                                //强制更新，升级程序的弹窗
                                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                                builder.setTitle("提示");
                                builder.setMessage("亲~您的软件版本过低，请及时更新");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        // The download link is handed to whichever installed app
                                        // handles a VIEW intent for that URI, usually a browser.
                                        Uri content_url = Uri.parse(versionDownloadUrl);
                                        intent.setData(content_url);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining a forced update ends the app: the
                                        // CloseTopLoginActivity helper is called, this screen
                                        // finishes, and System.exit(0) stops the process.
                                        CloseTopLoginActivity.getInstance().exit();
                                        SettingsActivity.this.finish();
                                        System.exit(0);
                                        dialog.dismiss();
                                    }
                                });
                                // Not cancelable, so a forced update can only be accepted or
                                // refused through the two buttons.
                                builder.setCancelable(false);
                                builder.create().show();
                            } else if (intdefaultUpdate == 0) {
                                //不强制更新，升级程序的弹窗
                                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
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
                                //强制性升级出错
                                Log.e("是否强制更新", "是否强制更新取值不是0也不是1");
                            }
                        } else if (intversionNo == versionCode) {
                            //服务器版本号等于本地的版本号，提示已经是最新的版本
                            TipUtil.showToast("您已是最新版本", SettingsActivity.this, Toast.LENGTH_SHORT);
                        } else {
                            //本地版本号大于服务器版本号
                            Log.e("比较版本号", "本地版本号大于服务器版本号");
                        }
                    } else {
                        // An unsuccessful reply shows the server's message and leaves the screen
                        // unchanged.
                        TipUtil.showToast(message, SettingsActivity.this, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    // Any exception while parsing, including a body that is not a JSON object, is
                    // reported with the error_service string rather than the network one.
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), SettingsActivity.this, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), SettingsActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //获取token，
                // 默认值为空字符串
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("versionType", "0");
                return map;
            }
        };
        stringRequestVersion.setTag(this);
        mQueue.add(stringRequestVersion);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputing here refreshes the size each time the user returns to this screen, including
        // the first time it appears.
        getCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAll(this) drops the requests tagged with this activity, so their callbacks do not
        // touch a destroyed screen. stop then halts the queue's dispatchers.
        mQueue.cancelAll(this);
        mQueue.stop();
    }

    /**
     * 删除缓存
     */
    private void doCache() {
        // Passed to deleteFolderFile as its second argument. The cache folder is then recreated
        // through createImageDir right after the deletion.
        Boolean deleteThisPath = false;
        //删除cache文件夹下的所有文件
        FileUtil.deleteFolderFile(Constant.SYSTEM_CACHE_PATH, deleteThisPath);
        //重新创建文件夹
        FileUtil.createImageDir();
    }

    /**
     * 查看缓存
     */
    private void getCache() {
        // Starting from an empty string means a failed size lookup blanks the label rather than
        // leaving a stale size on screen.
        String name = "";
        File file = new File(Constant.SYSTEM_CACHE_PATH);
        try {
            // Measures SYSTEM_CACHE_PATH, the same path doCache clears, so the label reflects
            // exactly what a clear removes.
            long size = FileUtil.getFolderSize(file);
            name = FileUtil.getFormatSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvDeleteCache.setText(name);
    }

    /**
     * Logout handler with the single View parameter a click handler needs. It disconnects the chat
     * client before touching any stored state.
     */
    public void eventExit(View view) {
        //断开融云连接，清楚本地缓存
        RongIM.getInstance().disconnect();
        //清除loginType
        SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
        // On commit, Editor.clear() is applied before the puts whatever the call order. After
        // commit, the preferences therefore hold only loginType "8"; the token and every other
        // stored key are gone, so later requests send an empty token.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("loginType", "8");
        editor.clear();
        editor.commit();
        //跳转至MainActivity
        Intent intent = new Intent();
        // CLEAR_TOP finishes the activities above an existing MainActivity in the task, so
        // pressing back does not return to this settings screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(SettingsActivity.this, MainActivity.class);
        startActivity(intent);
    }
}
