/*
 * Shows the seller's orders from the server in a list that supports pull-to-refresh and load-more,
 * with a back button, a link to the income screen and an optional customer-service dial button.
 * List gestures and onResume post numbered messages to mHandler, which resets or advances
 * numPageNo and calls tenantGetOrders. That request parses each returned order into a PersonOrder,
 * appends it to mOrderFragmentDatalist and posts message 1 so the adapter redraws. The handler,
 * the request callbacks and the item-click listener all share numPageNo and the data list.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.velrolor.goldenfinger.LoginActivity;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.xlistview.XListView;
import com.velrolor.goldenfinger.seller.adapter.OrderFragmentListviewAdapter;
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

public class OrderFragment extends Fragment {

    /**
     * Created per fragment in onActivityCreated; every request is tagged with this fragment so
     * onDestroy can cancel them before stopping the queue.
     */
    private RequestQueue mQueue;
    /**
     * Created on the main thread, so messages run there. Codes: 1 = rows appended, redraw and stop
     * both list indicators; 2 = restart from page 1; 3 = fetch the next page.
     */
    private Handler mHandler;

    private TextView mPageTitle;
    private ImageButton btnsys,btnInfo;
    private LinearLayout mLeftLinearLayout;
    private LinearLayout mRightLinearLayout;
    private TextView mRightView;
    private XListView mOrderFragmentListView;
    private OrderFragmentListviewAdapter mOrderFragmentListviewAdapter;
    /**
     * Backing list shared with the adapter; rows accumulate across pages and are cleared only by
     * message 2, and the item-click listener indexes into it.
     */
    private List<PersonOrder> mOrderFragmentDatalist;
    private LinearLayout llWaitingToPayNull;
    /**
     * Page number sent as pageNumber; getParams reads it when the request is sent, so it must be
     * set before tenantGetOrders queues the request.
     */
    private int numPageNo=1;           //页标

    //联系客服
    private LinearLayout llCall;
    /**
     * Customer-service flag from preferences: "0" hides the dial button, and any other value,
     * including the empty default, shows it.
     */
    private String sta="";
    private String phoneNumber="";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.seller_activity_order_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mQueue = Volley.newRequestQueue(getActivity());
        mPageTitle=(TextView)getView().findViewById(R.id.img_title);
        mPageTitle.setText("预收分享奖金");
        btnsys=(ImageButton)getView().findViewById(R.id.btn_sys);
        btnsys.setImageResource(R.mipmap.arrow);
        mLeftLinearLayout=(LinearLayout)getView().findViewById(R.id.leftLinLayout);
        mLeftLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the host activity rather than popping the fragment.
                getActivity().finish();
            }
        });
        mRightView=(TextView) getView().findViewById(R.id.tv_app_top_right);
        mRightView.setText("奖金收入");
        mRightLinearLayout=(LinearLayout) getView().findViewById(R.id.rightLinLayout);
        mRightLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),IncomeAndExpenditureDetailsNewActivity.class);
                startActivity(intent);
            }
        });
        mOrderFragmentListView=(XListView) getView().findViewById(R.id.lv_order_fragment_content);
        llWaitingToPayNull=(LinearLayout) getView().findViewById(R.id.ll_order_fragment_content_null);
        mOrderFragmentDatalist= new ArrayList<PersonOrder>();

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:

                        mOrderFragmentListviewAdapter.notifyDataSetChanged();
                        mOrderFragmentListView.stopRefresh();
                        mOrderFragmentListView.stopLoadMore();
                        break;
                    case 2:
                        // Resetting to page 1 and clearing the rows before fetching makes a
                        // refresh replace the list instead of appending duplicates; notifying the
                        // adapter at once stops it drawing rows that are gone.
                        numPageNo=1;
                        //1:初始化或者下拉刷新，数据加载
                        mOrderFragmentDatalist.clear();
                        mOrderFragmentListviewAdapter.notifyDataSetChanged();
                        tenantGetOrders();
                        // The refresh indicator stops as soon as the request is queued, not when
                        // the reply arrives.
                        mOrderFragmentListView.stopRefresh();
                        break;
                    case 3:
                        //2:LoadMore监听时加载新数据
                        numPageNo++;
                        // The page is advanced before fetching: after pages 1 and 2 have loaded, a
                        // load-more sends pageNumber 3 and its rows are appended below the
                        // existing ones.
                        tenantGetOrders();
                        mOrderFragmentListView.stopLoadMore();
                        break;
                }
            }
        };

        //联系客服
        SharedPreferences preferences = getActivity().getSharedPreferences("customservice",
                Context.MODE_PRIVATE);
        sta = preferences.getString("sta", "");
        phoneNumber = preferences.getString("tel", "");
        llCall = (LinearLayout) getView().findViewById(R.id.llCall);
        if("0".equals(sta)){
            llCall.setVisibility(View.GONE);
        } else {
            llCall.setVisibility(View.VISIBLE);
        }
        llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the dialer with the number filled in but does not place the call; an empty
                // stored number makes the tap do nothing.
                if(phoneNumber != null && !phoneNumber.isEmpty()){
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(android.net.Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }
            }
        });


        mOrderFragmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                    intent.putExtra("isShopKeeper", "1");
                    // Subtracts one from the list position, so position 1 maps to the first order
                    // at index 0.
                    intent.putExtra("orderId", mOrderFragmentDatalist.get(position - 1).getOrderId());
                    startActivity(intent);
            }
        });

        //设置上提和下拉刷新
        mOrderFragmentListView.setPullRefreshEnable(true);
        mOrderFragmentListView.setPullLoadEnable(true);
        mOrderFragmentListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Both gestures go through the handler so that page changes and list updates
                // happen in one place.
                Message message_onRefresh = new Message();
                message_onRefresh.what = 2;
                mHandler.sendMessage(message_onRefresh);
            }

            @Override
            public void onLoadMore() {
                Message message_onLoadMore = new Message();
                message_onLoadMore.what = 3;
                mHandler.sendMessage(message_onLoadMore);
            }
        });


        // The adapter is given the same list and queue, so changes to mOrderFragmentDatalist show
        // up after notifyDataSetChanged.
        mOrderFragmentListviewAdapter=new OrderFragmentListviewAdapter(getActivity(), mOrderFragmentDatalist, mQueue);
        mOrderFragmentListView.setAdapter(mOrderFragmentListviewAdapter);



    }
    /**
     * 预收分享奖金
     */
    private void tenantGetOrders() {
        // Volley delivers both listeners on the main thread, so they can touch views and the data
        // list directly.
        StringRequest stringRequestPhoneCheck = new StringRequest(Request.Method.POST, Constant.URL_TENANT_GET_ORDERS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.closeProgressDialog();

                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("订单管理", response);

                    // The cast assumes the body is a JSON object; any other body, or a missing
                    // success or message key, throws and ends in the catch below.
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String success = res.getString("success");
                    String message = res.getString("message");


                    // A session-expired reply needs both the re-login text in message and code
                    // "5000". It shows the message, opens LoginActivity and returns without
                    // posting message 1. A reply with no code key throws from getString and is
                    // reported as a service error.
                    if(success.equals("false") && message.indexOf("请重新登录") != -1) {
                        String code = res.getString("code");
                        if(code != null && "5000".equals(code)) {
                            TipUtil.showToast(message, getActivity(), Toast.LENGTH_LONG);

                            Intent intent = new Intent();
                            intent.setClass(getActivity(), LoginActivity.class);
                            startActivity(intent);

                            return;
                        }
                    }
                    if (success.equals("true")) {
                        JSONArray resultValue = res.getJSONArray("resultValue");
                        // The empty placeholder replaces the list only when page 1 comes back
                        // empty; an empty later page keeps the list visible with its earlier rows.
                        if (resultValue.length() == 0 && numPageNo == 1) {
                            llWaitingToPayNull.setVisibility(View.VISIBLE);
                            mOrderFragmentListView.setVisibility(View.GONE);
                        } else {
                            llWaitingToPayNull.setVisibility(View.GONE);
                            mOrderFragmentListView.setVisibility(View.VISIBLE);

                            for (int i = 0; i < resultValue.length(); i++) {
                                // Every field is read with getString, so one missing key aborts
                                // the loop through the catch, and rows already added from this
                                // page stay.
                                JSONObject invited = (JSONObject) resultValue.get(i);

                                String createDate = invited.getString("createDate");
                                String orderStatus = invited.getString("orderStatus");
                                String amountPaid = invited.getString("amountPaid");
                                String quantity = invited.getString("quantity");
                                String nickName = invited.getString("nickName");
                                String chargeAmt = invited.getString("chargeAmt");
                                String thumbnail = invited.getString("thumbnail");
                                String orderId = invited.getString("orderId");
                                String orderStatusName = invited.getString("orderStatusName");


                                PersonOrder toPayData = new PersonOrder();

                                toPayData.setCreateDate(createDate);
                                toPayData.setOrderStatus(orderStatus);
                                toPayData.setAmountPaid(amountPaid);
                                toPayData.setQuantity(quantity);
                                toPayData.setNickName(nickName);
                                toPayData.setChargeAmt(chargeAmt);
                                toPayData.setThumbnail(thumbnail);
                                toPayData.setOrderId(orderId);
                                toPayData.setOrderStatusName(orderStatusName);

                                mOrderFragmentDatalist.add(toPayData);

                            }
                        }
                        // Posted for both the empty and the filled case, so the adapter redraws
                        // and both indicators stop.
                        Message message_onRefresh = new Message();
                        message_onRefresh.what = 1;
                        mHandler.sendMessage(message_onRefresh);

                    } else {
                        // Any other failure only shows the server's message; the rows already
                        // shown stay.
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
                // Neither network nor parse errors post message 1; the indicators were already
                // stopped by message 2 or 3.
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), getActivity(), Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Read when Volley builds the request body; an absent token is sent as an empty
                // string.
                String token = MainActivity.mainSharedPreferences.getString("token", "");

                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("userType", "1");
                // An empty orderStatus is sent with every request.
                params.put("orderStatus", "");

                params.put("pageNumber", String.valueOf(numPageNo));
                // Page size comes from Constant.PAGESIZE together with the page number.
                params.put("pageSize",String.valueOf(Constant.PAGESIZE));





                return params;
            }
        };

        // Tagging with the fragment lets onDestroy cancel every pending request at once.
        stringRequestPhoneCheck.setTag(this);
        mQueue.add(stringRequestPhoneCheck);
    }
        private void loadData() {
        for (int i = 0; i < 20; i++) {
            PersonOrder p= new PersonOrder();
            p.setCreateDate("2015-09-03  "+i);
            mOrderFragmentDatalist.add(p);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so returning from the details or income
        // screens reloads from page 1. This is also the only initial load.
        Message message = new Message();
        message.what = 2;
        mHandler.sendMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled before the queue stops, so no callback reaches a
        // destroyed fragment's views.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
