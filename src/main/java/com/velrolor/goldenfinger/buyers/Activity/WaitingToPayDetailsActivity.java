/*
 * Shows one order that is still awaiting payment. onCreate reads the order id from the launching
 * intent, wires the views, posts the id and the stored token to the order-detail endpoint, and
 * binds the product list to an adapter. When the JSON reply reports success, its header and
 * address fields are copied into the text views, each product becomes a PersonOrderDetails row in
 * the shared list, and a Handler message makes the adapter redraw. The order number and amount
 * paid saved from that reply are what the pay button later forwards to OredrePayActivity, so
 * paying depends on the detail request having succeeded first.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.velrolor.goldenfinger.seller.adapter.OrderDetailsListviewAdapter;
import com.velrolor.goldenfinger.seller.model.PersonOrderDetails;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class WaitingToPayDetailsActivity extends BaseActivity{

    private ImageButton btnsys;
    private TextView mPageTitle;
    private LinearLayout leftLinLayout;
    /**
     * Created on the main thread in onCreate, so its messages are handled there; message 1 tells
     * the list adapter to redraw.
     */
    private Handler mHandler;

    private ListView mWaitingToPayDetailsListView;
    private OrderDetailsListviewAdapter mOrderDetailsListviewAdapter;
    /**
     * Backing list shared with the adapter. The response callback appends product rows to this
     * same instance, so it must not be replaced after the adapter is built.
     */
    private List<PersonOrderDetails> mOrderDetailstDatalist;

    private RequestQueue mQueue;

    private Button btnPay;
    private Button btnCancelOrder;

    /**
     * Taken from the "orderId" intent extra and sent as a request parameter.
     */
    private String orderId;
    /**
     * Set from the reply's "sn" field. It is null until a detail reply succeeds.
     */
    private String orderNo;
    /**
     * Set from the reply's "amountPaid" field. It is null until a detail reply succeeds and is
     * forwarded unchanged to the pay screen.
     */
    private String amountPaid;

    private TextView tvChargeAmt;
    private TextView tvSn;
    private TextView tvCreateDate;
    private TextView tvPayType;
    private TextView tvOrderStatus;
    private TextView tvConsignee;
    private TextView tvTel;
    private TextView tvTotalMoney;
    private TextView tvFreight;
    private TextView tvCouponDiscount;
    private TextView tvAmountPaid;
    private TextView tvAddress;
    private int numPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_waiting_to_pay_details);

        // One queue per activity instance; onDestroy cancels and stops it.
        mQueue = Volley.newRequestQueue(this);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        Log.e("订单id", orderId);
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        mWaitingToPayDetailsListView = (ListView) findViewById(R.id.lv_buyers_activity_waiting_to_pay_details_content);
        btnPay = (Button) findViewById(R.id.btnPay);
        btnCancelOrder = (Button) findViewById(R.id.btnCancelOrder);

        tvChargeAmt = (TextView) findViewById(R.id.tv_seller_activity_order_details_charge_amt);
        tvSn = (TextView) findViewById(R.id.tv_seller_activity_order_details_sn);
        tvCreateDate = (TextView) findViewById(R.id.tv_seller_activity_order_details_create_date);
        tvPayType = (TextView) findViewById(R.id.tv_seller_activity_order_details_pay_type);
        tvOrderStatus = (TextView) findViewById(R.id.tv_seller_activity_order_details_order_status);

        tvConsignee = (TextView) findViewById(R.id.tv_seller_activity_order_details_consignee);
        tvTel = (TextView) findViewById(R.id.tv_seller_activity_order_details_tel);
        tvTotalMoney = (TextView) findViewById(R.id.tv_seller_activity_order_details_total_money);
        tvFreight = (TextView) findViewById(R.id.tv_seller_activity_order_details_freight);
        tvCouponDiscount = (TextView) findViewById(R.id.tv_seller_activity_order_details_coupon_discount);
        tvAmountPaid = (TextView) findViewById(R.id.tv_seller_activity_order_details_amountPaid);
        tvAddress = (TextView) findViewById(R.id.tv_seller_activity_order_details_address);
        // msg.what 1 is the only code handled; any other value is ignored.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        mOrderDetailsListviewAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };

        mPageTitle.setText("订单详情");
        btnsys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the two values captured from the detail reply. If the reply has not
                // arrived or did not succeed, both extras are null.
                Intent intent = new Intent(act,OredrePayActivity.class);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("amountPaid", amountPaid);
                act.startActivity(intent);
            }
        });
        btnCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder	 = new AlertDialog.Builder(act);
                builder.setMessage("订单取消后不能恢复,你确定要取消此订单吗？");
                builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // With cancelable off, pressing back or tapping outside does not close the dialog;
                // only its two buttons do.
                builder.setCancelable(false);
                builder.create().show();
            }
        });

        // The list must exist before the request is queued, because the response callback appends
        // to it.
        mOrderDetailstDatalist = new ArrayList<PersonOrderDetails>();
        tenantGetOrderDetail();

        // The adapter is built after the request is queued. Volley delivers responses on the main
        // thread, which cannot run the callback until onCreate returns, so the adapter exists by
        // the time the reply is handled.
        mOrderDetailsListviewAdapter = new OrderDetailsListviewAdapter(this, mOrderDetailstDatalist,mQueue);
        mWaitingToPayDetailsListView.setFocusable(false);
        mWaitingToPayDetailsListView.setAdapter(mOrderDetailsListviewAdapter);

    }

    /*
    * 卖家订单详情
    * */
    private void tenantGetOrderDetail(){
        // Posts the order id and token as form parameters to the order-detail endpoint. The screen
        // is filled only when the reply arrives.
        final String path = Constant.URL_ORDERS_DETAIL;
        StringRequest stringRequestTenantGetOrderDetail = new StringRequest(Request.Method.POST, path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener=new JSONTokener(response);
                            Log.e("卖家订单详情", response);
                            // The reply must be a JSON object at top level. An array or other
                            // value makes the cast throw, and the catch turns that into the
                            // service-error toast.
                            JSONObject res= (JSONObject)jsonTokener.nextValue();
                            // org.json's getString converts a boolean to text, so a reply of
                            // {"success":true} yields "true" and passes the check below. Any other
                            // value takes the else branch and toasts the server's message.
                            String success = res.getString("success");
                            // Read even on success, so a reply without "message" throws here
                            // before any field is shown.
                            String message = res.getString("message");
                            if (success.equals("true")){
                                JSONObject resultValue=res.getJSONObject("resultValue");
                                String chargeAmt=resultValue.getString("chargeAmt");
                                String sn=resultValue.getString("sn");
                                String createDate=resultValue.getString("createDate");
                                String payType=resultValue.getString("payType");
                                resultValue.getString("orderStatus");
                                String orderStatusName = resultValue.getString("orderStatusName");
                                tvChargeAmt.setText(chargeAmt);
                                orderNo = sn;
                                tvSn.setText(sn);
                                tvCreateDate.setText(createDate);
                                tvPayType.setText(payType);
                                tvOrderStatus.setText(orderStatusName);

                                // Each array element becomes one row appended to the list. An
                                // empty array adds no rows.
                                JSONArray productInfo=resultValue.getJSONArray("productInfo");
                                for (int i = 0; i < productInfo.length(); i++) {
                                    JSONObject jb= (JSONObject) productInfo.get(i);
                                    String thumbnail=jb.getString("thumbnail");
                                    String fullName=jb.getString("fullName");
                                    String packagUnitName=jb.getString("packagUnitName");
                                    String quantity=jb.getString("quantity");
                                    String price=jb.getString("price");
                                    String finalPrice=jb.getString("finalPrice");
                                    PersonOrderDetails personOrder = new PersonOrderDetails();
                                    personOrder.setThumbnail(thumbnail);
                                    personOrder.setFullName(fullName);
                                    personOrder.setPackagUnitName(packagUnitName);
                                    personOrder.setQuantity(quantity);
                                    personOrder.setPrice(price);
                                    personOrder.setFinalPrice(finalPrice);
                                    // Every row starts with its check state set to false.
                                    personOrder.setOrderDetailsChockBoxOrNotChockBox(false);
                                    mOrderDetailstDatalist.add(personOrder);
                                }
                                // These fields are read after the loop. If one is missing, the
                                // exception skips the text updates below and the redraw message,
                                // while rows already appended stay in the list.
                                String consignee = resultValue.getString("consignee");
                                String tel = resultValue.getString("tel");
                                String totalMoney = resultValue.getString("totalMoney");
                                String freight = resultValue.getString("freight");
                                String couponDiscount = resultValue.getString("couponDiscount");
                                amountPaid = resultValue.getString("amountPaid");
                                String address = resultValue.getString("address");
                                tvConsignee.setText(consignee);
                                tvTel.setText(tel);
                                tvTotalMoney.setText(totalMoney);
                                tvFreight.setText(freight);
                                tvCouponDiscount.setText(couponDiscount);
                                tvAmountPaid.setText(amountPaid);
                                tvAddress.setText(address);

                                // The redraw is posted to the main message queue through the
                                // Handler, so it runs after this callback returns.
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage (msg);
                            }else{
                                TipUtil.showToast(message, WaitingToPayDetailsActivity.this, Toast.LENGTH_LONG);
                            }

                        }catch (Exception e){
                            // Any parse failure lands here, including a missing key or a wrong
                            // type. Text views that were already set keep their new values.
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service), WaitingToPayDetailsActivity.this, Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and non-2xx statuses arrive here instead of
                // onResponse.
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), WaitingToPayDetailsActivity.this, Toast.LENGTH_LONG);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body. The token defaults to an
                // empty string when none is stored.
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("orderId", orderId);
                Log.e("订单id", orderId);
                return map;
            }
        };

        mQueue.add(stringRequestTenantGetOrderDetail);
    }

    private void loadData() {
        // Fills three rows with fixed labels, numbered 0 to 2 by the loop index. It sets no final
        // price.
        for (int i = 0; i < 3; i++) {
            PersonOrderDetails personOrder = new PersonOrderDetails();


            personOrder.setFullName("酷炫连衣裙代付款"+i);
            personOrder.setThumbnail(Constant.BASE_URL + "upload/image/qiaodan_ticket_logo.png");
            personOrder.setPackagUnitName("packagUnitName");
            personOrder.setQuantity("quantity");
            personOrder.setPrice("price");
            personOrder.setOrderDetailsChockBoxOrNotChockBox(false);

            mOrderDetailstDatalist.add(personOrder);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAll(this) cancels requests whose tag is this activity. stop() then halts the
        // queue's cache and network dispatchers.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
