/*
 * Shows the state of a return for one order. Each time the screen resumes, it posts the token and
 * order number to the returns-detail endpoint and fills the address, contact, reason, amount and
 * shop fields from the reply. An empty trackingNo in the reply selects the first-step block and
 * shows the logistics button; any other value shows the second-step block and hides the button.
 * The reply's returnsId is kept so the logistics button can pass it, with the order number, to
 * WriteLogisticsActivity.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
 * 退货信息
 */
public class ReturnInformationActivity extends BaseActivity {
    /**
     * Queue used by returnsDetail; it is stopped in onDestroy.
     */
    private RequestQueue mQueue;
    private ImageButton btnsys;//右侧按钮
    private TextView mPageTitle;//中间标题
    private LinearLayout leftLinLayout;//左侧按钮点击范围
    private TextView tvAddress;//地址
    private TextView tvPhone;//电话
    private TextView tvContact;//联系人
    private TextView tvReason;//原因
    private TextView tvAmount;//退款总金额
    private TextView tvRefundableAmount;//退款金额
    private TextView tvOldAmount;//线下退款金额
    private TextView tvTenantName;//内购店名字
    private LinearLayout state1;//第一步，样式判断
    private LinearLayout state2;//第二步，样式判断
    private ImageView image3;//第三步，样式判断
    /**
     * The only input from the launching intent; it is sent with every detail request.
     */
    private String orderNo;//订单号
    /**
     * Null until a detail reply succeeds, and overwritten by each later successful reply.
     */
    private String returnsId;//退货单id
    private Button btnBottom1;
    private Button btnBottom2;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_return_information);
        //传值
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderNo");
        mQueue = Volley.newRequestQueue(ReturnInformationActivity.this);

        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);

        tvAddress = (TextView) findViewById(R.id.tv_buyers_activity_return_information_address);
        tvPhone = (TextView) findViewById(R.id.tv_buyers_activity_return_information_phone);
        tvContact = (TextView) findViewById(R.id.tv_buyers_activity_return_information_contact);
        tvReason = (TextView) findViewById(R.id.tv_buyers_activity_return_information_reason);
        tvAmount = (TextView) findViewById(R.id.tv_buyers_activity_return_information_amount);
        tvRefundableAmount = (TextView) findViewById(R.id.tv_buyers_activity_return_information_RefundableAmount);
        tvOldAmount = (TextView) findViewById(R.id.tv_buyers_activity_return_information_oldAmount);
        tvTenantName = (TextView) findViewById(R.id.tv_buyers_activity_return_information_tenantName);
        state1 = (LinearLayout) findViewById(R.id.ll_buyers_activity_return_information_state1);
        state2 = (LinearLayout) findViewById(R.id.ll_buyers_activity_return_information_state2);
        image3 = (ImageView) findViewById(R.id.tv_buyers_activity_return_information_image3);
        mPageTitle.setText("退货信息");
        btnsys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnBottom1 = (Button) findViewById(R.id.btn_buyers_activity_return_information_btn1);
        btnBottom2 = (Button) findViewById(R.id.btn_buyers_activity_return_information_btn2);
        // Opens the logistics form for this return; pressed before any successful detail reply, it
        // passes returnsId as null.
        btnBottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //传值
                Intent intent = new Intent();
                intent.setClass(ReturnInformationActivity.this, WriteLogisticsActivity.class);
                intent.putExtra("returnsId",returnsId);
                intent.putExtra("orderNo",orderNo);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume rather than once in onCreate, so the step layout and amounts
        // are current when the user comes back, for example from WriteLogisticsActivity.
        returnsDetail();
    }

    //退货详情
    private void returnsDetail(){
        // Every response path closes this dialog, including the parse-failure path.
        TipUtil.openProgressDialog("指帮VIP", "获取退货单", ReturnInformationActivity.this);
        StringRequest stringRequestApplyReturns = new StringRequest(
                Request.Method.POST, Constant.URL_RETURNS_DETAIL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("获取退货单",response.toString());
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String success = res.getString("success");
                    String message = res.getString("message");
                    // Only a success value of exactly "true" fills the screen; any other value
                    // shows the server message as a toast.
                    if (success.equals("true")) {
                        JSONObject resultValue = res.getJSONObject("resultValue");
                        // Every key is read with getString, so a reply missing any of them throws
                        // before any view changes and lands in the catch with the service-error
                        // toast. returnsId is stored before tenantName is read.
                        String address = resultValue.getString("address");
                        String phone = resultValue.getString("phone");
                        String contact = resultValue.getString("contact");
                        String reason = resultValue.getString("reason");
                        String amount = resultValue.getString("amount");
                        String RefundableAmount = resultValue.getString("RefundableAmount");
                        String oldAmount = resultValue.getString("oldAmount");
                        String trackingNo = resultValue.getString("trackingNo");
                        returnsId = resultValue.getString("returnsId");
                        String tenantName = resultValue.getString("tenantName");
                        //样式
                        if(trackingNo.equals("")){
                            btnBottom1.setVisibility(View.VISIBLE);
                            state1.setVisibility(View.VISIBLE);
                            state2.setVisibility(View.GONE);
                        }else{
                            btnBottom1.setVisibility(View.GONE);
                            state1.setVisibility(View.GONE);
                            state2.setVisibility(View.VISIBLE);
                            image3.setImageResource(R.mipmap.icon_right);
                        }
                        tvAddress.setText(address);
                        tvPhone.setText(phone);
                        tvContact.setText(contact);
                        // An empty reason is shown as placeholder text instead of a blank line.
                        if (reason.equals("")){
                            tvReason.setText("无");
                        }else {
                            tvReason.setText(reason);
                        }
                        tvAmount.setText(amount);
                        tvRefundableAmount.setText(RefundableAmount);
                        tvOldAmount.setText(oldAmount);
                        // The shop name is joined with fixed text about when the refund is
                        // handled.
                        tvTenantName.setText(tenantName+"内购店将在收到退货商品的3个工作日内办理退款");
                    } else { //失败
                        TipUtil.showToast(message, ReturnInformationActivity.this, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), ReturnInformationActivity.this, Toast.LENGTH_LONG);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), ReturnInformationActivity.this, Toast.LENGTH_LONG);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("orderNo", orderNo);
                return map;
            }
        };
        mQueue.add(stringRequestApplyReturns);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops dispatching so that a detail request still queued is not run after the screen is
        // gone.
        mQueue.stop();
    }
}
