/*
 * Collects a name, ID card number, bank name, account number, province and city, and posts them
 * with the stored login token to the bank-card binding address through Volley. The left bar area
 * closes the screen. The OK button queues the request, whose getParams reads the fields again at
 * send time, and the reply's message is shown as a toast whatever its success flag.
 */
package com.velrolor.goldenfinger.seller;

import android.os.Bundle;
import android.util.Log;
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
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class BoundBankCardActivity extends BaseActivity {


    private TextView mPageTitle;
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;

    private Button btnOK;

    private EditText etName,etIdCard,etBankName,etBankAccountNumber,etBankProvince,etBankCity;

    //Volley请求队列
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_bound_bank_card);

        // Each instance of this screen gets its own queue, which onDestroy cancels and stops.
        mQueue = Volley.newRequestQueue(this);

        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton)findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        btnOK = (Button) findViewById(R.id.btn_activity_my_bank_card_replacement_of_bank_cards);

       etName = (EditText)findViewById(R.id.seller_activity_bound_bank_card_name);
        etIdCard = (EditText)findViewById(R.id.seller_activity_bound_bank_card_idcard);
        etBankName = (EditText)findViewById(R.id.seller_activity_bound_bank_card_bankname);
        etBankAccountNumber = (EditText)findViewById(R.id.seller_activity_bound_bank_card_bankaccountnumber);
        etBankProvince = (EditText)findViewById(R.id.seller_activity_bound_bank_card_bankprovince);
        etBankCity = (EditText)findViewById(R.id.seller_activity_bound_bank_card_bankcity);

        String name = etName.getText().toString().trim();
        String idcard = etIdCard.getText().toString().trim();
        String bankname = etBankName.getText().toString().trim();
        String bankaccountnumber = etBankAccountNumber.getText().toString().trim();
        String bankprovince = etBankProvince.getText().toString().trim();
        String bankcity = etBankCity.getText().toString().trim();

        Log.e("string",name+idcard+bankname+bankaccountnumber+bankprovince+bankcity);

        mPageTitle.setText("绑定银行卡");
        btnsys.setImageResource(R.mipmap.arrow);

        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each tap queues a new request. Fields are not checked here, so empty ones are sent as
        // empty strings.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boundBankCard();
            }
        });
    }

    //绑定银行卡
    private void boundBankCard(){

        // Posts to Constant.URL_BOUND_BANK_CARD and expects a JSON object reply with success and
        // message keys.
        StringRequest stringBoundBankCard = new StringRequest(Request.Method.POST, Constant.URL_BOUND_BANK_CARD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The dialog is closed before parsing, so its state is settled even if
                            // reading the JSON throws.
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            Log.e("绑定银行卡",response);
                            JSONObject res = (JSONObject)jsonTokener.nextValue();
                            String success = res.getString("success");
                            String message = res.getString("message");
                            // Both outcomes show the server's message in a long toast, and the
                            // screen stays open either way so the user can correct the form and
                            // send again.
                            if (success.equals("true")) {
                                TipUtil.showToast(message, BoundBankCardActivity.this,Toast.LENGTH_LONG);
                            }else {
                                TipUtil.showToast(message, BoundBankCardActivity.this,Toast.LENGTH_LONG);
                            }
                        }catch (Exception e){
                            // A body that is not a JSON object, or one missing the success or
                            // message key, ends up here and shows a generic connection error.
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast("连接服务时发生错误，请重试！！", BoundBankCardActivity.this,Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                // Volley calls this for transport failures and error HTTP statuses; no body is
                // parsed.
                TipUtil.showToast("网络连接失败，请稍后重试！", BoundBankCardActivity.this,Toast.LENGTH_LONG);
            }
        }) {
            // Read when Volley builds the body, so the current text of each field is sent, trimmed
            // of spaces at both ends; a missing token is sent as an empty string.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                String name = etName.getText().toString().trim();
                String idcard = etIdCard.getText().toString().trim();
                String bankname = etBankName.getText().toString().trim();
                String bankaccountnumber = etBankAccountNumber.getText().toString().trim();
                String bankprovince = etBankProvince.getText().toString().trim();
                String bankcity = etBankCity.getText().toString().trim();

                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("name", name);
                map.put("idcard", idcard);
                map.put("bankname", bankname);
                map.put("bankaccountnumber", bankaccountnumber);
                map.put("bankprovince", bankprovince);
                map.put("bankcity", bankcity);
                return map;
            }
        };
        mQueue.add(stringBoundBankCard);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.cancelAll(this);
        // stop halts the dispatchers of the queue made in onCreate, which belongs to this screen
        // only.
        mQueue.stop();
    }
}
