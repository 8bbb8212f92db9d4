/*
 * Shows a list fetched from Constant.URL_GET_MYTICKET in a pull-to-refresh XListView and opens
 * PurchaseShopActivity for a tapped row. onActivityCreated builds the views and listeners once
 * through initViews. Every onResume runs initData, which sends the POST and installs a fresh empty
 * adapter; onResponse then fills that adapter. The parsed reply is kept in getMyTicketEntity and
 * shared with the item click handler. Top-bar buttons open FoundCurlyActivity and HelpActivity, a
 * hotline row driven by the customservice preferences opens the dialer, and onDestroy cancels this
 * fragment's requests and stops its queue.
 */
package com.velrolor.goldenfinger.buyers.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.velrolor.goldenfinger.buyers.Activity.FoundCurlyActivity;
import com.velrolor.goldenfinger.buyers.Activity.HelpActivity;
import com.velrolor.goldenfinger.buyers.Activity.PurchaseShopActivity;
import com.velrolor.goldenfinger.buyers.adapter.CurlyFragmentAdapter;
import com.velrolor.goldenfinger.buyers.core.BaseFragment;
import com.velrolor.goldenfinger.buyers.model.getMyTicketEntity;
import com.velrolor.goldenfinger.buyers.xlistview.XListView;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.velrolor.goldenfinger.util.Constant;

public class PurchaseFragment  extends BaseFragment {

    /**
     * Each fragment instance builds its own queue in initViews. The adapter is handed the same
     * queue, and onDestroy stops it.
     */
    private RequestQueue mQueue;
    private TextView img_title;
    private LinearLayout rightLinLayout;
    private LinearLayout leftLinLayout;
    private TextView tvLeft;
    private LinearLayout llCall;
    private TextView tvRight;
    private LinearLayout llytNull;
    private XListView listView;
    private CurlyFragmentAdapter adapter;
    private Handler mHandler;
    /**
     * Sent as pageNo. Nothing in this class changes it from 1, so every successful reply takes the
     * clear-and-refill branch in onResponse.
     */
    private int currPage = 1;
    /** 抢客热线开关  0 关 1开**/
    private String sta = "";
    /**抢客电话**/
    private String phoneNumber = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.buyers_fragment_found, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so the list is fetched again each time it becomes
        // visible, not only on first creation.
        initData();
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        // getView() is non-null only after onCreateView has returned a view, which is why this
        // lookup runs from onActivityCreated.
        mQueue = Volley.newRequestQueue(act);
        img_title = (TextView) getView().findViewById(R.id.img_title);
        tvLeft = (TextView) getView().findViewById(R.id.tv_app_top_left);
        tvRight = (TextView) getView().findViewById(R.id.tv_app_top_right);
        leftLinLayout = (LinearLayout) getView().findViewById(R.id.leftLinLayout);
        rightLinLayout = (LinearLayout) getView().findViewById(R.id.rightLinLayout);
        llytNull = (LinearLayout)getView().findViewById(R.id.llytNull);

        tvLeft.setText("发现");
        img_title.setText("指帮VIP");
        listView = (XListView) getView().findViewById(R.id.listView);

        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FoundCurlyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("flag",0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        rightLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent);
            }
        });


        /**
         * 上拉加载 和 下拉刷新
         */
        listView.setPullRefreshEnable(true);
        // Pull-up paging is off; if onLoadMore still fires, it only closes the footer.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                // Sends the request again with the current currPage; the refresh header is closed
                // later, in onResponse or onErrorResponse.
                getMyTicket();
            }

            @Override
            public void onLoadMore() {
                listView.stopLoadMore();
            }
        });


        // The hotline switch and number are read only once here, so later changes to these
        // preferences show up only when the views are built again.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("customservice",
                Context.MODE_PRIVATE);
        sta = sharedPreferences.getString("sta", "");
        phoneNumber = sharedPreferences.getString("tel", "");
       //隐藏或者销毁抢客热线
        llCall = (LinearLayout)getView().findViewById(R.id.llCall);
        if ("0".equals(sta)) {
            llCall.setVisibility(View.GONE);
        }else {
            llCall.setVisibility(View.VISIBLE);
        }

       llCall.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
              // An empty number does nothing. ACTION_DIAL opens the dialer with the number filled
              // in and does not place the call.
              if (phoneNumber != null && !"".equals(phoneNumber)) {
                  Intent intent = new Intent(Intent.ACTION_DIAL);
                  intent.setData(Uri.parse("tel:" + phoneNumber));
                  startActivity(intent);
              }
           }
       });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PurchaseShopActivity.class);
                Bundle bundle = new Bundle();
                // The list position is one ahead of the index into resultValue, so row 1 reads
                // element 0. getMyTicketEntity is set only by a parsed reply, so a click depends
                // on one having arrived.
                bundle.putString("tenantId", "" + getMyTicketEntity.getResultValue().get(position - 1)
                        .getTenantId());
                bundle.putString("tenantShortName", "" + getMyTicketEntity.getResultValue().get(position - 1)
                        .getTenantShortName());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化数据源
     */
    private void initData() {
        // The request is queued before the adapter is replaced. Volley delivers onResponse later
        // on the main thread, so the adapter created below is already in place when the reply is
        // applied.
        getMyTicket();
        adapter = new CurlyFragmentAdapter(getActivity(), new ArrayList<getMyTicketEntity.GetMyTicketResult>());
        listView.setAdapter(adapter);
    }

    /**
     * Last parsed reply, written in onResponse and read by the item click listener to find the
     * tapped row.
     */
    private getMyTicketEntity getMyTicketEntity;

    /**
     * POSTs the token, a page size of 50 and currPage, then applies the JSON reply to the adapter
     * and the empty-state view.
     */
    private void getMyTicket() {

        StringRequest stringRequestInitLogin = new StringRequest(Request.Method.POST,
                Constant.URL_GET_MYTICKET, new Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.log(response);
                    TipUtil.closeProgressDialog();

                    getMyTicketEntity = JSON.parseObject(response, com.velrolor.goldenfinger.buyers.model
                            .getMyTicketEntity.class);
                    String success = getMyTicketEntity.getSuccess();
                    String message = getMyTicketEntity.getMessage();
                    // Session expiry needs all three conditions: success "false", the relogin text
                    // in message, and code "5000". It then shows a toast, opens LoginActivity and
                    // returns before the list or refresh indicators are touched. A null success
                    // throws here instead and ends in the catch.
                    if (success.equals("false") && message.indexOf("请重新登录") != -1) {
                        String code = getMyTicketEntity.getCode();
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
                        // An empty result shows llytNull but still runs the update below, so the
                        // list ends up cleared.
                        if (getMyTicketEntity.getResultValue().size() == 0) {
                            //如果获取数据结果为空，设置状态
                            llytNull.setVisibility(View.VISIBLE);
                        } else {
                            llytNull.setVisibility(View.GONE);
                        }
                        if (currPage == 1) {
                            adapter.getList().clear();
                            adapter.setmQueue(mQueue);
                            adapter.addAll(getMyTicketEntity.getResultValue());
                        } else {
                            adapter.setList(getMyTicketEntity.getResultValue());
                        }
                        // Redraws the list from the adapter's new contents.
                        adapter.notifyDataSetInvalidated();
                    } else {
                        // Any other success value, including a "false" that is not the relogin
                        // case, shows the server's message.
                        TipUtil.showToast(getMyTicketEntity.getMessage(), act, Toast.LENGTH_LONG);
                    }
                    listView.stopLoadMore();
                    listView.stopRefresh();
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    listView.stopRefresh();
                    TipUtil.showToast(getResources().getString(R.string.error_service), act, Toast
                            .LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                listView.stopRefresh();
                // On a network failure the list keeps whatever it already held; only the spinner
                // and refresh header are closed.
                TipUtil.showToast(getResources().getString(R.string.error_network), act, Toast
                        .LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //在这里设置需要post的参数
                SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
                // If no token is stored, an empty one is sent, and the server's reply decides the
                // outcome, for example through the relogin case above.
                String token = sharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                map.put("pageSize", "50");
                map.put("pageNo", "" + currPage);
                return map;
            }
        };
        // The tag lets onDestroy cancel this fragment's pending requests, so no callback reaches
        // views after the fragment is gone.
        stringRequestInitLogin.setTag(this);
        mQueue.add(stringRequestInitLogin);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mQueue.cancelAll(this);
        // After stop the queue no longer dispatches; only initViews creates a new one.
        mQueue.stop();
    }
}
