/*
 * Shows the buyer's unpaid orders in a pull-to-refresh list, loaded a page at a time from the
 * order endpoint through Volley. Every load goes through one Handler. Message 2 goes back to page
 * 1, empties the list and requests again. Message 3 moves to the next page and requests. Message
 * 1, sent after a successful parse, redraws the adapter and ends the refresh and load-more
 * indicators. onResume and the pull gesture both send message 2; the response parser appends to
 * the list the adapter shows, and onDestroy cancels requests tagged with this fragment before
 * stopping the queue.
 */
package com.velrolor.goldenfinger.buyers.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.velrolor.goldenfinger.buyers.adapter.WaitingToPayListviewAdapter;
import com.velrolor.goldenfinger.buyers.core.BaseFragment;
import com.velrolor.goldenfinger.buyers.xlistview.XListView;
import com.velrolor.goldenfinger.seller.OrderDetailsActivity;
import com.velrolor.goldenfinger.seller.model.PersonOrder;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class WaitingToPayFragment extends BaseFragment{
    /**
     * The list widget that supplies the refresh and load-more callbacks; it is looked up in
     * onActivityCreated, so it is null before that.
     */
    private XListView mWaitingToPayListView;
    /**
     * Built in onActivityCreated on the main thread, so every message it handles, and so every
     * adapter update and fetch, runs there.
     */
    private Handler mHandler;
    private WaitingToPayListviewAdapter mWaitingToPayListviewAdapter;
    /**
     * One list object shared by reference with the adapter: message 2 clears it, the response
     * parser appends to it, and item clicks index into it.
     */
    private List<PersonOrder> mWaitingToPayDatalist;
    /**
     * Placeholder shown in place of the list when a page comes back with no orders.
     */
    private LinearLayout llWaitingToPayNull;
    /**
     * Made only when null, so a repeated onActivityCreated on the same instance keeps the existing
     * queue.
     */
    private RequestQueue mQueue;
    /**
     * One-based page number sent as pageNumber; message 2 sets it to 1 and message 3 adds 1.
     */
    private int numPageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.buyers_activity_waiting_to_pay_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mQueue == null) mQueue = Volley.newRequestQueue(getActivity());
        // A fresh list is made on each call, and the adapter built below wraps this same instance,
        // so the two never drift apart.
        mWaitingToPayDatalist = new ArrayList<>();
        mWaitingToPayListView = (XListView) getView().findViewById(R.id.lv_buyers_activity_waiting_to_pay_fragment_content);
        llWaitingToPayNull = (LinearLayout) getView().findViewById(R.id.ll_buyers_activity_waiting_to_pay_fragment_null);

        //handler处理列表刷新显示
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The codes are 1 for rows parsed, 2 for a reload from the first page and 3 for
                // the next page.
                switch (msg.what) {
                    case 1:
                        // The parser has already changed the list, so this notify is what makes
                        // the new rows appear.
                        mWaitingToPayListviewAdapter.notifyDataSetChanged();
                        mWaitingToPayListView.stopRefresh();
                        mWaitingToPayListView.stopLoadMore();
                        break;
                    case 2:
                        // The page must be reset before the fetch because getParams reads
                        // numPageNo. Clearing and notifying first leaves the list empty until the
                        // reply arrives.
                        numPageNo = 1;
                        mWaitingToPayDatalist.clear();
                        mWaitingToPayListviewAdapter.notifyDataSetChanged();
                        tenantGetOrders();
                        break;
                    case 3:
                        // Example: after page 1 loads, one load-more asks for page 2, and its rows
                        // are appended after the page 1 rows rather than replacing them.
                        numPageNo++;
                        tenantGetOrders();
                        break;
                    default:
                        break;
                }
            }
        };
        mWaitingToPayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(),OrderDetailsActivity.class);
                intent.putExtra("isShopKeeper","0");
                // The position is lowered by one before indexing, so a tap at position 1 opens the
                // first loaded order. isShopKeeper "0" marks the buyer side.
                intent.putExtra("mobileStatus",mWaitingToPayDatalist.get(position-1).getOrderMobileStatus());
                intent.putExtra("orderId",mWaitingToPayDatalist.get(position-1).getOrderId());
                startActivity(intent);
            }
        });
        //初始化下拉刷新
        mWaitingToPayListView.setPullRefreshEnable(true);
        // The load-more gesture is switched off here, so requests start only from pull-to-refresh
        // or onResume, and message 3 is sent only if load-more is turned on.
        mWaitingToPayListView.setPullLoadEnable(false);
        // Both callbacks post messages instead of fetching directly, so each reload or page step
        // runs as its own turn on the main thread.
        mWaitingToPayListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onLoadMore() {
                Message msg = new Message();
                msg.what = 3;
                mHandler.sendMessage(msg);
            }
        });
        // The adapter must exist before onResume's message 2 runs, because that case calls
        // notifyDataSetChanged on it.
        mWaitingToPayListviewAdapter = new WaitingToPayListviewAdapter(getActivity(),mWaitingToPayDatalist,mQueue);
        mWaitingToPayListView.setAdapter(mWaitingToPayListviewAdapter);
    }

    /**
     * Queues one POST for the current page. On success it appends orders and sends message 1. A
     * re-login reply with code "5000" opens LoginActivity instead. Any other failure shows a
     * toast.
     */
    private void tenantGetOrders() {
        StringRequest stringRequestTenantGetOrders = new StringRequest(Request.Method.POST, Constant.URL_TENANT_GET_ORDERS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //关闭等待对话框
                            TipUtil.closeProgressDialog();
                            // The refresh is stopped here as well, because the login redirect and
                            // server-error paths never send message 1.
                            mWaitingToPayListView.stopRefresh();
                            JSONTokener jsonTokener=new JSONTokener(response);
                            Log.e("买家待支付订单管理",response);
                            // A reply whose top level is not a JSON object throws here and lands
                            // in the catch below.
                            JSONObject res=(JSONObject)jsonTokener.nextValue();
                            // The flag is compared as text, so only the exact strings "true" and
                            // "false" are recognised.
                            String success=res.getString("success");
                            String message=res.getString("message");
                            // A redirect needs all three: success is "false", the message contains
                            // the re-login text, and the code is "5000". Otherwise the reply falls
                            // through to the error toast.
                            if (success.equals("false")&&message.indexOf("请重新登录")!=-1){
                                // getString throws if "code" is missing, which turns such a reply
                                // into the service-error toast.
                                String code=res.getString("code");
                                if (code!=null&&"5000".equals(code)){
                                    TipUtil.showToast(message,getActivity(),Toast.LENGTH_LONG);
                                    Intent intent=new Intent();
                                    intent.setClass(getActivity(),LoginActivity.class);
                                    startActivity(intent);
                                    // Returning here skips the error toast and leaves the list as
                                    // it was.
                                    return;
                                }
                            }
                            if (success.equals("true")){
                                JSONArray resultValue=res.getJSONArray("resultValue");
                                // The test looks only at this page's array, not at the rows
                                // already held in the list.
                                if (resultValue.length()==0){
                                    llWaitingToPayNull.setVisibility(View.VISIBLE);
                                    mWaitingToPayListView.setVisibility(View.GONE);
                                }else {
                                    llWaitingToPayNull.setVisibility(View.GONE);
                                    mWaitingToPayListView.setVisibility(View.VISIBLE);
                                    // Each field is read with getString, which throws on a missing
                                    // key. Orders before the bad one stay in the list, but message
                                    // 1 is never sent for that reply.
                                    for (int i=0;i<resultValue.length();i++){
                                        JSONObject order=(JSONObject) resultValue.get(i);
                                        String createDate=order.getString("createDate");
                                        String orderStatus=order.getString("orderStatus");
                                        String amountPaid=order.getString("amountPaid");
                                        String quantity=order.getString("quantity");
                                        String nickName=order.getString("nickName");
                                        String chargeAmt=order.getString("chargeAmt");
                                        String thumbnail=order.getString("thumbnail");
                                        String paymentMethodName=order.getString("paymentMethodName");
                                        String orderNo=order.getString("orderNo");
                                        String orderId=order.getString("orderId");
                                        String orderStatusName=order.getString("orderStatusName");
                                        String orderMobileStatus=order.getString("orderMobileStatus");
                                        PersonOrder personOrder=new PersonOrder();
                                        personOrder.setCreateDate(createDate);
                                        personOrder.setOrderStatus(orderStatus);
                                        personOrder.setAmountPaid(amountPaid);
                                        personOrder.setQuantity(quantity);
                                        personOrder.setNickName(nickName);
                                        personOrder.setChargeAmt(chargeAmt);
                                        personOrder.setThumbnail(thumbnail);
                                        personOrder.setPaymentMethodName(paymentMethodName);
                                        personOrder.setOrderNo(orderNo);
                                        personOrder.setOrderId(orderId);
                                        personOrder.setOrderStatusName(orderStatusName);
                                        personOrder.setOrderMobileStatus(orderMobileStatus);
                                        // Rows are appended without a duplicate check, so an order
                                        // returned on two pages appears twice.
                                        mWaitingToPayDatalist.add(personOrder);
                                    }
                                }
                                // Sent for an empty page too, so the indicators stop in both
                                // branches.
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }else {
                                //返回错误添加Toast提示
                                TipUtil.showToast(message, getActivity(), Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            // Parse or cast failures end here with a generic service-error toast;
                            // no message is sent to the Handler.
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service), getActivity(), Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures stop the refresh, but the list keeps whatever it held before.
                TipUtil.closeProgressDialog();
                mWaitingToPayListView.stopRefresh();
                TipUtil.showToast(getResources().getString(R.string.error_network), getActivity(), Toast.LENGTH_LONG);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The token defaults to an empty string when none is stored, and the server's
                // reply decides what follows.
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                map.put("userType","0");
                map.put("orderStatus","unpaid");
                // Volley reads this when it builds the body, so it uses numPageNo as it is at send
                // time, not when the request was created.
                map.put("pageNumber",String.valueOf(numPageNo));
                map.put("pageSize",String.valueOf(Constant.PAGESIZE));
                return map;
            }
        };
        // The fragment itself is the tag that onDestroy passes to cancelAll.
        stringRequestTenantGetOrders.setTag(this);
        mQueue.add(stringRequestTenantGetOrders);
    }

    /**
     * Appends twenty orders whose only field set is a create date, built from a fixed prefix plus
     * the loop index 0 to 19 with no zero padding.
     */
    private void loadData() {
        for (int i = 0; i < 20; i++) {
            PersonOrder personOrder=new PersonOrder();
            personOrder.setCreateDate("2015-09-"+i);
            mWaitingToPayDatalist.add(personOrder);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground reloads from page 1, so orders paid elsewhere drop out of
        // this list.
        Message msg = new Message();
        msg.what = 2;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling first stops listeners from firing on a destroyed fragment; stop then halts
        // the queue's dispatchers.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
