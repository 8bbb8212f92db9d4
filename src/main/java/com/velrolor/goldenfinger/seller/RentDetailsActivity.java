/*
 * Shows a paged list of VIP fee records fetched from the server with pull-to-refresh and
 * load-more. Refresh and load-more gestures post messages to mHandler. The handler adjusts
 * numPageNo and calls rentDetails(), which sends a Volley POST. Its response appends parsed
 * RentDetails items to the list shared with the adapter, then posts message 1 to redraw and stop
 * the list's indicators. The request is tagged with the activity so onDestroy can cancel it before
 * stopping the queue.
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
import com.velrolor.goldenfinger.seller.adapter.RentDetailsListviewAdapter;
import com.velrolor.goldenfinger.seller.model.RentDetails;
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
 * VIP租金明细
 */
public class RentDetailsActivity extends BaseActivity {
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;
    private TextView mPageTitle;

    /**
     * Pull-to-refresh list; stopRefresh and stopLoadMore are called only from the handler's
     * message 1, so every request path must end by posting that message.
     */
    private  XListView mRentDetailsListView;
    /**
     * Backing list handed to the adapter by reference; responses append to it and refresh clears
     * it, and each change is followed by notifyDataSetChanged.
     */
    private  List<RentDetails> mRentDetailsListviewDatalist=null;
    private RentDetailsListviewAdapter mRentDetailsListviewAdapter;

    /**
     * 1-based page sent as pageNo. Refresh resets it to 1 and load-more increments it before
     * requesting, so two load-mores after opening fetch page 3.
     */
    private int numPageNo=1;//加载的页码
    /**
     * Message codes: 1 redraws and stops the indicators, 2 refreshes from page 1, 3 loads the next
     * page.
     */
    private Handler mHandler;
    private RequestQueue mQueue; // 请求队列

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_rent_details);
        initView();
    }

    private void initView() {

        // Created first because both rentDetails() and the adapter take this queue.
        mQueue=Volley.newRequestQueue(this);

        mPageTitle = (TextView)findViewById(R.id.img_title);
        btnsys=(ImageButton)findViewById(R.id.btn_sys);
        leftLinLayout=(LinearLayout)findViewById(R.id.leftLinLayout);

        mRentDetailsListView=(XListView)findViewById(R.id.lv_seller_activity_rent_details_content);
        mRentDetailsListviewDatalist=new ArrayList<>();

        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        // Redraws whatever the response appended, then ends both the pull-down and
                        // load-more animations.
                        mRentDetailsListviewAdapter.notifyDataSetChanged();
                        //关闭刷新
                        mRentDetailsListView.stopRefresh();
                        mRentDetailsListView.stopLoadMore();
                        break;
                    case 2:
                        //刷新
                        numPageNo=1;
                        mRentDetailsListviewDatalist.clear();//清除
                        mRentDetailsListviewAdapter.notifyDataSetChanged();
                        rentDetails();
                        break;
                    case 3:
                        //加载
                        numPageNo++;
                        rentDetails();
                        break;
                }
            }
        };

        mPageTitle.setText("VIP会员费明细");
        btnsys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 设置刷新加载
        mRentDetailsListView.setPullRefreshEnable(true);
        mRentDetailsListView.setPullLoadEnable(true);

        // The gestures only post messages, so the page and list changes run inside handleMessage.
        mRentDetailsListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {//刷新
                Message msg=new Message();
                msg.what=2;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onLoadMore() {//加载更多
                Message msg=new Message();
                msg.what=3;
                mHandler.sendMessage(msg);
            }
        });

        // The first page is requested before the adapter exists. This works because Volley
        // delivers the response later on the main thread, after this method has set the adapter.
        rentDetails();

        if (mRentDetailsListviewAdapter==null){
            mRentDetailsListviewAdapter=new RentDetailsListviewAdapter(this,mRentDetailsListviewDatalist,mQueue);
            mRentDetailsListView.setAdapter(mRentDetailsListviewAdapter);
        }



    }

    /**
     * 获取VIP租金明细
     */
    private void rentDetails() {
        // Opened for every request, including refresh and load-more. Each response and error path
        // closes it.
        TipUtil.openProgressDialog("指帮VIP", getResources().getString(R.string.please_waitting),this);
        StringRequest stringRequestRentDetails = new StringRequest(Request.Method.POST,
                Constant.URL_RENT_DETAILS, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Closed before parsing. The catch block closes it again for the exception
                    // path.
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("店租明细", response);
                    // A non-object response makes this cast throw. The catch below turns that into
                    // the service-error toast.
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String success = res.getString("success");
                    String message = res.getString("message");
                    // getString renders a JSON boolean true as "true", so this matches both the
                    // boolean and the string form.
                    if (success.equals("true")) {
                        JSONArray resultValue = res.getJSONArray("resultValue");
                        // Each item needs all six keys. A missing key throws part way through, so
                        // items added before it stay in the list and the rest of the page is
                        // skipped.
                        for (int i=0;i<resultValue.length();i++){
                            JSONObject invited = (JSONObject) resultValue.get(i);
                            String rentDate = invited.getString("rentDate");
                            String rentStat = invited.getString("rentStat");
                            String actual= invited.getString("actual");
                            String system=invited.getString("system");
                            String rent=invited.getString("rent");
                            String tips=invited.getString("tips");

                            RentDetails rentDetails=new RentDetails();
                            rentDetails.setRentDate(rentDate);
                            rentDetails.setRentStat(rentStat);
                            rentDetails.setActual(actual);
                            rentDetails.setSystem(system);
                            rentDetails.setRent(rent);
                            rentDetails.setTips(tips);

                            mRentDetailsListviewDatalist.add(rentDetails);
                        }

                        Message msg=new Message();
                        msg.what=1;
                        mHandler.sendMessage(msg);

                    } else {
                        TipUtil.showToast(message, RentDetailsActivity.this, Toast.LENGTH_LONG);
                        // Posted even on failure so the list's indicators stop.
                        mHandler.sendEmptyMessage(1);
                    }

                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), RentDetailsActivity.this, Toast.LENGTH_LONG);
                    mHandler.sendEmptyMessage(1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), RentDetailsActivity.this, Toast.LENGTH_LONG);
                mHandler.sendEmptyMessage(1);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                map.put("pageNo", String.valueOf(numPageNo));
                return map;
            }
        };

        // Lets onDestroy's cancelAll(this) drop this request if the screen closes first.
        stringRequestRentDetails.setTag(this);
        mQueue.add(stringRequestRentDetails);
    }

    private void loadData() {
        for (int i=0;i<5;i++){
            RentDetails rentDetails=new RentDetails();
            rentDetails.setContent("11111"+i);
            mRentDetailsListviewDatalist.add(rentDetails);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels tagged requests before stopping the queue so their callbacks do not touch a
        // destroyed activity.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
