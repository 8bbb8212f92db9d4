/*
 * Lists the user's coupons from the server in a pull-to-refresh XListView and opens a shop screen
 * when a row is tapped. A main-thread Handler drives the list through numbered messages. Message 2
 * resets to page 1, clears the list and calls getMyTicket. Message 1 refreshes the adapter and
 * stops the refresh indicators once the parsed results are in. onResume and pull-to-refresh both
 * send message 2, so each visit reloads from scratch. getMyTicket posts the token, page size and
 * page number, parses "resultValue" into Volume objects and appends them to mDatalist, the same
 * list the adapter was built with.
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
import com.velrolor.goldenfinger.buyers.Activity.FoundCurlyActivity;
import com.velrolor.goldenfinger.buyers.Activity.PurchaseShopActivity;
import com.velrolor.goldenfinger.buyers.adapter.NewCurlyFragmentAdapter;
import com.velrolor.goldenfinger.buyers.core.BaseFragment;
import com.velrolor.goldenfinger.buyers.xlistview.XListView;
import com.velrolor.goldenfinger.seller.model.Volume;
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
 * 发现碎片 用来对优惠券界面的信息显示
 */
public class NewPurchaseFragment extends BaseFragment {

    /**
     * 标题控件
     */
    private TextView img_title;
    /**
     * tvLeft 左侧文字 发现
     */
    private TextView tvLeft;
    /**
     * tvRight 右侧文字
     */
    private TextView tvRight;
    /**
     * leftLinLayout 左侧线性布局
     */
    private LinearLayout leftLinLayout;
    /**
     * rightLinLayout
     */
    private LinearLayout rightLinLayout;
    /**
     * llytNullLayout
     */
    private LinearLayout llytNull;

    /**
     * listView 存放数据
     */
    private XListView listView;

    /**
     * numPageNo
     */
    private int numPageNo=1;

    /**
     * currPage
     */
    private int currPage = 1;
    /**
     * RequestQueue
     */
    private RequestQueue mQueue;
    /**
     * NewCurlyFragmentAdapter
     */
    private NewCurlyFragmentAdapter adapter;
    /**
     * mDatalist
     */
    private List<Volume> mDatalist;
    /**
     * mHandler
     */
    private Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is used only for layout params; the fragment machinery attaches the view.
        return inflater.inflate(R.layout.buyers_fragment_found, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews creates mHandler, mDatalist and the adapter. It must run before onResume,
        // which sends a message to mHandler.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Message 2 resets paging and clears the list before fetching, so coming back to this page
        // replaces the rows instead of appending duplicates.
        Message msg = new Message();
        msg.what=2;
        mHandler.sendMessage(msg);
    }

    /**
     * 初始化view
     */
    private void initViews(){
        mQueue = Volley.newRequestQueue(act);
        // Created on the main thread, so handleMessage runs there too and can touch the adapter
        // and the list view.
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {

                switch (msg.what) {
                    // Rows were already appended to mDatalist in onResponse; this only redraws the
                    // list and ends the refresh and load-more animations.
                    case 1:
                        adapter.notifyDataSetChanged();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        break;
                    // The list is cleared and redrawn before the request goes out, so stale rows
                    // are not shown while the new page loads.
                    case 2:
                        numPageNo=1;
                        mDatalist.clear();
                        adapter.notifyDataSetChanged();
                        getMyTicket();
                        break;
                    // Advances to the next page and fetches it. New rows are appended to the
                    // existing ones, not replacing them.
                    case 3:
                        numPageNo++;
                        getMyTicket();
                        break;
                }
            }
        };
        img_title=(TextView)getView().findViewById(R.id.img_title);
        tvLeft = (TextView) getView().findViewById(R.id.tv_app_top_left);
        tvRight = (TextView) getView().findViewById(R.id.tv_app_top_right);
        leftLinLayout=(LinearLayout)getView().findViewById(R.id.leftLinLayout);
        rightLinLayout=(LinearLayout)getView().findViewById(R.id.rightLinLayout);
        llytNull = (LinearLayout) getView().findViewById(R.id.llytNull);

        // Must exist before the adapter is built at the end of initViews, since the adapter
        // receives this same list.
        mDatalist=new ArrayList<>();
        tvLeft.setText("发现");
        img_title.setText("指帮VIP");
        listView=(XListView)getView().findViewById(R.id.listView);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FoundCurlyActivity.class);   //点击进入发现界面
                Bundle bundle = new Bundle();
                // flag 0 is passed to FoundCurlyActivity through the bundle.
                bundle.putInt("flag",0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Only pull-to-refresh is offered. Load-more is disabled, and onLoadMore below just stops
        // its indicator.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onLoadMore() {
                listView.stopLoadMore();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of mDatalist indexes, so position 1 maps to
                // mDatalist.get(0). Appending "" turns each value into a string, and a null
                // becomes "null".
                Intent intent = new Intent(getActivity(), PurchaseShopActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tenantId", mDatalist.get(position-1).getTenantId() + "");
                bundle.putString("tenantShortName", mDatalist.get(position-1).getTenantShortName() + "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        adapter = new NewCurlyFragmentAdapter(getActivity(), mDatalist, mQueue);
        listView.setAdapter(adapter);

    }



    /**
     * 初始化数据
     */
    private void initData(){
        getMyTicket();

    }

    private void loadData() {
        for (int i = 0; i < 5; i++) {
            Volume volume = new Volume();
            volume.setTicketId(2924);
            volume.setRemaining(17);
            volume.setLogo("http://images.example/upload/image/sample-large.jpg");
            volume.setContent("示例商铺内购券");
            volume.setStatus("expired");
            volume.setTenantId("14");
            volume.setTenantShortName("示例商铺");
            volume.setRecommend("推荐人甲");
            volume.setRecommendName("测试用户");
            volume.setShopkeeperMobile("13800000000");
            mDatalist.add(volume);
            Message msg = new Message();
            msg.what=1;
            mHandler.sendMessage(msg);
        }
    }
    private void getMyTicket() {
        // POSTs to Constant.URL_GET_MYTICKET. The body fields come from getParams below, and the
        // tag set afterwards ties the request to this fragment.
        StringRequest stringRequestInitLogin = new StringRequest(
                Request.Method.POST,
                Constant.URL_GET_MYTICKET
                ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            TipUtil.log(s);
                            TipUtil.closeProgressDialog();
                            listView.stopRefresh();
                            // nextValue is cast to JSONObject. A non-object body throws
                            // ClassCastException, which the catch below turns into the
                            // error_service toast.
                            JSONTokener jsonObjectValue = new JSONTokener(s);
                            JSONObject jsonObject = null;
                            Log.e("得到我的券券",s);
                            jsonObject = (JSONObject) jsonObjectValue
                                    .nextValue();
                            String success = jsonObject.getString("success");
                            String message = jsonObject.getString("message");
                            if (success.equals("true")) {
                                JSONArray resultValue = jsonObject.getJSONArray("resultValue");
                                // Each element must carry all ten fields; a missing one throws
                                // JSONException. Elements parsed before it stay in mDatalist, but
                                // message 1 is then not sent, so the adapter is not refreshed
                                // here.
                                for(int i=0;i<resultValue.length();i++) {
                                    JSONObject invited = (JSONObject) resultValue.get(i);
                                    int ticketId = invited.getInt("ticketId");
                                    int remaining = invited.getInt("remaining");
                                    String logo = invited.getString("logo");
                                    String content = invited.getString("content");
                                    String status = invited.getString("status");
                                    String tenantId = invited.getString("tenantId");
                                    String tenantShortName = invited.getString("tenantShortName");
                                    String recommend = invited.getString("recommend");
                                    String recommendName = invited.getString("recommendName");
                                    String shopkeeperMobile = invited.getString("shopkeeperMobile");

                                    Volume volume = new Volume();
                                    volume.setTicketId(ticketId);
                                    volume.setRemaining(remaining);
                                    volume.setLogo(logo);
                                    volume.setContent(content);
                                    volume.setStatus(status);
                                    volume.setTenantId(tenantId);
                                    volume.setTenantShortName(tenantShortName);
                                    volume.setRecommend(recommend);
                                    volume.setRecommendName(recommendName);
                                    volume.setShopkeeperMobile(shopkeeperMobile);
                                    mDatalist.add(volume);
                                }

                                // Sent once after the loop, so the adapter refreshes a single time
                                // per page rather than once per row.
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);

                            } else {
                                // When success is not "true", the server's message is shown and
                                // the list stays as left by message 2, which is empty on a fresh
                                // load.
                                TipUtil.showToast(message,act,Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service),act,Toast.LENGTH_LONG);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure also ends the pull-to-refresh animation, so the header does
                // not stay stuck spinning.
                TipUtil.closeProgressDialog();
                listView.stopRefresh();
                TipUtil.showToast(getResources().getString(R.string.error_network),act,Toast.LENGTH_LONG);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences mainSharedPreferences = MainActivity.mainSharedPreferences;
                Map<String, String> valueMap = new HashMap<String, String>();
                valueMap.put("token", mainSharedPreferences.getString("token", ""));
                // The page size is fixed at 50. pageNo is read when Volley builds the request
                // body, so it reflects numPageNo at that moment.
                valueMap.put("pageSize", "50");
                valueMap.put("pageNo", numPageNo+"");
                return valueMap;
            }
        };
        // The tag lets onDestroy's cancelAll(this) drop this request, so its callbacks do not run
        // after the fragment is gone.
        stringRequestInitLogin.setTag(this);
        mQueue.add(stringRequestInitLogin);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment, then stops the queue's threads.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
