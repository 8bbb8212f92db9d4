/*
 * Shows the seller's Alipay account details fetched from the server and offers a button to bind a
 * different account. onCreate binds the views and calls getBankInfo once. getBankInfo opens a
 * progress dialog, posts the saved token to Constant.URL_GET_BANK_INFO through a Volley queue
 * owned by this activity, and fills the text views from the JSON reply. Every response path closes
 * the dialog and then either shows the data or shows a toast. The queue is cancelled and stopped
 * in onDestroy.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Intent;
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
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

/**
 * 我的支付宝界面
 */
public class MyBankCardActivity extends BaseActivity {
    private TextView mPageTitle;
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;
    private Button btnReplacementOfBankCards;
    private TextView tvDepositUser, tvDepositBank, tvCardNo;
    /**
     * Created in onCreate before getBankInfo adds its request, and stopped in onDestroy.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_my_bank_card);
        // 获取请求队列
        mQueue = Volley.newRequestQueue(this);

        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        btnReplacementOfBankCards = (Button) findViewById(R.id.btn_activity_my_bank_card_replacement_of_bank_cards);

        tvDepositUser = (TextView) findViewById(R.id.tv_seller_activity_my_bank_card_deposit_deposit_user);
        tvDepositBank = (TextView) findViewById(R.id.tv_seller_activity_my_bank_card_bankcard_deposit_bank);
        tvCardNo = (TextView) findViewById(R.id.tv_seller_activity_my_bank_card_card_no);

        mPageTitle.setText("我的支付宝");
        btnsys.setImageResource(R.mipmap.arrow);
        //返回
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnReplacementOfBankCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyBankCardActivity.this, BoundZhiFuBaoActivity.class);
                intent.putExtra("zhifubao", "2");
                // getBankInfo runs only from onCreate, so coming back from this screen does not
                // refresh the shown account until the activity is created again.
                startActivity(intent);
            }
        });

        // 获取我的支付宝信息
        getBankInfo();
    }

    /**
     * 获取我的支付宝信息
     */
    private void getBankInfo() {
        // The dialog opened here has to be closed on every outcome; the success, JSON-error and
        // network-error paths below each call closeProgressDialog.
        TipUtil.openProgressDialog("指帮VIP","请稍后……",MyBankCardActivity.this);
        StringRequest stringRequestCashManage = new StringRequest(Request.Method.POST, Constant.URL_GET_BANK_INFO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            Log.e("获取我的银行卡信息", response);
                            // nextValue returns whatever JSON value the reply starts with; if the
                            // reply is not an object, the cast fails and the catch below reports a
                            // service error.
                            JSONObject res = (JSONObject) jsonTokener.nextValue();
                            // getString turns a JSON boolean into its text, so both true and
                            // "true" pass the check. "message" is required even on success,
                            // because a missing key throws into the catch.
                            String success = res.getString("success");
                            String message = res.getString("message");
                            if (success.equals("true")) {
                                // A missing resultValue, or a missing one of its three keys,
                                // throws JSONException; the catch then closes the dialog and
                                // reports a service error.
                                JSONObject resultValue =res.getJSONObject("resultValue");
                                String cardNo =resultValue.getString("cardNo");
                                String depositUser =resultValue.getString("depositUser");
                                String bankId =resultValue.getString("bankId");
                                tvDepositUser.setText("真实姓名："+depositUser);
                                // The account number fills both the labelled account line and the
                                // card-number view.
                                tvDepositBank.setText("支付宝账号："+cardNo);
                                tvCardNo.setText(cardNo);
                            } else {
                                // A failure reply shows the server's own message, using the long
                                // toast duration.
                                TipUtil.showToast(message, MyBankCardActivity.this,Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service), MyBankCardActivity.this,Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for transport failures and for non-success HTTP statuses; it
                // shows the network error text, not the service one.
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), MyBankCardActivity.this,Toast.LENGTH_LONG);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams runs when Volley builds the request body, so the token is read at send
                // time, and a missing token is sent as the empty string.
                String token = MainActivity.mainSharedPreferences.getString(
                        "token","");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }
        };
        mQueue.add(stringRequestCashManage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this activity, then stops the queue so it
        // dispatches nothing further.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
