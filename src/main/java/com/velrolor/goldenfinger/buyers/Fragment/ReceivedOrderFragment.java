/*
 * Lists the buyer's orders from Constant.URL_TENANT_GET_ORDERS in a pull-to-refresh XListView and
 * opens OrderDetailsActivity for a tapped order. All loading goes through mHandler. Message 2
 * resets to page 1, clears the list and fetches; message 3 moves to the next page and fetches;
 * message 1, sent after a reply is parsed, redraws the list and closes the refresh and load
 * indicators. onResume sends 2, so the list is rebuilt from page 1 each time the fragment is
 * shown. tenantGetOrders appends parsed orders to mReceivedOrderDatalist, the list the adapter
 * shows, and numPageNo is shared by the handler and the request parameters.
 */
package com.velrolor.goldenfinger.buyers.Fragment;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.adapter.ReceivedOrderListviewAdapter;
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

public class ReceivedOrderFragment extends BaseFragment{
    /**
     * Set in onActivityCreated, which runs before onResume, so the message sent from onResume
     * always finds it assigned.
     */
    private Handler mHandler;
    /**
     * The null check in onActivityCreated keeps one queue across view re-creation. The queue is
     * shared with the adapter and stopped in onDestroy.
     */
    private RequestQueue mQueue;
    private LinearLayout llWaitingToPayNull;    //当数据为空时显示的布局
    private XListView mReceivedOrderListView;     //订单XListView
    /**
     * Owned here and passed to the adapter by reference. Adding or clearing items here changes
     * what the adapter shows once it is notified.
     */
    private List<PersonOrder> mReceivedOrderDatalist;
    private ReceivedOrderListviewAdapter mReceivedOrderListviewAdapter;
    /**
     * Sent as pageNumber. Message 2 sets it to 1 and each message 3 adds one, so a refresh
     * followed by two load-more requests asks for page 3.
     */
    private int numPageNo=1; //设置当前加载多少页
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.buyers_activity_waiting_to_pay_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mQueue == null) mQueue = Volley.newRequestQueue(getActivity());
        mReceivedOrderDatalist = new ArrayList<>();
        mReceivedOrderListView = (XListView) getView().findViewById(R.id.lv_buyers_activity_waiting_to_pay_fragment_content);
        llWaitingToPayNull = (LinearLayout) getView().findViewById(R.id.ll_buyers_activity_waiting_to_pay_fragment_null);

        //初始化它的Handler属性
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        //加载数据完成
                        mReceivedOrderListviewAdapter.notifyDataSetChanged();
                        mReceivedOrderListView.stopRefresh();
                        mReceivedOrderListView.stopLoadMore();
                        break;
                    case 2:
                        //初始数据
                        numPageNo=1;
                        // Clearing and notifying before the fetch empties the screen at once, so
                        // old rows never mix with page 1 of the new reply.
                        mReceivedOrderDatalist.clear();
                        mReceivedOrderListviewAdapter.notifyDataSetChanged();
                        tenantGetOrders();
                        break;
                    case 3:
                        //更多数据
                        numPageNo++;
                        tenantGetOrders();

                        break;
                    default:
                        break;
                }
            }
        };
        //订单列表点击事件
        mReceivedOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                intent.putExtra("isShopKeeper","0");
                // position - 1 turns the list position into an index into mReceivedOrderDatalist,
                // so row 1 reads element 0. isShopKeeper "0" is passed along with the order id and
                // mobile status.
                intent.putExtra("mobileStatus", mReceivedOrderDatalist.get(position-1).getOrderMobileStatus());
                //将获取的订单号添加到下一界面中
                intent.putExtra("orderId",mReceivedOrderDatalist.get(position-1).getOrderId());
                startActivity(intent);
            }
        });
        mReceivedOrderListView.setPullRefreshEnable(true);
        mReceivedOrderListView.setPullLoadEnable(false);
        mReceivedOrderListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                Message message =new Message();
                message.what=2;
                mHandler.sendMessage(message);
            }

            @Override
            public void onLoadMore() {
                Message message =new Message();
                message.what=3;
                mHandler.sendMessage(message);
            }
        });

        //为XListView设置数据适配器
        mReceivedOrderListviewAdapter = new ReceivedOrderListviewAdapter(getActivity(), mReceivedOrderDatalist,mQueue);
        mReceivedOrderListView.setAdapter(mReceivedOrderListviewAdapter);
    }
    /**
     * POSTs the token, userType "0", an empty orderStatus, and the page number and size, then
     * appends each order in the JSON reply to mReceivedOrderDatalist.
     */
    private void tenantGetOrders(){
        StringRequest stringRequestTenantGetOrders = new StringRequest(Request.Method.POST,
                Constant.URL_TENANT_GET_ORDERS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.closeProgressDialog();
                    mReceivedOrderListView.stopRefresh();
                    JSONTokener jsonParser = new JSONTokener(response);
                    Log.e("买家全部订单管理",response);
                    // A reply that is not a JSON object throws ClassCastException here, which the
                    // catch handles.
                    JSONObject res = (JSONObject) jsonParser.nextValue();
                    String success = res.getString("success");
                    String message = res.getString("message");
                    // Session expiry needs success "false", the relogin text in message, and code
                    // "5000". It shows a toast, opens LoginActivity and returns before message 1
                    // is sent.
                    if (success.equals("false") && message.indexOf("请重新登录") != -1) {
                        String code = res.getString("code");
                        if (code != null && "5000".equals(code)) {
                            //提示重新登录，并跳转到登录界面
                            TipUtil.showToast(message, getActivity(), Toast.LENGTH_LONG);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), com.velrolor.goldenfinger.LoginActivity.class);
                            startActivity(intent);
                            return;
                        }
                    }
                    if (success.equals("true")) {
                        JSONArray resultValue = res.getJSONArray("resultValue");
                        // Any empty page hides the list view and shows the empty layout, whichever
                        // page was requested.
                        if (resultValue.length() == 0) {
                            llWaitingToPayNull.setVisibility(View.VISIBLE);
                            mReceivedOrderListView.setVisibility(View.GONE);
                        } else {
                            llWaitingToPayNull.setVisibility(View.GONE);
                            mReceivedOrderListView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < resultValue.length(); i++) {
                                // getString throws JSONException for a missing key. One incomplete
                                // order therefore stops the loop in the catch, keeping the rows
                                // added before it and skipping message 1.
                                JSONObject JsonWaitingToPay = (JSONObject) resultValue.get(i);
                                String createDate = JsonWaitingToPay.getString("createDate");
                                String orderStatus = JsonWaitingToPay.getString("orderStatus");
                                String amountPaid = JsonWaitingToPay.getString("amountPaid");
                                String quantity = JsonWaitingToPay.getString("quantity");
                                String nickName = JsonWaitingToPay.getString("nickName");
                                String chargeAmt = JsonWaitingToPay.getString("chargeAmt");
                                String thumbnail = JsonWaitingToPay.getString("thumbnail");
                                String paymentMethodName = JsonWaitingToPay.getString("paymentMethodName");
                                String orderNo = JsonWaitingToPay.getString("orderNo");
                                String orderId = JsonWaitingToPay.getString("orderId");
                                String orderStatusName = JsonWaitingToPay.getString("orderStatusName");
                                String orderMobileStatus = JsonWaitingToPay.getString("orderMobileStatus");

                                PersonOrder waitingToPayOrder = new PersonOrder();
                                waitingToPayOrder.setCreateDate(createDate);
                                waitingToPayOrder.setOrderStatus(orderStatus);
                                waitingToPayOrder.setAmountPaid(amountPaid);
                                waitingToPayOrder.setQuantity(quantity);
                                waitingToPayOrder.setNickName(nickName);
                                waitingToPayOrder.setChargeAmt(chargeAmt);
                                waitingToPayOrder.setThumbnail(thumbnail);
                                waitingToPayOrder.setPaymentMethodName(paymentMethodName);
                                waitingToPayOrder.setOrderNo(orderNo);
                                waitingToPayOrder.setOrderId(orderId);
                                waitingToPayOrder.setOrderStatusName(orderStatusName);
                                waitingToPayOrder.setOrderMobileStatus(orderMobileStatus);

                                //将获取的数据加入到集合中
                                mReceivedOrderDatalist.add(waitingToPayOrder);
                            }
                        }
                        //修改XListView
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    } else {
                        TipUtil.showToast(message, getActivity(), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), getActivity(), Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure closes the progress dialog and the refresh header and shows
                // error_network, leaving the list unchanged.
                TipUtil.closeProgressDialog();
                mReceivedOrderListView.stopRefresh();
                TipUtil.showToast(getResources().getString(R.string.error_network), getActivity(), Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //在这里设置需要post的参数
                SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
                String token = sharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                // An empty orderStatus is sent along with the page fields; Constant.PAGESIZE sets
                // the number of rows per page.
                map.put("userType", "0");
                map.put("orderStatus", "");
                map.put("pageNumber", String.valueOf(numPageNo));
                map.put("pageSize", String.valueOf(Constant.PAGESIZE));
                return map;
            }
        };
        // The tag lets onDestroy cancel this fragment's pending requests before their callbacks
        // touch the views.
        stringRequestTenantGetOrders.setTag(this);
        mQueue.add(stringRequestTenantGetOrders);


    }
    private void loadData() {
        for (int i = 0; i < 6; i++) {
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1 through message 2, which clears the list first.
        Message msg = new Message();
        msg.what = 2;
        mHandler.sendMessage(msg);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mQueue.cancelAll(this);
        // After stop this queue does not dispatch again, and onActivityCreated replaces it only
        // while the field is null.
        mQueue.stop();
    }
}
