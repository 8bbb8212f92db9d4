/*
 * Lets the buyer enter the carrier and tracking number for a return and submit them. The return id
 * and order number arrive as intent extras. The submit button checks that both fields are
 * non-blank before submitShipping posts them with the stored token. On a successful reply the
 * screen moves to ReturnInformationActivity with CLEAR_TOP and passes the order number on. Each
 * outcome closes the progress dialog that was opened before the request.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.Intent;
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

public class WriteLogisticsActivity extends BaseActivity{

    private ImageButton btnsys;
    private TextView mPageTitle;
    private LinearLayout leftLinLayout;
    private EditText etShippingCompany;
    private EditText etTrackingNo;
    private Button btnBottom1;
    private RequestQueue mQueue;

    /**
     * From the "returnsId" extra; sent to the server to name the return being updated.
     */
    private String returnsId;
    /**
     * From the "orderNo" extra. It is not sent to the server; it is only forwarded to
     * ReturnInformationActivity after a successful reply.
     */
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_write_logistics);

        mQueue = Volley.newRequestQueue(this);
        Intent intent = getIntent();
        returnsId = intent.getStringExtra("returnsId");
        orderNo = intent.getStringExtra("orderNo");

        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        etShippingCompany = (EditText) findViewById(R.id.et_buyers_activity_write_logistics_shippingCompany);
        etTrackingNo = (EditText) findViewById(R.id.et_buyers_activity_write_logistics_trackingNo);

        mPageTitle.setText("填写物流信息");
        btnsys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnBottom1 = (Button) findViewById(R.id.btn_buyers_activity_write_logistics_btn1);
        btnBottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shippingCompany = etShippingCompany.getText().toString().trim();
                String trackingNo = etTrackingNo.getText().toString().trim();
                // Both fields are trimmed first, so whitespace-only input such as "   " becomes ""
                // and is rejected. The company is checked first, so when both are blank only the
                // company message shows.
                if (shippingCompany.equals("")){
                    TipUtil.showToast("物流公司不能为空", WriteLogisticsActivity.this, Toast.LENGTH_LONG);
                }else if (trackingNo.equals("")){
                    TipUtil.showToast("物流单号不能为空", WriteLogisticsActivity.this, Toast.LENGTH_LONG);
                }else {
                    submitShipping();
                }
            }
        });
    }

    private void submitShipping(){
        // Opened before the request is queued. Each of the three exits below closes it: success,
        // parse failure and network error.
        TipUtil.openProgressDialog("指帮VIP","填写物流",WriteLogisticsActivity.this);
        final String path = Constant.URL_RUBMIT_SHIPPING;
        StringRequest stringRequestApplyReturns = new StringRequest(Request.Method.POST, path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener=new JSONTokener(response);
                            Log.e("填写物流", response);
                            JSONObject res= (JSONObject)jsonTokener.nextValue();
                            String success = res.getString("success");
                            String message = res.getString("message");
                            // getString turns a boolean true into "true", so a reply of
                            // {"success":true} takes this branch; anything else shows the server's
                            // message and stays on this screen.
                            if (success.equals("true")){
                                TipUtil.showToast(message, WriteLogisticsActivity.this, Toast.LENGTH_LONG);

                                Intent intent = new Intent();
                                intent.setClass(WriteLogisticsActivity.this, ReturnInformationActivity.class);
                                // If ReturnInformationActivity is already in the back stack, the
                                // activities above it, this one included, are finished and it
                                // comes to the top. Otherwise a new instance starts on top of this
                                // one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("orderNo", orderNo);
                                startActivity(intent);
                            }else{
                                TipUtil.showToast(message, WriteLogisticsActivity.this, Toast.LENGTH_LONG);
                            }
                        }catch (Exception e){
                            // Reached when the reply is not a JSON object or lacks "success" or
                            // "message".
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service), WriteLogisticsActivity.this, Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and non-2xx statuses come here instead of onResponse.
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), WriteLogisticsActivity.this, Toast.LENGTH_LONG);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The fields are read again when Volley builds the body rather than reused from
                // the click handler, so the values sent are whatever the fields hold at that
                // moment.
                String shippingCompany = etShippingCompany.getText().toString().trim();
                String trackingNo = etTrackingNo.getText().toString().trim();
                // Falls back to an empty string when no token is stored.
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("returnsId", returnsId);
                map.put("shippingCompany", shippingCompany);
                map.put("trackingNo", trackingNo);
                return map;
            }
        };

        mQueue.add(stringRequestApplyReturns);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Halts the dispatchers of the queue created in onCreate.
        mQueue.stop();
    }
}
