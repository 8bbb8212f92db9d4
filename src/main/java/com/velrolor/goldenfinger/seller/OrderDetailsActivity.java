/*
 * Shows one order's details fetched from the server and offers the actions that fit the viewer and
 * the order's status. onCreate reads the order id, order number, paid amount, status and
 * shopkeeper flag from the launching Intent, binds the views, shows at most one status section,
 * wires the buttons and then posts the detail request. The detail response fills the header and
 * address text views, appends one PersonOrderDetails per product to the list the adapter holds,
 * and asks the adapter through mHandler to redraw. Cancel and confirm-receipt each open a
 * confirmation dialog and then send their own POST request, and both finish the screen on success.
 * The other buttons open follow-up screens carrying orderNo, amountPaid or the raw detail JSON,
 * and every request is tagged with this activity so onDestroy can cancel it.
 */
package com.velrolor.goldenfinger.seller;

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
import com.velrolor.goldenfinger.LoginActivity;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.Activity.ApplicationForRefundActivity;
import com.velrolor.goldenfinger.buyers.Activity.OredrePayActivity;
import com.velrolor.goldenfinger.buyers.Activity.RequestReturnActivity;
import com.velrolor.goldenfinger.buyers.Activity.ReturnInformationActivity;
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

public class OrderDetailsActivity extends BaseActivity {
    private TextView mPageTitle;
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;
    private ListView mOrderDetailsListView;
    /**
     * Built in onCreate around mOrderDetailstDatalist, so it shows whatever rows the detail
     * response appends to that same list once it is notified.
     */
    private OrderDetailsListviewAdapter mOrderDetailsListviewAdapter;
    /**
     * Shared with the adapter by reference: tenantGetOrderDetail and loadData add rows here
     * directly, and nothing replaces the list object.
     */
    private List<PersonOrderDetails> mOrderDetailstDatalist;
    /**
     * One queue per activity, created at the start of onCreate and stopped in onDestroy; the
     * detail, cancel and confirm-receipt requests all go through it.
     */
    private RequestQueue mQueue;
    /**
     * Handles only what == 1, which redraws the product list; the detail response sends that
     * message after filling the list.
     */
    private Handler mHandler;
    private int numPageNo = 1;

    private TextView tvChargeAmt;// 总价
    private TextView tvSn;// 订单编号
    private TextView tvCreateDate;// 创建时间
    private TextView tvPayType;// 支付方式
    private TextView tvOrderStatus;// 订单状态
    private TextView tvConsignee;// 收货人
    private TextView tvTel;// 手机号码
    private TextView tvTotalMoney;// 商品总价
    private TextView tvFreight;// 运费
    private TextView tvCouponDiscount;// 使用优惠券
    private TextView tvAmountPaid;// 实付款
    private TextView tvAddress;// 收货地址

    private Button btnUnpaidPay;// 未付款，去支付
    private Button btnUnpaidCancel;// 未付款，去取消
    private Button btnShippedQueren;// 确认收货
    private Button btnShippedApplyRefunds;// 申请退货
    private Button btnShippedApplicationForRefund;// 申请退款
    private Button btnRequestReturn;// 申请退货
    private Button btnReturnapplyLogistics;// 上传物流信息
    private Button btnApplyRefunds;// 申请退款

    private LinearLayout llbendanyongjin;// 本店佣金一栏显示
    private LinearLayout lldaizhifu;// 待支付一栏显示
    private LinearLayout lldaishouhuo;// 待收货一栏显示
    private LinearLayout lldaifahuo;// 待发货一栏显示
    private LinearLayout lltuikuanzhong;// 退款中一栏显示
    private LinearLayout lltuihuozhong;// 退货中一栏显示
    private LinearLayout llaccept;// 已收货一栏显示
    private LinearLayout llrefunded;// 已退款一栏显示
    private LinearLayout llcompleted;// 已完成一栏显示
    private LinearLayout llcancelled;// 已取消一栏显示

    /**
     * Replaced by the Intent extra in onCreate, and compared against the status strings only when
     * isShopKeeper is "0".
     */
    private String mobileStatus = "99";// 手机端状态
    /**
     * Taken only from the Intent and sent as orderId by both the detail request and the cancel
     * request.
     */
    private String orderId;
    /**
     * Starts as the Intent value and is replaced by the server's sn on a successful detail
     * response; confirm-receipt posts it, and the pay, refund and logistics screens receive it.
     */
    private String orderNo;
    /**
     * Replaced by the Intent extra; "1" shows the commission row, "0" picks a status section, and
     * anything else only logs.
     */
    private String isShopKeeper = "99";
    /**
     * Raw text of the detail response, handed to RequestReturnActivity; it stays empty until that
     * response arrives, so a tap before then passes an empty string.
     */
    private String responseToRequestReturn = "";
    /**
     * Starts as the Intent value and is overwritten by the server's amountPaid on a successful
     * detail response, so pay and refund screens opened after loading get the server figure.
     */
    private String amountPaid;// 传过来的实付款

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.seller_activity_order_details);
        // Created before anything else that sends requests, since tenantGetOrderDetail at the end
        // of onCreate adds its request to this queue.
        mQueue = Volley.newRequestQueue(this);

        // mobileStatus and isShopKeeper lose their defaults here and take whatever the caller put
        // in the Intent.
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        orderNo = intent.getStringExtra("orderNo");
        amountPaid = intent.getStringExtra("amountPaid");
        mobileStatus = intent.getStringExtra("mobileStatus");
        isShopKeeper = intent.getStringExtra("isShopKeeper");

        mPageTitle = (TextView) this.findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) this.findViewById(R.id.leftLinLayout);
        mOrderDetailsListView = (ListView) this.findViewById(R.id.lv_seller_activity_order_details);
        mOrderDetailstDatalist = new ArrayList<PersonOrderDetails>();
        tvChargeAmt = (TextView) this.findViewById(R.id.tv_seller_activity_order_details_charge_amt);
        tvSn = (TextView) this.findViewById(R.id.tv_seller_activity_order_details_sn);
        tvCreateDate = (TextView) this.findViewById(R.id.tv_seller_activity_order_details_create_date);
        tvPayType = (TextView) this.findViewById(R.id.tv_seller_activity_order_details_pay_type);
        tvOrderStatus = (TextView) this.findViewById(R.id.tv_seller_activity_order_details_order_status);
        tvConsignee = (TextView) this.findViewById(R.id.tv_seller_activity_order_details_consignee);
        tvTel = (TextView) this.findViewById(R.id.tv_seller_activity_order_details_tel);
        tvTotalMoney = (TextView) this.findViewById(R.id.tv_seller_activity_order_details_total_money);
        tvFreight = (TextView) this.findViewById(R.id.tv_seller_activity_order_details_freight);
        tvCouponDiscount = (TextView) this.findViewById(R.id.tv_seller_activity_order_details_coupon_discount);
        tvAmountPaid = (TextView) this.findViewById(R.id.tv_seller_activity_order_details_amountPaid);
        tvAddress = (TextView) this.findViewById(R.id.tv_seller_activity_order_details_address);
        llbendanyongjin = (LinearLayout) this.findViewById(R.id.ll_seller_activity_order_details_bendanyongjin);
        lldaizhifu = (LinearLayout) this.findViewById(R.id.ll_seller_activity_order_details_daizhifu);
        lldaishouhuo = (LinearLayout) this.findViewById(R.id.ll_seller_activity_order_details_daishouhuo);
        lldaifahuo = (LinearLayout) this.findViewById(R.id.ll_seller_activity_order_details_daifahuo);
        lltuikuanzhong = (LinearLayout) this.findViewById(R.id.ll_seller_activity_order_details_tukuanzhong);
        lltuihuozhong = (LinearLayout) this.findViewById(R.id.ll_seller_activity_order_details_tuihuozhong);
        llaccept = (LinearLayout) this.findViewById(R.id.ll_seller_activity_order_details_accept);
        llrefunded = (LinearLayout) this.findViewById(R.id.ll_seller_activity_order_details_refunded);
        llcompleted = (LinearLayout) this.findViewById(R.id.ll_seller_activity_order_details_completed);
        llcancelled = (LinearLayout) this.findViewById(R.id.ll_seller_activity_order_details_cancelled);
        btnUnpaidPay = (Button) this.findViewById(R.id.btn_seller_activity_order_details_pay);
        btnUnpaidCancel = (Button) this.findViewById(R.id.btn_seller_activity_order_details_cancel);
        btnShippedQueren = (Button) this.findViewById(R.id.btn_seller_activity_order_details_shipped_queren);
        btnShippedApplyRefunds = (Button) this.findViewById(R.id.btn_seller_activity_order_details_request_return);
        btnShippedApplicationForRefund = (Button) this.findViewById(R.id.btn_seller_activity_order_details_application_for_refund);
        btnRequestReturn = (Button) this.findViewById(R.id.btn_seller_activity_order_details_accept_request_return);
        btnReturnapplyLogistics = (Button) this.findViewById(R.id.ll_seller_activity_order_details_tuihuozhong_logistics);
        btnApplyRefunds = (Button) this.findViewById(R.id.btn_seller_activity_order_details_daifahuo_applyRefunds);

        // With "1" only the commission row is made visible and no status section is touched; with
        // "0" exactly one status branch runs, chosen by an exact match on mobileStatus.
        if (isShopKeeper.equals("1")) {
            llbendanyongjin.setVisibility(View.VISIBLE);
        } else if (isShopKeeper.equals("0")) {
            /** 待支付（订单未支付状态。）unpaid
                待收货（仅物流订单存在该状态。）shipped
                待发货（已支付状态。）unshipped
                退款中（退款申请中状态。）refundapply
                退货中（退货申请中状态。）returnapply
                已收货（订单收货状态。）accept
                已退款（已有退款状态。）refunded
                已完成（已完成状态。）completed
                已取消（取消状态）cancelled
             */
            if (mobileStatus.equals("unpaid")) {
                // An unpaid order shows its pay section and, in addition, the cancel button.
                lldaizhifu.setVisibility(View.VISIBLE);
                btnUnpaidCancel.setVisibility(View.VISIBLE);
            } else if (mobileStatus.equals("shipped")) {
                // Example: isShopKeeper "0" with mobileStatus "shipped" skips the unpaid test and
                // shows only this section.
                lldaishouhuo.setVisibility(View.VISIBLE);
            } else if (mobileStatus.equals("unshipped")) {
                lldaifahuo.setVisibility(View.VISIBLE);
            } else if (mobileStatus.equals("refundapply")) {
                lltuikuanzhong.setVisibility(View.GONE);
            } else if (mobileStatus.equals("returnapply")) {
                lltuihuozhong.setVisibility(View.VISIBLE);
            } else if (mobileStatus.equals("accept")) {
                llaccept.setVisibility(View.VISIBLE);
            } else if (mobileStatus.equals("refunded")) {
                llrefunded.setVisibility(View.GONE);
            } else if (mobileStatus.equals("completed")) {
                llcompleted.setVisibility(View.GONE);
            } else if (mobileStatus.equals("cancelled")) {
                llcancelled.setVisibility(View.GONE);
            } else {
                // A status that matches none of the strings leaves every section as the layout
                // defines it and only writes a log line.
                Log.e("mobileStatus", "mobileStatus不是已有类型（未完成，显示属于正常）");
            }
        } else {
            Log.e("isShopKeeper", "isShopKeeper不是1也不是0");
        }

        // Created on the main thread inside onCreate with no Looper given, so handleMessage and
        // the adapter refresh run on the main thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // The adapter is assigned at the end of onCreate, before any detail
                        // response can post this message.
                        mOrderDetailsListviewAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };

        mPageTitle.setText("订单详情");
        btnsys.setImageResource(R.mipmap.arrow);
        // Tapping the left header area just closes this screen, with no result returned.
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailsActivity.this.finish();
            }
        });

        // Sends orderNo and amountPaid to the pay screen; before details load these are the Intent
        // values, afterwards the server's.
        btnUnpaidPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailsActivity.this.act, OredrePayActivity.class);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("amountPaid", amountPaid);
                OrderDetailsActivity.this.act.startActivity(intent);
            }
        });

        // Cancelling goes through a confirmation dialog; only the positive button calls
        // orderCancel.
        btnUnpaidCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailsActivity.this);
                builder.setTitle("提示");
                builder.setMessage("是否取消订单");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the request is queued, so it does not
                        // stay open while the cancel call runs.
                        dialog.dismiss();
                        orderCancel();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The dialog cannot be dismissed with back or an outside tap, so the user must
                // choose one of the two buttons.
                builder.setCancelable(false);
                builder.create().show();
            }
        });

        // Same confirmation pattern as cancel, but the positive button calls signOrder.
        btnShippedQueren.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailsActivity.this.act);
                builder.setTitle("提示");
                builder.setMessage("是否确认收货？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        signOrder();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            }
        });

        // Hands the return screen the raw detail JSON rather than separate fields.
        btnRequestReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OrderDetailsActivity.this, RequestReturnActivity.class);
                intent.putExtra("responseToRequestReturn", responseToRequestReturn);
                startActivity(intent);
            }
        });

        // Only orderNo is passed to the logistics upload screen.
        btnReturnapplyLogistics.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OrderDetailsActivity.this, ReturnInformationActivity.class);
                intent.putExtra("orderNo", orderNo);
                startActivity(intent);
            }
        });

        // Opens the refund screen with orderNo and amountPaid, the same extras the shipped-state
        // refund button passes.
        btnApplyRefunds.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OrderDetailsActivity.this, ApplicationForRefundActivity.class);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("amountPaid", amountPaid);
                startActivity(intent);
            }
        });

        // Opens the same return screen with the same extra as btnRequestReturn.
        btnShippedApplyRefunds.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OrderDetailsActivity.this, RequestReturnActivity.class);
                intent.putExtra("responseToRequestReturn", responseToRequestReturn);
                startActivity(intent);
            }
        });

        // Opens the same refund screen with the same extras as btnApplyRefunds.
        btnShippedApplicationForRefund.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OrderDetailsActivity.this, ApplicationForRefundActivity.class);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("amountPaid", amountPaid);
                startActivity(intent);
            }
        });
        // The request is only queued here; its response is delivered later on the main thread, by
        // which time the adapter below has been set.
        tenantGetOrderDetail();
        mOrderDetailsListviewAdapter = new OrderDetailsListviewAdapter(this, mOrderDetailstDatalist, mQueue);
        // Not focusable, so the list does not take focus away from the rest of the page.
        mOrderDetailsListView.setFocusable(false);
        mOrderDetailsListView.setAdapter(mOrderDetailsListviewAdapter);
    }


    /**
     * 确认收货
     */
    private void signOrder() {
        // POSTs token and orderNo to the confirm-receipt endpoint. On success it shows the server
        // message and finishes; on a login-expiry reply it opens LoginActivity; any other reply
        // only shows its message. A body that is not a JSON object with string success and message
        // lands in the catch and shows the service error, and a transport failure shows the
        // network error.
        StringRequest stringRequestOrderCancel = new StringRequest(Request.Method.POST, Constant.URL_SIGN_ORDER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            Log.e("确认订单（待收货）", response);
                            // The cast throws ClassCastException when the body is a JSON array or
                            // a bare value, which the catch below turns into the service-error
                            // toast.
                            JSONObject res = (JSONObject) jsonTokener.nextValue();

                            // 结果判断
                            String success = res.getString("success");
                            String message = res.getString("message");
                            // 登录过期 重新登录
                            if (success.equals("false") && message.indexOf("请重新登录") != -1) {
                                String code = res.getString("code");
                                if (code != null && "5000".equals(code)) {
                                    TipUtil.showToast(message, OrderDetailsActivity.this, Toast.LENGTH_LONG);
                                    Intent intent = new Intent();
                                    intent.setClass(OrderDetailsActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    // Returns without finishing, so this screen stays on the back
                                    // stack beneath the login screen.
                                    return;
                                }
                            }

                            if (success.equals("true")) {
                                TipUtil.showToast(message, OrderDetailsActivity.this, Toast.LENGTH_SHORT);
                                // Success closes the screen instead of refreshing it, so the new
                                // order state is not shown here.
                                finish();
                            } else {
                                // 提示用户
                                TipUtil.showToast(message, OrderDetailsActivity.this, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service), OrderDetailsActivity.this, Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), OrderDetailsActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Read when Volley builds the request body; with no stored token the default given
                // here is sent.
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("orderNo", orderNo);
                return map;
            }
        };
        // Tagged with this activity so onDestroy can cancel it if the reply has not arrived.
        stringRequestOrderCancel.setTag(this);
        mQueue.add(stringRequestOrderCancel);
    }

    /**
     * 取消订单
     */
    private void orderCancel() {
        // Same reply handling as signOrder, but posts orderId rather than orderNo to the cancel
        // endpoint; a success reply shows its message and finishes the screen.
        StringRequest stringRequestOrderCancel = new StringRequest(Request.Method.POST, Constant.URL_ORDER_CANCEL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            Log.e("取消订单", response);
                            // A body that is not a JSON object fails this cast and goes to the
                            // catch.
                            JSONObject res = (JSONObject) jsonTokener.nextValue();

                            // 结果判断
                            String success = res.getString("success");
                            String message = res.getString("message");
                            // 登录过期 重新登录
                            if (success.equals("false") && message.indexOf("请重新登录") != -1) {
                                String code = res.getString("code");
                                if (code != null && "5000".equals(code)) {
                                    TipUtil.showToast(message, OrderDetailsActivity.this, Toast.LENGTH_LONG);
                                    Intent intent = new Intent();
                                    intent.setClass(OrderDetailsActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    return;
                                }
                            }

                            if (success.equals("true")) {
                                TipUtil.showToast(message, OrderDetailsActivity.this, Toast.LENGTH_SHORT);
                                // After a successful cancel the screen closes and control returns
                                // to the previous screen.
                                finish();
                            } else {
                                // 提示用户
                                TipUtil.showToast(message, OrderDetailsActivity.this, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service), OrderDetailsActivity.this, Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), OrderDetailsActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                // orderId comes only from the Intent, unlike orderNo, which the detail response
                // may replace.
                map.put("orderId", orderId);
                return map;
            }
        };
        // Shares the activity tag with the other requests, so one cancelAll in onDestroy covers
        // it.
        stringRequestOrderCancel.setTag(this);
        mQueue.add(stringRequestOrderCancel);
    }

    /**
     * 商家查看订单详情
     */
    private void tenantGetOrderDetail() {
        // POSTs token and orderId to the detail endpoint. On success it fills the header, product
        // list and address fields, replaces orderNo and amountPaid with the server's values and
        // triggers the list redraw. Login expiry, failure replies, unparsable bodies and transport
        // errors are handled the same way as in signOrder, except that a success reply never
        // finishes the screen.
        StringRequest stringRequestTenantGetOrderDetail = new StringRequest(Request.Method.POST, Constant.URL_ORDERS_DETAIL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Stored before any parsing, so the return screens receive the raw
                            // text even when the reply reports failure or cannot be parsed.
                            responseToRequestReturn = response;
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            Log.e("卖家订单详情", response);
                            JSONObject res = (JSONObject) jsonTokener.nextValue();

                            // 结果判断
                            String success = res.getString("success");
                            String message = res.getString("message");
                            // 登录过期 重新登录
                            if (success.equals("false") && message.indexOf("请重新登录") != -1) {
                                String code = res.getString("code");
                                if (code != null && "5000".equals(code)) {
                                    TipUtil.showToast(message, OrderDetailsActivity.this, Toast.LENGTH_LONG);
                                    Intent intent = new Intent();
                                    intent.setClass(OrderDetailsActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    return;
                                }
                            }

                            // Every field read below uses getString or getJSONArray, which throw
                            // if the key is missing; a missing key stops filling the screen and
                            // shows the service error.
                            if (success.equals("true")) {
                                JSONObject resultValue = res.getJSONObject("resultValue");
                                String chargeAmt = resultValue.getString("chargeAmt");// 订单总价
                                // Overwrites the Intent value, so confirm-receipt and the screens
                                // opened later use the server's sn.
                                orderNo = resultValue.getString("sn");// 订单编码
                                String createDate = resultValue.getString("createDate");// 订单时间
                                String payType = resultValue.getString("payType");// 支付方式
                                String orderStatus = resultValue.getString("orderStatus");// 订单状态
                                String orderStatusName = resultValue.getString("orderStatusName");
                                // Example: chargeAmt "128.00" is shown as ￥128.00; the value is
                                // shown as sent, not reformatted.
                                tvChargeAmt.setText("￥" + chargeAmt);
                                tvSn.setText(orderNo);
                                tvCreateDate.setText(createDate);
                                tvPayType.setText(payType);
                                tvOrderStatus.setText(orderStatusName);
                                JSONArray productInfo = resultValue.getJSONArray("productInfo");
                                // Each product becomes one row appended to the shared list; an
                                // empty productInfo array adds no rows and the redraw still
                                // happens.
                                for (int i = 0; i < productInfo.length(); i++) {
                                    // The cast assumes each array element is a JSON object; any
                                    // other element type throws and ends in the catch.
                                    JSONObject invited = (JSONObject) productInfo.get(i);
                                    String thumbnail = invited.getString("thumbnail");// 商品图片
                                    String fullName = invited.getString("fullName");// 商品名称
                                    String packagUnitName = invited.getString("packagUnitName");// 商品规格
                                    String quantity = invited.getString("quantity");// 商品数量
                                    String price = invited.getString("price");// 商品价格
                                    String finalPrice = invited.getString("finalPrice");
                                    PersonOrderDetails personOrderDetails = new PersonOrderDetails();
                                    personOrderDetails.setThumbnail(thumbnail);
                                    personOrderDetails.setFullName(fullName);
                                    personOrderDetails.setPackagUnitName(packagUnitName);
                                    personOrderDetails.setQuantity(quantity);
                                    personOrderDetails.setPrice(price);
                                    personOrderDetails.setFinalPrice(finalPrice);
                                    // Every row starts unchecked.
                                    personOrderDetails.setOrderDetailsChockBoxOrNotChockBox(false);
                                    mOrderDetailstDatalist.add(personOrderDetails);
                                }
                                String consignee = resultValue.getString("consignee");// 收货人
                                String tel = resultValue.getString("tel");// 手机号码
                                String totalMoney = resultValue.getString("totalMoney");// 商品总价
                                String freight = resultValue.getString("freight");// 运费
                                String couponDiscount = resultValue.getString("couponDiscount");// 优惠券
                                // Replaces the Intent value, so the pay and refund buttons now
                                // pass the server's paid amount.
                                amountPaid = resultValue.getString("amountPaid");// 实际付款
                                String address = resultValue.getString("address");// 收货地址
                                tvConsignee.setText(consignee);
                                tvTel.setText(tel);
                                tvAddress.setText(address);
                                tvTotalMoney.setText("￥" + totalMoney);
                                tvFreight.setText("￥" + freight);
                                // The coupon is shown as a deduction; for example couponDiscount
                                // "5.00" becomes -￥5.00.
                                tvCouponDiscount.setText("-￥" + couponDiscount);
                                tvAmountPaid.setText("￥" + amountPaid);
                                // Sent only after every field is read, so the redraw happens once,
                                // after all rows are in the list.
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            } else {
                                // 提示用户
                                TipUtil.showToast(message, OrderDetailsActivity.this, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service), OrderDetailsActivity.this, Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), OrderDetailsActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Same parameter building as the other requests: the stored token plus this
                // activity's orderId.
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("orderId", orderId);
                return map;
            }
        };
        // Tagged like the other requests so a reply that has not yet arrived is dropped when the
        // screen is destroyed.
        stringRequestTenantGetOrderDetail.setTag(this);
        mQueue.add(stringRequestTenantGetOrderDetail);
    }

    /**
     * 测试数据
     */
    private void loadData() {
        // Appends three rows whose names end in the loop index 0, 1 and 2, each unchecked and with
        // only the name set.
        for (int i = 0; i < 3; i++) {
            PersonOrderDetails personOrderDetails = new PersonOrderDetails();
            personOrderDetails.setFullName("酷炫连衣裙" + i);
            personOrderDetails.setOrderDetailsChockBoxOrNotChockBox(false);
            mOrderDetailstDatalist.add(personOrderDetails);
        }
    }

    @Override
    protected void onDestroy() {
        // cancelAll with this activity as the tag cancels any detail, cancel or confirm-receipt
        // request still in flight, so their listeners are not called on a destroyed screen; stop
        // then halts the dispatch threads of this activity's own queue.
        super.onDestroy();
        //取消请求
        mQueue.cancelAll(this);//所有当前activity的求请都将被取消掉
        mQueue.stop();
    }
}
