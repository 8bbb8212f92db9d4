/*
 * Income and withdrawal page. Each time the screen resumes, it posts the token to the
 * account-balance URL and shows resultValue.accountBalance prefixed with the yuan sign, or toasts
 * the server's message. The header's right area opens CashManagementActivity, the record row opens
 * CashRecordActivity, and the help text opens HelpActivity with an int extra. The withdraw button
 * only shows a fixed toast and sends no request.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class WithdrawCashActivity extends BaseActivity {

    private TextView mPageTitle;
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;
    private TextView rightTextView;
    private LinearLayout rightLinLayout;
    private Button btnWithdrawals;
    private LinearLayout llCashRecord;
    private TextView tvAccountBalance;
    private TextView tvHelp;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_withdraw_cash);
        // One queue per activity instance; onDestroy stops it.
        mQueue = Volley.newRequestQueue(this);
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton)findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout)findViewById(R.id.leftLinLayout);
        rightLinLayout = (LinearLayout) findViewById(R.id.rightLinLayout);
        rightTextView = (TextView) findViewById(R.id.tv_app_top_right);
        llCashRecord = (LinearLayout)findViewById(R.id.ll_seller_activity_withdraw_cash_cash_record);
        tvAccountBalance = (TextView)findViewById(R.id.tv_seller_activity_withdraw_cash_account_balance);
        btnWithdrawals = (Button)findViewById(R.id.btn_seller_activity_withdraw_cash_cash_withdrawals);
        tvHelp = (TextView)findViewById(R.id.tv_seller_activity_withdraw_cash_help);

        mPageTitle.setText("收入提现");
        rightTextView.setText("提现管理");
        btnsys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The right side of the shared header becomes the entry point to cash management on this
        // page.
        rightLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WithdrawCashActivity.this, CashManagementActivity.class);
                startActivity(intent);
            }
        });

        llCashRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WithdrawCashActivity.this, CashRecordActivity.class);
                startActivity(intent);
            }
        });

        btnWithdrawals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes no network call; the same fixed text is shown whatever the balance is.
                TipUtil.showToast("预收邀请奖金为0",WithdrawCashActivity.this,Toast.LENGTH_LONG);
            }
        });

        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WithdrawCashActivity.this, HelpActivity.class);
                Bundle bundle = new Bundle();//用bundle对象存储数据
                // Passes the int extra flag with value 1 to HelpActivity.
                bundle.putInt("flag",1);
                intent.putExtras(bundle);//封装Bundle
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        accountBalance();
    }

    private void accountBalance() {
        String url = Constant.URL_ACCOUNT_BALANCE;
        StringRequest stringRequestBalanceStatistics = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            Log.e("预收邀请奖金", response);
                            //判断请求是否成功
                            JSONObject res = (JSONObject) jsonTokener.nextValue();
                            String message = res.getString("message");
                            String success = res.getString("success");

                            // resultValue is read only on success; if it or accountBalance is
                            // missing, a JSONException also ends in the error_service toast.
                            if (success.equals("true")) {

                                JSONObject resultValue = res.getJSONObject("resultValue");

                                String accountBalance = resultValue.getString("accountBalance");//账户余额

                                // Example: an accountBalance of "12.50" is shown as ￥12.50;
                                // getString returns numbers in their text form, so a numeric 12.5
                                // would show as ￥12.5.
                                tvAccountBalance.setText("￥"+accountBalance);


                            } else {
                                TipUtil.showToast(message, WithdrawCashActivity.this, Toast.LENGTH_LONG);
                            }

                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service), WithdrawCashActivity.this, Toast.LENGTH_LONG);
                        }
                    }

                }, new Response.ErrorListener() {

            // Called on connection failures and error HTTP statuses; the balance text is left as
            // it was.
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), WithdrawCashActivity.this, Toast.LENGTH_LONG);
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

        mQueue.add(stringRequestBalanceStatistics);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue shuts down the dispatcher threads of the queue this activity created
        // in onCreate.
        super.onDestroy();
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
