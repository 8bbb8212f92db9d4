/*
 * Lists the seller's fee payment records, fetched page by page from the server into a list that
 * supports pull-to-refresh and load-more. initView binds the views, builds a Handler and the list
 * listener, queues the first page, then attaches the adapter. Gestures post code 2 or 3 to the
 * Handler, which resets or advances numPageNo and calls payRentDetails. Each reply, whether
 * success, server failure, parse error or network error, posts message 1 so the adapter redraws
 * and both list indicators stop.
 */
package com.velrolor.goldenfinger.seller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.velrolor.goldenfinger.buyers.xlistview.XListView;
import com.velrolor.goldenfinger.seller.adapter.PayRentDetailsListviewAdapter;
import com.velrolor.goldenfinger.seller.model.PayRentDetails;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

/**
 * 缴费明细(已缴)
 */
public class PayRentDetailsActivity extends BaseActivity {

    /**
     * Tagged requests are cancelled through this queue in onDestroy before it is stopped.
     */
    private RequestQueue mQueue;
    private Handler mHandler;
    private TextView mPageTitle;
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;
    private XListView mPayRentDetailsListView;
    private PayRentDetailsListviewAdapter mPayRentDetailsListViewAdapter;
    /**
     * Backing list shared with the adapter; pages are appended and only message 2 clears it.
     */
    private List<PayRentDetails> mPayRentDetailsListviewDatalist;

    /**
     * Page number sent as pageNo; getParams reads it when the request is sent.
     */
    private int numPageNo=1;           //页标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.seller_activity_pay_rent_details);
        initView();
    }

    private void initView() {
        mQueue = Volley.newRequestQueue(this);
        mPageTitle=(TextView)findViewById(R.id.img_title);
        btnsys=(ImageButton)findViewById(R.id.btn_sys);
        leftLinLayout=(LinearLayout)findViewById(R.id.leftLinLayout);
        mPayRentDetailsListView=(XListView) findViewById(R.id.lv_seller_activity_pay_rent_details_content);
        mPayRentDetailsListviewDatalist = new ArrayList<PayRentDetails>();
        // Codes: 1 = redraw and stop indicators; 2 = restart from page 1; 3 = next page. Cases 2
        // and 3 leave the indicators running until a reply posts 1.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        mPayRentDetailsListViewAdapter.notifyDataSetChanged();
                        mPayRentDetailsListView.stopRefresh();
                        mPayRentDetailsListView.stopLoadMore();
                        break;
                    case 2:
                        //1:初始化或者下拉刷新，数据加载
                        numPageNo=1;
                        // Clearing before the refetch makes a refresh replace rows instead of
                        // appending duplicates.
                        mPayRentDetailsListviewDatalist.clear();
                        mPayRentDetailsListViewAdapter.notifyDataSetChanged();
                        payRentDetails();
                        break;
                    case 3:
                        //2:LoadMore监听时加载新数据
                        numPageNo++;
                        // Advanced before fetching: with pages 1 and 2 loaded, load-more requests
                        // pageNo 3.
                        payRentDetails();
                        break;
                }
            }
        };
        mPageTitle.setText("缴费明细");
        btnsys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mPayRentDetailsListView.setPullRefreshEnable(true);
        mPayRentDetailsListView.setPullLoadEnable(true);
        mPayRentDetailsListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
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
        // This only queues the request; Volley delivers the reply later on the main thread, after
        // initView has returned and the adapter below is set.
        payRentDetails();
        mPayRentDetailsListViewAdapter=new PayRentDetailsListviewAdapter(this,mPayRentDetailsListviewDatalist,mQueue);
        mPayRentDetailsListView.setAdapter(mPayRentDetailsListViewAdapter);
    }

    /**
     * 缴费明细
     */
    private void payRentDetails() {
        // A progress dialog opens on every call, including refresh and load-more, and every
        // listener path closes it.
        TipUtil.openProgressDialog("指帮VIP", getResources().getString(R.string.please_waitting), this);

        StringRequest stringRequestRentDetails = new StringRequest(Request.Method.POST, Constant.URL_PAY_RENT_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.closeProgressDialog();

                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("缴费明细", response);

                    // The cast assumes a JSON object; any other body or a missing success or
                    // message key throws and goes to the catch.
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String success = res.getString("success");
                    String message = res.getString("message");

                    if (success.equals("true")) {

                        JSONArray resultValue = res.getJSONArray("resultValue");
                        // Rows are appended in server order; an empty array adds nothing and the
                        // list keeps what it had, since this screen has no empty placeholder.
                        for (int i = 0; i < resultValue.length(); i++) {
                            JSONObject invited = (JSONObject) resultValue.get(i);

                            // A missing field aborts the loop via the catch, keeping rows already
                            // added from this page.
                            String payRentDate = invited.getString("payRentDate");
                            String months = invited.getString("months");
                            String rent = invited.getString("rent");

                            PayRentDetails payRentDetailsData = new PayRentDetails();
                            payRentDetailsData.setPayRentDate(payRentDate);
                            payRentDetailsData.setMonths(months);
                            payRentDetailsData.setRent(rent);

                            mPayRentDetailsListviewDatalist.add(payRentDetailsData);

                        }


                        Message message_onRefresh = new Message();
                        message_onRefresh.what = 1;
                        mHandler.sendMessage(message_onRefresh);

                    } else {
                        TipUtil.showToast(message, PayRentDetailsActivity.this, Toast.LENGTH_LONG);
                        // Failure paths also post message 1 so the indicators stop even when no
                        // rows arrive.
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), PayRentDetailsActivity.this, Toast.LENGTH_LONG);
                    mHandler.sendEmptyMessage(1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), PayRentDetailsActivity.this, Toast.LENGTH_LONG);
                mHandler.sendEmptyMessage(1);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // An absent token is sent as an empty string.
                String token = MainActivity.mainSharedPreferences.getString("token", "");

                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                // Only the token and page number are sent; unlike the orders request, no page size
                // is sent.
                params.put("pageNo", String.valueOf(numPageNo));

                return params;
            }
        };

        // The tag lets onDestroy cancel every outstanding request for this activity.
        stringRequestRentDetails.setTag(this);
        mQueue.add(stringRequestRentDetails);
    }

    private void loadData() {
        for (int i = 0; i < 5; i++) {
            PayRentDetails p= new PayRentDetails();
            p.setContent("11111"+i);
            mPayRentDetailsListviewDatalist.add(p);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling first keeps callbacks from reaching the destroyed activity's views; stop then
        // shuts down the queue's dispatchers.
        mQueue.cancelAll(this);
        mQueue.stop();
    }

}
