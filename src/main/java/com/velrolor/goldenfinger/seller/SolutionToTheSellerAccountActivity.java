/*
 * Runs an unbind flow for the account: a button opens a dialog with a code field and a button that
 * fetches a code. Pressing that button starts a 60-second countdown and also posts the token to
 * the auth-code URL. The countdown's Timer thread sends messages to mHandler, which updates the
 * button on the UI thread. Confirm posts the token and the entered code to the unbind URL and
 * closes the dialog. When the server replies with success "true", exitApp disconnects RongIM,
 * resets the shared preferences, deletes the user's stored data and returns to MainActivity.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.buyers.sqlite.SellerMsgHelper;
import com.velrolor.goldenfinger.util.TipUtil;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class SolutionToTheSellerAccountActivity extends BaseActivity {

    private TextView mPageTitle;
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;
    private Button btnContent;
    /**
     * Both dialog views are null until the dialog is first opened, and each opening replaces them,
     * so the handler and unbundling always use the views of the newest dialog.
     */
    private EditText edVerification;
    private Button btnVerification;
    /**
     * At most one live Timer and task, since each press of the code button cancels the previous
     * timer before making a new one.
     */
    TimerTask task;
    Timer timer;
    private Handler mHandler;
    /**
     * Seconds left in the countdown; the click handler sets it and the Timer's background thread
     * decrements it.
     */
    private int times;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_solution_to_the_seller_account);
        mQueue = Volley.newRequestQueue(this);
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton)findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout)findViewById(R.id.leftLinLayout);
        btnContent = (Button)findViewById(R.id.btn_seller_activity_solution_to_the_seller_account_content);


        // Created on the main thread in onCreate, so handleMessage runs on the UI thread; the
        // TimerTask posts here because it must not touch btnVerification from its own thread.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // what 0 means still counting: arg1 holds the seconds left, and the button
                    // stays disabled while it shows them.
                    case 0:
                        btnVerification.setEnabled(false);

                        btnVerification.setText(msg.arg1 + "秒");
                        break;
                    // what 1 means the count has ended, so the button is enabled again for another
                    // request.
                    case 1:
                        btnVerification.setEnabled(true);
                        btnVerification.setText("获取");
                        break;
                    default:
                        break;
                }

                super.handleMessage(msg);
            }
        };

        mPageTitle.setText("解绑VIP账号");
        btnsys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater inflater = LayoutInflater.from(SolutionToTheSellerAccountActivity.this);
                final View layout = inflater.inflate(R.layout.seller_solution_to_the_seller_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(SolutionToTheSellerAccountActivity.this);
                // Not cancelable, so back presses and outside taps leave the dialog open and only
                // its own two buttons close it.
                builder.setCancelable(false);
                builder.setTitle("解绑验证");
                builder.setView(layout);

                // show() both builds and displays the dialog; the returned reference is what the
                // cancel and confirm buttons dismiss.
                final AlertDialog dialog = builder.show();
                Button btn_Confirm = (Button) layout.findViewById(R.id.change_pwd_confirm);
                Button btn_Cancel = (Button) layout.findViewById(R.id.change_pwd_cancel);

                edVerification = (EditText) layout.findViewById(R.id.et_seller_solution_to_the_seller_dialog_verification);
                btnVerification = (Button)layout.findViewById(R.id.btn_seller_solution_to_the_seller_dialog_verification);

                btnVerification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Resetting to 60 here makes a second press restart the count instead of
                        // continuing the old one.
                        times = 60;

                        // Cancelling the old timer stops two tasks from decrementing times at
                        // once.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                // Trace: with delay 0 and a 1000 ms period, the first run turns 60
                                // into 59. The 60th run turns 1 into 0 and shows 0 seconds. The
                                // 61st run, about 60 s after the press, finds 0, sends what 1 and
                                // cancels the timer.
                                try {
                                    Message msg = new Message();
                                    if (times > 0) {
                                        times--;
                                        msg.what = 0;
                                    } else {
                                        msg.what = 1;
                                        // Cancelling from inside the task stops later runs; this
                                        // run still sends its message.
                                        timer.cancel();
                                    }
                                    msg.arg1 = times;
                                    mHandler.sendMessage(msg);
                                }catch (Exception error){
                                    Log.e("zbng", error.getMessage() + "");
                                }

                            }
                        };
                        timer.schedule(task,0, 1000);

                        // The request goes out alongside the countdown, and the countdown keeps
                        // running whatever the request returns.
                        doVerification();
                    }
                });

                btn_Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btn_Confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog is dismissed at once without waiting for the reply; the
                        // outcome is reported only as a toast, and edVerification is read later,
                        // when Volley builds the request body.
                        unbundling();

                        dialog.dismiss();
                    }
                });

            }
        });
    }

    /**
     * Posts only the token. The reply must be a JSON object with string fields success and
     * message; the message is shown briefly on "true" and for longer otherwise.
     */
    private void doVerification() {
        String url = Constant.URL_GET_BUNDLING_AUTH_CODE;
        StringRequest stringRequestGetUnbundlingAuthCode = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            Log.e("解绑获取验证码", response);

                            // A reply that is not a JSON object, or one missing success or
                            // message, throws here and lands in the catch, which shows the
                            // error_service string.
                            JSONObject res = (JSONObject) jsonTokener.nextValue();
                            String success = res.getString("success");
                            String message = res.getString("message");

                            if (success.equals("true")) {
                                TipUtil.showToast(message, SolutionToTheSellerAccountActivity.this, Toast.LENGTH_SHORT);

                            } else {
                                TipUtil.showToast(message, SolutionToTheSellerAccountActivity.this, Toast.LENGTH_LONG);
                            }

                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service), SolutionToTheSellerAccountActivity.this, Toast.LENGTH_LONG);
                        }
                    }

                }, new Response.ErrorListener() {
            // Called on connection failures and error HTTP statuses; it shows the error_network
            // string instead.
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), SolutionToTheSellerAccountActivity.this, Toast.LENGTH_LONG);
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences mainSharedPreferences = MainActivity.mainSharedPreferences;
                String token = mainSharedPreferences.getString("token", "");

                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);

                return map;
            }
        };

        mQueue.add(stringRequestGetUnbundlingAuthCode);
    }

    /**
     * Follows the same request and reply handling as doVerification, but also sends the entered
     * code and leaves the app through exitApp on success.
     */
    private void unbundling() {
        String url = Constant.URL_UNBUNDLING;
        StringRequest stringRequestGetUnbundlingAuthCode = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            Log.e("VIP解绑", response);

                            JSONObject res = (JSONObject) jsonTokener.nextValue();
                            String success = res.getString("success");
                            String message = res.getString("message");

                            if (success.equals("true")) {
                                TipUtil.showToast(message, SolutionToTheSellerAccountActivity.this, Toast.LENGTH_SHORT);
                                exitApp();

                            } else {
                                TipUtil.showToast(message, SolutionToTheSellerAccountActivity.this, Toast.LENGTH_LONG);
                            }

                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service), SolutionToTheSellerAccountActivity.this, Toast.LENGTH_LONG);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), SolutionToTheSellerAccountActivity.this, Toast.LENGTH_LONG);
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences mainSharedPreferences = MainActivity.mainSharedPreferences;
                String token = mainSharedPreferences.getString("token", "");
                // The code is trimmed; an empty field is still sent, and the server's message
                // reports the result.
                String authCode = edVerification.getText().toString().trim();

                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("authCode", authCode);

                return map;
            }
        };

        mQueue.add(stringRequestGetUnbundlingAuthCode);
    }

    /**
     * Cancelling the timer stops further messages to mHandler after the activity is gone, and
     * stopping the queue halts the dispatchers of this activity's own Volley queue.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        mQueue.stop();
    }

    /**
     * Order matters here: userId is read before the preferences are wiped, because it is needed
     * afterwards to delete that user's data.
     */
    private void exitApp() {
        RongIM.getInstance().disconnect();


        //退出时删除当前登录类型为：VIP
        SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
        String userId = sharedPreferences.getString("userId", "");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("loginType", "8");
        // Under the Editor contract, clear is applied before the puts when changes are committed,
        // so the file ends up holding only loginType "8"; commit writes synchronously.
        editor.clear();
        editor.commit();

        SellerMsgHelper mSellerMsgHelper = new SellerMsgHelper(act);
        mSellerMsgHelper.delete(userId);

        Intent intent = new Intent();
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it, this
        // one included, are finished and it comes to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(SolutionToTheSellerAccountActivity.this, MainActivity.class);
        startActivity(intent);
    }
}
