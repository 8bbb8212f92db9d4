/*
 * Shows the paid amount for an order alongside a field for the refund reason; the order number and
 * amount come from the starting intent's "orderNo" and "amountPaid" extras. The confirm button
 * opens a dialog that cannot be cancelled, and only its positive button calls applyRefunds.
 * applyRefunds reads the reason and posts it as memo, together with the token and order number.
 * The reply is parsed with org.json: on success a short toast is shown and the screen closes,
 * otherwise the message is shown and the screen stays open.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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

public class ApplicationForRefundActivity extends BaseActivity {

    private TextView mPageTitle;
    private ImageButton btn_sys;
    private LinearLayout leftLinLayout;
    private TextView tvFinalPrice;
    private EditText etReason;
    private Button btnOk;

    private RequestQueue mQueue;
    private String memo = "";
    /**
     * Set in onCreate from the intent extra; getStringExtra returns null when the extra is absent.
     */
    private String orderNo = "";
    private String amountPaid = "";
    /**
     * Filled when the user confirms, so getParams sends the text entered at that moment.
     */
    private String reason = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_application_for_refund);

        // The queue is used by applyRefunds and stopped in onDestroy.
        mQueue=Volley.newRequestQueue(this);

        Intent intent=getIntent();
        orderNo=intent.getStringExtra("orderNo");
        amountPaid=intent.getStringExtra("amountPaid");

        mPageTitle= (TextView) findViewById(R.id.img_title);
        btn_sys=(ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout= (LinearLayout) findViewById(R.id.leftLinLayout);
        mPageTitle.setText("退款申请");
        btn_sys.setImageResource(R.mipmap.arrow);

        btnOk= (Button) findViewById(R.id.btn_buyers_activity_application_for_refund_ok);
        etReason= (EditText) findViewById(R.id.et_buyers_activity_application_for_refund_reason);
        tvFinalPrice=(TextView) findViewById(R.id.tv_buyers_activity_application_for_refund_final_price);
        // The amount is shown exactly as the extra string was passed, with no formatting.
        tvFinalPrice.setText(amountPaid);

        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every tap of the confirm button.
                android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(ApplicationForRefundActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确认申请退款？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the request is posted, so the user cannot
                        // tap the button again while it is open.
                        dialog.dismiss();
                        applyRefunds();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Because the dialog cannot be cancelled, the back key and taps outside it do not
                // close it; the user has to choose one of its two buttons.
                builder.setCancelable(false);
                builder.create().show();
            }
        });

    }
    private void applyRefunds() {
        // An empty reason is not rejected; it is sent as an empty memo.
        reason=etReason.getText().toString();

        StringRequest stringRequestApplyRefunds=new StringRequest(Request.Method.POST, Constant.URL_APPLY_REFUNDS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener=new JSONTokener(response);
                            Log.e("退款申请(等待发货)",response);
                            // If the body is not a JSON object, the cast throws; org.json's
                            // getString throws when a key is missing. Both cases go to the catch
                            // and are shown as a service error.
                            JSONObject res= (JSONObject)jsonTokener.nextValue();
                            String success=res.getString("success");
                            String message=res.getString("message");
                            // success is read as a string and compared with "true"; only then does
                            // the activity finish.
                            if(success.equals("true")){
                                TipUtil.showToast(message,ApplicationForRefundActivity.this,Toast.LENGTH_SHORT);
                                finish();
                            }else
                                TipUtil.showToast(message,ApplicationForRefundActivity.this, Toast.LENGTH_SHORT);
                        }catch (Exception e){
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service),ApplicationForRefundActivity.this,Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            // Volley network and HTTP-status failures land here; the screen stays open so the user
            // can retry.
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network),ApplicationForRefundActivity.this,Toast.LENGTH_LONG);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The token is read when the body is built; if none is stored, an empty string is
                // sent.
                String token=MainActivity.mainSharedPreferences.getString("token","");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",token);
                map.put("orderNo",orderNo);
                map.put("memo",reason);
                return map;
            }
        };
        mQueue.add(stringRequestApplyRefunds);
    }

    @Override
    protected void onDestroy() {
        // Cancels this activity's queued requests and stops the queue once the screen is
        // destroyed.
        super.onDestroy();
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
