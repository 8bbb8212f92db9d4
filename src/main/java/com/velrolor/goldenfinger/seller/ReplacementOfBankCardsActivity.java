/*
 * Lets a seller submit a replacement bank card. onCreate binds the form and two click handlers.
 * The save button copies the trimmed inputs into fields and, only when the account number and its
 * confirmation are equal, calls getBankInfo. getBankInfo posts those fields, plus the stored
 * token, to the account-update endpoint through the activity's Volley queue, with a progress
 * dialog shown until a callback runs. The String fields are the state shared between the click
 * handler and getParams. onDestroy cancels and stops the queue.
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

public class ReplacementOfBankCardsActivity extends BaseActivity {
    private TextView mPageTitle;
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;
    private Button btnReplacement;
    private RequestQueue mQueue;
    /**
     * Form inputs; their trimmed text is copied into the matching String fields below on each save
     * click.
     */
    private EditText etBankname,etBankaccountnumber,etCBankaccountnumber,etProvince,etCity;
    /**
     * Snapshot of the form taken at click time; getParams reads these later, so they must be set
     * before getBankInfo runs.
     */
    private String bankname,bankaccountnumber,cbankaccountnumber,province,city;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_replacement_of_bank_cards);
        // One queue per activity instance; onDestroy stops it, so requests can only be added while
        // the activity is alive.
        mQueue = Volley.newRequestQueue(this);
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        etBankname = (EditText) findViewById(R.id.et_activity_my_bank_card_replacement_of_bankname);
        etBankaccountnumber = (EditText) findViewById(R.id.et_activity_my_bank_card_replacement_of_bankaccountnumber);
        etCBankaccountnumber = (EditText) findViewById(R.id.et_activity_my_bank_card_replacement_of_cbankaccountnumber);
        etProvince = (EditText) findViewById(R.id.et_activity_my_bank_card_replacement_of_province);
        etCity = (EditText) findViewById(R.id.et_activity_my_bank_card_replacement_of_city);
        btnReplacement = (Button) findViewById(R.id.btn_activity_my_bank_card_replacement_of_bank_cards);
        mPageTitle.setText("更换银行卡");
        btnsys.setImageResource(R.mipmap.arrow);
        // The left header area acts as a back button and only closes this screen.
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplacementOfBankCardsActivity.this.finish();
            }
        });
        btnReplacement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankname = etBankname.getText().toString().trim();
                province = etProvince.getText().toString().trim();
                city = etCity.getText().toString().trim();
                bankaccountnumber = etBankaccountnumber.getText().toString().trim();
                cbankaccountnumber = etCBankaccountnumber.getText().toString().trim();
                // Exact comparison of trimmed text, so two empty fields also match and still
                // submit, while "6222 01" and "622201" differ and only show the mismatch toast.
                if(cbankaccountnumber.equals(bankaccountnumber)){
                    getBankInfo();
                }else{
                    TipUtil.showToast("输入的两个储蓄卡号不同，请重新输入",ReplacementOfBankCardsActivity.this,Toast.LENGTH_LONG);
                }

            }
        });
    }

    private void getBankInfo(){
        // The dialog stays open until one of the callbacks below closes it.
        TipUtil.openProgressDialog("指帮VIP","请稍后……",this);
        StringRequest stringRequestCashManage = new StringRequest(Request.Method.POST,Constant.URL_UPDATE_ACCOUNT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            Log.e("获取我的银行卡信息",response);
                            // nextValue returns whatever top-level JSON value the text holds; a
                            // non-object body makes the cast throw, which falls into the catch.
                            JSONObject res = (JSONObject) jsonTokener.nextValue();
                            String success = res.getString("success");
                            String message = res.getString("message");
                            // Android's org.json getString also turns a JSON boolean into text, so
                            // both true and "true" take this branch.
                            if(success.equals("true")){
                                res.getJSONObject("resultValue").getString("cardNo");
                            }else{
                                TipUtil.showToast(message,ReplacementOfBankCardsActivity.this,Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(ReplacementOfBankCardsActivity.this.getResources().getString(R.string.error_service),ReplacementOfBankCardsActivity.this,Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley routes connection failures, timeouts and non-success HTTP statuses here.
                TipUtil.closeProgressDialog();
                TipUtil.showToast(ReplacementOfBankCardsActivity.this.getResources().getString(R.string.error_network),ReplacementOfBankCardsActivity.this,Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // Falls back to an empty string when no token is saved, and the request is still
                // sent.
                String token = MainActivity.mainSharedPreferences.getString("token","");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("bankname", bankname);
                map.put("bankaccountnumber", bankaccountnumber);
                map.put("bankprovince", province);
                map.put("bankcity", city);
                return map;
            }
        };
        mQueue.add(stringRequestCashManage);
    }
    @Override
    protected void onDestroy() {
        // cancelAll(this) drops queued requests tagged with this activity, then stop halts the
        // queue's dispatcher threads.
        super.onDestroy();
        mQueue.cancelAll(this);

        mQueue.stop();
    }
}
