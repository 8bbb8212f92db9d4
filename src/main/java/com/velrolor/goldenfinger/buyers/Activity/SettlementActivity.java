/*
 * Shows the checkout screen and places the order. The total amount, goods count, tenant id and
 * invoice fields come from the launching intent. initData reads the cart rows for the current
 * token and tenant from GoodsHelper and joins them into pipe-separated product and quantity
 * strings. It then sends POST requests through a single Volley queue for the shipping methods,
 * payment methods and purchase tickets, while onResume refetches the receiver list. The response
 * callbacks store the parsed entities in fields that the click handlers later read, and
 * getPlaceOrder posts those ids together with the invoice fields.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.velrolor.goldenfinger.buyers.adapter.SdettlementAdapter;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.buyers.model.GetTicketSettleEntity;
import com.velrolor.goldenfinger.buyers.model.GoodsEntity;
import com.velrolor.goldenfinger.buyers.model.PaymentMethodEntity;
import com.velrolor.goldenfinger.buyers.model.PlaceOrderEntity;
import com.velrolor.goldenfinger.buyers.model.ShippingMethod;
import com.velrolor.goldenfinger.buyers.model.memberReceiverEntity;
import com.velrolor.goldenfinger.buyers.sqlite.GoodsHelper;
import com.velrolor.goldenfinger.seller.OrderDetailsActivity;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.velrolor.goldenfinger.util.Constant;

/**
 * 结算界面
 */
public class SettlementActivity extends BaseActivity {

    private ImageButton btn_sys;
    private LinearLayout leftLinLayout;
    private TextView img_title;
    /**
     * Holds the ticket list shown in listView; getTicketSettle appends to it, and getPlaceOrder
     * reads the chosen shopkeeper and ticket ids from it.
     */
    private SdettlementAdapter adapter;

    /**
     * Both strings are shown unchanged and forwarded to the invoice screen; no arithmetic is done
     * on them here.
     */
    private String totalAmount;
    private String goodsTotalNum;
    /**
     * Selects which cart rows are read in initData and is posted with the ticket request.
     */
    private String tenantId;
    /**
     * Built in initData with a trailing pipe after each entry, e.g. ids 3 and 7 with counts 2 and
     * 1 give productId "3|7|" and quantity "2|1|"; an empty cart leaves both empty.
     */
    private String quantity;
    private String productId;

    /**
     * Null until the first receiver response is parsed; the submit and address handlers read null
     * as data still loading.
     */
    private memberReceiverEntity memberreceiver;

    /**
     * Null until the ticket response is parsed; submit needs it to be non-null with a non-empty
     * result list before ordering.
     */
    private GetTicketSettleEntity  getTicket;
    /**
     * The id of the first receiver-list entry of each of these is posted as the shipping and
     * payment method of the order.
     */
    private ShippingMethod shiping;
    private PaymentMethodEntity  paymentMethod;

    private TextView tvConsignee,tvPhone,tvAreaName,tvName,tvTotalAmount,tvGoodsNum,tvOtherAddress,tvZipCode,
            tvinvoiceContent,tvinvoiceTitle;

    private LinearLayout llytOtherAddress,llFapiao;
    //发票
    private String invoiceTitle="",invoiceContent="",invoiceId="";
    private TextView tvDont;
    /**
     * Stays hidden unless the intent carried a non-empty invoice title or content; tapping it
     * drops the invoice choice for this order.
     */
    private Button btnDont;

    //volley请求库的队列
    private RequestQueue mQueue;
    /**
     * Set only from a receiver whose isDefault is true; if several are flagged, the last one in
     * the list wins, and with none flagged the previous value stays.
     */
    private String receiverId;
    private ListView  listView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initWidget runs before initData because it creates mQueue and the adapter, which the
        // requests sent from initData need.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_sdettlement);

        Intent intent = getIntent();
        if (intent != null) {
            totalAmount = intent.getStringExtra("totalAmount");
            goodsTotalNum = intent.getStringExtra("goodsTotalNum");
           tenantId= intent.getStringExtra("tenantId");
            // Missing invoice extras become empty strings because initWidget calls equals on them
            // and getPlaceOrder posts them as params.
            invoiceTitle = intent.getStringExtra("invoiceTitle");
            if(invoiceTitle == null)invoiceTitle = "";
            invoiceContent = intent.getStringExtra("invoiceContent");
            if(invoiceContent == null)invoiceContent = "";
            invoiceId = intent.getStringExtra("invoiceId");
            if(invoiceId == null)invoiceId = "";
        }

        initWidget();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate too, so the first receiver fetch happens here; it repeats each time
        // the screen returns from the address screens it opens, so the default address shown is
        // re-read from the server.
        getMemberReceiverList();
    }


    private void initWidget() {
        // Every request in this activity goes through this one queue, which onDestroy stops.
        mQueue = Volley.newRequestQueue(act);
        img_title = (TextView) findViewById(R.id.img_title);
        btn_sys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);


        Button btnSubmit= (Button) findViewById(R.id.btnSubmit);

        tvConsignee = (TextView) findViewById(R.id.tvConsignee);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvAreaName = (TextView) findViewById(R.id.tvAreaName);
        tvName = (TextView) findViewById(R.id.tvName);

        listView = (ListView) findViewById(R.id.listView);
        tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
        tvGoodsNum = (TextView) findViewById(R.id.tvGoodsNum);


        tvOtherAddress = (TextView) findViewById(R.id.tvOtherAddress);
        llytOtherAddress = (LinearLayout) findViewById(R.id.llytOtherAddress);
        tvZipCode = (TextView) findViewById(R.id.tvZipCode);


        llFapiao = (LinearLayout) findViewById(R.id.ll_fapiao);
        tvinvoiceContent = (TextView) findViewById(R.id.tv_buyers_activity_sdettlement_invoiceContent);
        tvinvoiceTitle = (TextView) findViewById(R.id.tv_buyers_activity_sdettlement_invoiceTitle);
        tvDont = (TextView) findViewById(R.id.tv_buyers_activity_sdettlement_dont);
        btnDont = (Button) findViewById(R.id.btn_buyers_activity_sdettlement_dnotfapiao);
        // Clearing resets all three invoice fields, so the next order posts an empty title and
        // content id.
        btnDont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceTitle = "";
                invoiceContent = "";
                invoiceId = "";

                tvinvoiceContent.setText("无");
                tvinvoiceTitle.setText("无");
            }
        });

        //发票标识
        if(invoiceContent.equals("")){
            // An empty field shows the 无 placeholder; either non-empty field makes the clear
            // button visible.
            tvinvoiceContent.setText("无");
        }else{
            btnDont.setVisibility(View.VISIBLE);
            tvinvoiceContent.setText(invoiceContent);
        }
        if(invoiceTitle.equals("")){
            tvinvoiceTitle.setText("无");
        }else{
            btnDont.setVisibility(View.VISIBLE);
            tvinvoiceTitle.setText(invoiceTitle);
        }

        llFapiao.setOnClickListener(new View.OnClickListener() {//发票填写页面
            @Override
            public void onClick(View v) {
                // Opens the invoice form, forwarding the amount, count and tenant this screen was
                // opened with.
                Intent intent = new Intent(act, InvoiceInformationActivity.class);
                intent.putExtra("totalAmount", totalAmount);
                intent.putExtra("goodsTotalNum", goodsTotalNum);
                intent.putExtra("tenantId", tenantId);
                act.startActivity(intent);
            }
        });

        new GoodsHelper(act);

        img_title.setText("结算");
        btn_sys.setImageResource(R.mipmap.arrow);
        // For example an amount of "99.00" and a count of "3" are shown as "￥99.00" and "X 3".
        tvTotalAmount.setText("￥"+totalAmount);
        tvGoodsNum.setText("X "+goodsTotalNum);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: receivers loaded, at least one receiver, tickets loaded, at
                // least one ticket; only when all pass is the order posted, and an empty ticket
                // list gives a tip instead.
                if (memberreceiver != null) {
                    if (memberreceiver.getResultValue().getReceiverList().size() == 0) {
                        TipUtil.showToast("请填写地址", act, Toast.LENGTH_LONG);
                        return;
                    }
                } else {
                    TipUtil.showToast(getResources().getString(R.string.data_waitting), act, Toast.LENGTH_LONG);
                    return;
                }
                if (getTicket != null) {
                    if (getTicket.getResultValue().size() == 0) {
                        TipUtil.showToast("您暂时没有内购券，快去发现吧~", act, Toast.LENGTH_LONG);
                    } else {
                        getPlaceOrder();
                    }
                } else {
                    TipUtil.showToast(getResources().getString(R.string.data_waitting), act, Toast.LENGTH_LONG);
                }



            }
        });

        llytOtherAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no receivers yet the user is sent to add one; otherwise to the address list
                // with the settlement marker in the bundle.
                if (memberreceiver == null) {
                    TipUtil.showToast(getResources().getString(R.string.data_waitting), act, Toast.LENGTH_LONG);
                    return;
                }
                if (memberreceiver.getResultValue().getReceiverList().size() == 0){
                    showActivity(act, AddAddressActivity.class);

                }else {
                    Bundle bundle=new Bundle();
                    bundle.putString("settlement","settlement");
                    showActivity(act, HarvestAddressActivity.class,bundle);
                }

            }
        });
        //数据初始化
        adapter = new SdettlementAdapter(act, new ArrayList<GetTicketSettleEntity.ResultValueEntity>());
        // Starts empty; the ticket response fills it through addAll.
        listView.setAdapter(adapter);
    }

    private void initData() {
        // Cart rows are looked up by the stored token (empty when absent) together with tenantId.
        GoodsHelper goodsHelper = new GoodsHelper(act);
        ArrayList<GoodsEntity> myGoods = goodsHelper.GoodsEntity(MainActivity.mainSharedPreferences
                        .getString("token", ""),
                tenantId);
        productId = "";
        quantity = "";
        // Each goods id and count is followed by a pipe; getPlaceOrder cuts off the final pipe
        // before posting.
        for(int i = 0;i<myGoods.size();i++){
            productId += myGoods.get(i).getGoodsId() + "|";
            quantity += myGoods.get(i).getGoodsNum() + "|";
        }

        // The three requests are queued together without waiting for each other, so their
        // responses may arrive in any order.
        getShippingMethod();
        getPaymentMethod();
        getTicketSettle();
    }

    /**
     * 获取会员接收人列表
     */
    private void getMemberReceiverList() {
        // The dialog opened here is closed by every response handler below, so the first response
        // to arrive among the concurrent requests dismisses it.
        TipUtil.openProgressDialog("指帮VIP", getResources().getString(R.string.please_waitting), this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Constant.URL_MEMBERRECEIVER,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.log(response);
                            // The field is replaced even when success is not "true"; a parse
                            // failure or missing nested field lands in the catch and shows the
                            // service error.
                            memberreceiver = JSON.parseObject(response, memberReceiverEntity.class);

                            // success is compared as the text "true", so any other value,
                            // including a different case, counts as failure.
                            if (memberreceiver.getSuccess().equals("true")) {
                                if (memberreceiver.getResultValue().getReceiverList().size() == 0) {
                                    tvOtherAddress.setText("填写地址");

                                } else {
                                    tvOtherAddress.setText("其他地址");
                                }
                                // Fills the address views only from the default receiver; with
                                // none flagged, the views keep whatever they showed before.
                                for (memberReceiverEntity.ResultValueEntity.ReceiverListEntity m : memberreceiver.getResultValue().getReceiverList()) {
                                    if (m.getIsDefault()) {
                                        receiverId = m.getId() + "";
                                        tvConsignee.setText(m.getConsignee());
                                        tvPhone.setText(m.getPhone());
                                        tvAreaName.setText(m.getAreaName() + m.getAddress());
                                        tvZipCode.setText(m.getZipCode());
                                    }
                                }
                                TipUtil.closeProgressDialog();
                            } else {
                                TipUtil.closeProgressDialog();
                                TipUtil.showToast(memberreceiver.getMessage(), act, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service), act, Toast.LENGTH_LONG);
                            TipUtil.log(e + "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TipUtil.closeProgressDialog();
                        TipUtil.showToast(getResources().getString(R.string.error_network), act, Toast.LENGTH_LONG);
                    }
                }) {
           // The token is read from MainActivity's shared preferences on each send and is posted
           // as an empty string when absent.
           protected Map<String, String> getParams() throws AuthFailureError {
               SharedPreferences sp = MainActivity.mainSharedPreferences;
               Map<String, String> params = new HashMap<String, String>();
               params.put("token", sp.getString("token", ""));
               return params;
            };
            };
        mQueue.add(stringRequest);

    }

    /**
     * 获取配送方式
     */
    private void getShippingMethod() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Constant.URL_SHIPINGPINGMETHOD,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.log(response);
                            TipUtil.closeProgressDialog();

                            shiping = JSON.parseObject(response, ShippingMethod.class);

                            if (shiping.getSuccess().equals("true")) {


                                // The break leaves only the first method's name on screen; an
                                // empty list leaves tvName unchanged.
                                for (ShippingMethod.ResultValueEntity.ReceiverListEntity m : shiping.getResultValue().getReceiverList()) {
                                    tvName.setText(m.getName());
                                    break;
                                }

                            } else {
                                TipUtil.showToast(shiping.getMessage(), act, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service), act, Toast.LENGTH_LONG);
                            TipUtil.log(e + "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        TipUtil.closeProgressDialog();
                        TipUtil.showToast(getResources().getString(R.string.error_network), act, Toast.LENGTH_LONG);
                    }
                }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sp = MainActivity.mainSharedPreferences;
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", sp.getString("token", ""));
                return params;
            };
           };
        mQueue.add(stringRequest);
    }

    /**
     * 付款方式
     */
    private void getPaymentMethod() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Constant.URL_PAYMENTMETHOD,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.log(response);
                            TipUtil.closeProgressDialog();
                            // Stored so that getPlaceOrder can post the id of its first entry.
                            paymentMethod = JSON.parseObject(response,PaymentMethodEntity.class);

                            if (paymentMethod.getSuccess().equals("true")) {


                                for (PaymentMethodEntity.ResultValueEntity.ReceiverListEntity m : paymentMethod.getResultValue().getReceiverList()) {
                                    m.getName();
                                }

                            } else {
                                TipUtil.showToast(paymentMethod.getMessage(), act, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service), act, Toast.LENGTH_LONG);
                            TipUtil.log(e + "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        TipUtil.closeProgressDialog();
                        TipUtil.showToast(getResources().getString(R.string.error_network), act, Toast.LENGTH_LONG);
                    }
                }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sp = MainActivity.mainSharedPreferences;
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", sp.getString("token", ""));
                return params;
            };
           };
        mQueue.add(stringRequest);
    }
    /**
     * 获取内购券信息
     */
    private void getTicketSettle() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Constant.URL_GETTICKETSETTLE,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.log(response);
                            TipUtil.closeProgressDialog();

                            getTicket = JSON.parseObject(response, GetTicketSettleEntity.class);

                            if (getTicket.getSuccess().equals("true")) {
                                // addAll appends rather than replaces; this request runs only from
                                // onCreate, so resuming the screen does not add the tickets twice.
                                adapter.addAll(getTicket.getResultValue());

                            }else{
                                TipUtil.showToast(getTicket.getMessage(),act,Toast.LENGTH_LONG);
                            }

                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service), act, Toast.LENGTH_LONG);
                            TipUtil.log(e + "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        TipUtil.closeProgressDialog();
                        TipUtil.showToast(getResources().getString(R.string.error_network), act, Toast.LENGTH_LONG);
                    }
                }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sp = MainActivity.mainSharedPreferences;
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", sp.getString("token", ""));
                // tenantId limits the tickets to the same tenant whose cart rows were read.
                params.put("tenantId", tenantId);
                return params;
            };
        };

        mQueue.add(stringRequest);

    }
    /**
     * 订单生成
     */
    private void getPlaceOrder() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Constant.URL_PLACEORDER,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.log(response);
                            TipUtil.closeProgressDialog();

                            PlaceOrderEntity placeOrder = JSON.parseObject(response, PlaceOrderEntity.class);

                            // On success the local cart is cleared before the order details screen
                            // opens, so the ordered goods do not remain in the cart.
                            if (placeOrder.getSuccess().equals("true")) {
                               //清空购物车里面的物品
                                GoodsHelper goodsHelper = new GoodsHelper(act);
                                goodsHelper.delete();
                                Log.e("delete", "" + goodsHelper.delete());

                               //跳转到订单详情
                                Intent intent = new Intent(act, OrderDetailsActivity.class);
                                // The details screen is opened as a buyer view of an unpaid order,
                                // using the order id, number and amount paid from the response.
                                intent.putExtra("isShopKeeper", "0");
                                intent.putExtra("mobileStatus", "unpaid");
                                intent.putExtra("orderId", placeOrder.getResultValue().getOrderId());
                                intent.putExtra("orderNo", placeOrder.getResultValue().getOrderNo());
                                intent.putExtra("amountPaid", placeOrder.getResultValue().getOrderAmountPaid());

                                startActivity(intent);

                                TipUtil.showToast(placeOrder.getMessage(), act, Toast.LENGTH_LONG);

                            }else{
                                TipUtil.showToast(placeOrder.getMessage(),act,Toast.LENGTH_LONG);
                            }

                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service), act, Toast.LENGTH_LONG);
                            TipUtil.log(e + "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        TipUtil.closeProgressDialog();
                        TipUtil.showToast(getResources().getString(R.string.error_network), act, Toast.LENGTH_LONG);
                    }
                }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sp = MainActivity.mainSharedPreferences;
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", sp.getString("token", ""));
                // Drops the trailing pipe, e.g. "3|7|" is posted as "3|7" and "2|1|" as "2|1".
                params.put("productId",productId.substring(0,productId.length()-1));//商品id
                params.put("quantity",quantity.substring(0,quantity.length()-1));//购买数量
                params.put("receiverId",receiverId);//接收者

                // Both come from the adapter and depend on what the ticket list holds when submit
                // is tapped.
                params.put("ownerId", adapter.getShopKeeperId());//店主id集合
                params.put("ticketId",adapter.getTicketId());//内购券id集合
                // Only the first method of each list is ever posted; no other choice is offered on
                // this screen.
                params.put("paymentMethodId",paymentMethod.getResultValue().getReceiverList().get(0).getId()+"");
                params.put("shippingMethodId",shiping.getResultValue().getReceiverList().get(0).getId()+"");
                //添加发票抬头和发票内容的ID
                params.put("invoiceTitle",invoiceTitle);//发票抬头
                // invoiceId is sent under the invoiceContentId key; it is empty when no invoice
                // was chosen or it was cleared.
                params.put("invoiceContentId",invoiceId);//发票内容
                return params;
            };

            };
        mQueue.add(stringRequest);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop halts the dispatchers of the queue created in initWidget after the pending requests
        // are cancelled.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
