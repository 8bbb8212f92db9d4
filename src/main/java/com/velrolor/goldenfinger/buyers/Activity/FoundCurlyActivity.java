/*
 * Lists the discount tickets a buyer can claim and claims one when it is tapped. Every onResume
 * rebinds the views and listeners, builds a new empty adapter, and sends FindTickets; the reply
 * fills the adapter or shows the empty view. Pull-to-refresh clears the adapter and repeats the
 * request. Tapping a row sends FindTicketsReceive with that ticket's id, using the last parsed
 * FindTickets reply in getMyTicket, then finishes and opens MainActivity.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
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
import com.velrolor.goldenfinger.buyers.adapter.CurlyFragmentAdapter;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.buyers.model.FindTicketsReceiveEntity;
import com.velrolor.goldenfinger.buyers.model.getMyTicketEntity;
import com.velrolor.goldenfinger.buyers.xlistview.XListView;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.velrolor.goldenfinger.util.Constant;

public class FoundCurlyActivity extends BaseActivity {
    private XListView listView;
    private TextView img_title, tvLeft;
    private ImageButton btn_sys;
    /**
     * Nothing in this class changes currPage, so every request asks for page 1 and replies always
     * take the addAll path.
     */
    private int currPage = 1;
    private CurlyFragmentAdapter adapter;
    private Handler mHandler;
    private LinearLayout leftLinLayout,llytNull;
    private LinearLayout llCall;
    /**
     * From the "customservice" preferences: "0" hides the call row, and any other value, including
     * none, shows it.
     */
    private String sta = "";
    private String phoneNumber = "";
    private RequestQueue mQueue;
    /**
     * The latest FindTickets reply; row taps index into its result list, so it must be set before
     * a row can be tapped.
     */
    private getMyTicketEntity getMyTicket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // View setup and loading are done in onResume, so they run again each time the screen
        // returns.
        setContentView(R.layout.buyers_fragment_found);

    }

    @Override
    protected void onResume() {
        super.onResume();
        initViews();
        initData();
    }
    private void initViews() {
        // The null check keeps one queue across repeated onResume calls.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(act);
        }
        img_title = (TextView) findViewById(R.id.img_title);
        btn_sys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        llytNull = (LinearLayout) findViewById(R.id.llytNull);
        img_title.setText("发现券券");

        listView = (XListView) findViewById(R.id.listView);
        btn_sys.setImageResource(R.mipmap.arrow);

        SharedPreferences preferences = getSharedPreferences("customservice", MODE_PRIVATE);
        sta = preferences.getString("sta", "");//0 :下线（不显示客服电话），1：上线（显示客服电话）
        phoneNumber = preferences.getString("tel", "");
        llCall = (LinearLayout) findViewById(R.id.llCall);
        if ("0".equals(sta)) {
            llCall.setVisibility(View.GONE);
        } else {
            llCall.setVisibility(View.VISIBLE);
        }
        llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when no phone number is stored.
                if (phoneNumber != null && !"".equals(phoneNumber)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }
            }
        });
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before the new request, so a refresh never shows old and new
                // tickets together.
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
                FindTickets();
            }

            @Override
            public void onLoadMore() {
                // Paging is disabled and currPage never changes, so load-more just ends its
                // spinner.
                listView.stopLoadMore();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before indexing the last parsed reply, so a
                // tap at position 3 claims entry 2.
                FindTicketsReceive(getMyTicket.getResultValue().get(position -1).getTicketId()+"");
                // The activity finishes right after sending the claim, so the reply's toast is
                // shown through act after this screen has closed.
                finish();
                showActivity(FoundCurlyActivity.this, MainActivity.class);
            }
        });
    }

    private void initData() {
        // The request is sent before the adapter exists; its reply reaches onResponse only after
        // this method has returned, and by then the adapter below is set.
        FindTickets();
        adapter = new CurlyFragmentAdapter(
                FoundCurlyActivity.this, new ArrayList<getMyTicketEntity.GetMyTicketResult>());
        listView.setAdapter(adapter);
    }

    private void FindTickets() {
        // The progress dialog opened here is closed in both the success and error callbacks.
        TipUtil.openProgressDialog("指帮VIP",getResources().getString(R.string.please_waitting),FoundCurlyActivity.this);
        StringRequest stringRequestInitLogin = new StringRequest(Request.Method.POST,Constant.URL_FINDTICKETS,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.log(response);
                    TipUtil.closeProgressDialog();
                    // The whole response is mapped to getMyTicketEntity with fastjson; a malformed
                    // body throws into the catch block.
                    getMyTicket = JSON.parseObject(response,getMyTicketEntity.class);
                    if (getMyTicket.getSuccess().equals("true")){
                        // An empty result shows the empty view and leaves the adapter untouched.
                        if (getMyTicket.getResultValue().size() == 0){
                            llytNull.setVisibility(View.VISIBLE);
                        }else {
                            llytNull.setVisibility(View.GONE);
                            // The queue goes to the adapter before items are added.
                            if (currPage==1){
                                adapter.setmQueue(mQueue);
                                adapter.addAll(getMyTicket.getResultValue());
                            }else {
                                adapter.setmQueue(mQueue);
                                adapter.setList(getMyTicket.getResultValue());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        // When success is not "true", the server's message is shown and the list
                        // stays as it was.
                        TipUtil.showToast(getMyTicket.getMessage(),act,Toast.LENGTH_LONG);
                    }

                    // Both refresh and load-more indicators end after each parsed reply, whatever
                    // its outcome.
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }catch (Exception e){
                    TipUtil.closeProgressDialog();
                    listView.stopRefresh();
                    TipUtil.showToast(getString(R.string.error_service),act,Toast.LENGTH_LONG);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                listView.stopRefresh();
                TipUtil.showToast(getString(R.string.error_network),act,Toast.LENGTH_LONG);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences= MainActivity.mainSharedPreferences;
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",sharedPreferences.getString("token",""));//接口调用凭证
                // Asks for up to 50 tickets in one page.
                map.put("pageSize","50");//分页每页显示条数
                map.put("pageNo",currPage+"");//分页查询页数
                return map;
            }
        };
        mQueue.add(stringRequestInitLogin);
    }

    /**
     * 内购劵领取接口
     * @param ticketId
     */
    private void FindTicketsReceive(final String ticketId){
        // Sends the claim for one ticket id; on success it empties the list and calls FindTickets
        // to reload what is still available.
        StringRequest stringRequestInitLogin = new StringRequest(Request.Method.POST,Constant.URL_FINDTICKETSRECEIVE,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.log(response);
                    TipUtil.closeProgressDialog();
                    FindTicketsReceiveEntity findTicketsReceiveEntity = JSON.parseObject(response,FindTicketsReceiveEntity.class);
                    if(findTicketsReceiveEntity.getSuccess().equals("true")){
                        TipUtil.showToast("内购劵获取成功",act,Toast.LENGTH_LONG);
                        // The list is emptied before the reload, which then repopulates it through
                        // addAll.
                        adapter.getList().clear();
                        FindTickets();
                    }else {
                        TipUtil.showToast(findTicketsReceiveEntity.getMessage(),act,Toast.LENGTH_LONG);
                    }
                    listView.stopLoadMore();
                    listView.stopRefresh();
                }catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getString(R.string.error_service), act, Toast.LENGTH_LONG);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getString(R.string.error_network),act,Toast.LENGTH_LONG);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences= MainActivity.mainSharedPreferences;
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",sharedPreferences.getString("token",""));//接口调用凭证
                map.put("ticketId",ticketId);//内购券编号
                return map;
            }
        };
        // These requests carry no tag.
        mQueue.add(stringRequestInitLogin);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests tagged with this activity are cancelled here, and the queue itself is left
        // running.
        mQueue.cancelAll(this);
    }
}
