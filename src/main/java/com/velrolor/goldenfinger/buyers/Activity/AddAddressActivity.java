/*
 * Collects a consignee, phone number, zip code, area, street address and a default flag. When the
 * header's right-hand save text is tapped, it checks the fields in order and stops at the first
 * failure with a toast. If every check passes, getReceiverAdd posts the fields with the stored
 * token through the activity's Volley queue. A success reply shows the server message and closes
 * the screen; any other reply only shows the message. The queue is created in initViews and
 * cancelled and stopped in onDestroy.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.adapter.HarvestAddressAdapter;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.buyers.model.ReceiverAddEntity;
import com.velrolor.goldenfinger.util.Check;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.HashMap;
import java.util.Map;
import com.velrolor.goldenfinger.util.Constant;

public class AddAddressActivity extends BaseActivity {
    private Handler mHandler;
    private RequestQueue mQueue;
    private HarvestAddressAdapter adapter;
    private TextView img_title;
    private ImageButton btn_sys;
    private LinearLayout leftLinLayout;
    private TextView tvLeft;
    private TextView tvRight;
    private EditText edtConsignee;
    private EditText edtPhone;
    private EditText edtZipCode;
    private EditText edtAreaName;
    private EditText edtAddress;
    private CheckBox cbxIsDefault;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_add_address);
        // initViews runs after setContentView so the findViewById lookups find the inflated views.
        initViews();
    }

    private void initViews() {
        // The queue is created here, before any save tap can call getReceiverAdd, which needs it.
        mQueue = Volley.newRequestQueue(act);
        img_title= (TextView) findViewById(R.id.img_title);
        btn_sys=(ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout= (LinearLayout) findViewById(R.id.leftLinLayout);
        tvRight=(TextView) findViewById(R.id.tv_app_top_right);
        edtConsignee=(EditText) findViewById(R.id.edtConsignee);
        edtPhone=(EditText) findViewById(R.id.edtPhone);
        edtZipCode=(EditText) findViewById(R.id.edtZipCode);
        edtAreaName=(EditText) findViewById(R.id.edtAreaName);
        edtAddress=(EditText) findViewById(R.id.edtAddress);
        cbxIsDefault=(CheckBox) findViewById(R.id.cbxIsDefault);
        img_title.setText("添加收货地址\u05b7");
        tvRight.setText("保存");
        btn_sys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run top to bottom and only the first failure is reported; for
                // example, an empty consignee together with a malformed phone shows only the
                // consignee message. The phone is checked for emptiness first and then for format
                // with Check.isMobileNO.
                if(TipUtil.isEmpty(edtConsignee.getText().toString())){
                    TipUtil.showToast("收件人不能为空",act);
                }else if(TipUtil.isEmpty(edtPhone.getText().toString())){
                    TipUtil.showToast("手机号码不能为空",act);
                }else if(!Check.isMobileNO(edtPhone.getText().toString())){
                    Toast.makeText(act, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
                }else if(TipUtil.isEmpty(edtZipCode.getText().toString())){
                    TipUtil.showToast("邮政编码不能为空",act);
                }else if(TipUtil.isEmpty(edtAreaName.getText().toString())){
                    TipUtil.showToast("所在地区不能为空",act);
                }else if(TipUtil.isEmpty(edtAddress.getText().toString())){
                    TipUtil.showToast("详细地址不能为空",act);
                }else{
                    // Reached only when every text field is non-empty and the phone passes the
                    // format check.
                    getReceiverAdd();
                }
            }
        });
    }

    /**
     * 保存地址
     */
    private void getReceiverAdd(){
        StringRequest stringRequestInitLogin = new StringRequest(
                Request.Method.POST,
                Constant.URL_RECEIVERADD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            TipUtil.log(response);
                            TipUtil.closeProgressDialog();
                            ReceiverAddEntity receiverAddEntity= JSON.parseObject(response, ReceiverAddEntity.class);
                            // success is compared as the string "true"; any parse or read
                            // exception goes to the catch, which logs it and shows a service
                            // error.
                            if(receiverAddEntity.getSuccess().equals("true")){
                                TipUtil.showToast(receiverAddEntity.getMessage(), act, Toast.LENGTH_LONG);
                                // The screen closes only after the server confirms, so on a
                                // failure reply the form stays filled in for a retry.
                                finish();
                            }else{
                                TipUtil.showToast(receiverAddEntity.getMessage(), act, Toast.LENGTH_LONG);
                            }

                        }catch (Exception ex){
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service), act, Toast.LENGTH_LONG);
                            TipUtil.log(ex + "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TipUtil.closeProgressDialog();
                        // Volley sends network and HTTP-status failures here, and the form stays
                        // open.
                        TipUtil.showToast(getResources().getString(R.string.error_network), act, Toast.LENGTH_LONG);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // getParams runs when Volley builds the body, so the field values are read at send
                // time rather than when the save button was tapped.
                SharedPreferences shared = MainActivity.mainSharedPreferences;
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", shared.getString("token", ""));
                map.put("consignee", edtConsignee.getText().toString());
                map.put("phone", edtPhone.getText().toString());
                map.put("consignee", edtConsignee.getText().toString());
                map.put("zipCode", edtZipCode.getText().toString());
                map.put("areaName", edtAreaName.getText().toString());
                map.put("address", edtAddress.getText().toString());
                int defaultValue;
                // The checkbox becomes "1" when checked and "0" otherwise; a checked box sends
                // isDefault=1.
                if(cbxIsDefault.isChecked())
                    defaultValue=1;
                else
                    defaultValue=0;
                map.put("isDefault", defaultValue + "");

                return map;
            }
        };
        mQueue.add(stringRequestInitLogin);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this activity's requests and stops the queue, which was created in initViews.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
