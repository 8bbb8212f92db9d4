/*
 * Shows a seller's past coupons in a paged pull-to-refresh list, plus a customer-service call row.
 * onCreate reads the service flag and phone number from the customservice preferences to show or
 * hide that row, then connects refresh and load-more to handler messages 2 and 3. Those messages
 * reset or advance numPageNo and call getTicketHistory, which posts a form request and appends the
 * parsed Volume items to the list the adapter displays. Every outcome of the request posts message
 * 1, which redraws the list and stops the loading indicators. Requests are tagged with the
 * activity, cancelled in onDestroy, and the queue is then stopped.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.velrolor.goldenfinger.seller.adapter.HistoryVolumeListviewAdapter;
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
 * @ClassName: HistoryVolumeActivity
 * @Description:历史券券
 */
public class HistoryVolumeActivity extends BaseActivity {
    private TextView mPageTitle;
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;
    private XListView mHistoryVolumeListView;
    /**
     * This list is the one the adapter displays. getTicketHistory appends to it and message 2
     * clears it.
     */
    private List<Volume> mmHistoryVolumeListViewDatalist;
    private HistoryVolumeListviewAdapter mHistoryVolumeListviewAdapter;
    /**
     * Because the field is static, it holds the handler of the most recently created instance of
     * this activity.
     */
    public static Handler mHandler;
    private RequestQueue mQueue;
    /**
     * Page number sent as pageNo, counting from 1. Refresh sets it back to 1, and load-more
     * increments it before requesting.
     */
    private int numPageNo=1;
    private LinearLayout llCall;
    /**
     * sta and phoneNumber are filled from the customservice preferences in onCreate. Both stay
     * empty when the keys are absent.
     */
    private String sta="";
    private String phoneNumber="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.seller_activity_history_volume);
        mQueue= Volley.newRequestQueue(this);


        // Runs on the main thread. Message 1 ends a load, 2 reloads from page 1, and 3 requests
        // the next page.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:

                        mHistoryVolumeListviewAdapter.notifyDataSetChanged();
                        mHistoryVolumeListView.stopRefresh();
                        mHistoryVolumeListView.stopLoadMore();
                        break;

                    case 2:
                        numPageNo=1;
                        // The list is emptied before the request so that the reloaded page 1 is
                        // not appended after stale rows.
                        mmHistoryVolumeListViewDatalist.clear();
                        mHistoryVolumeListviewAdapter.notifyDataSetChanged();
                        getTicketHistory();

                        break;

                    case 3:
                        // Example: with page 1 shown, a load-more sends pageNo=2, and the
                        // resulting coupons are added below the existing ones.
                        numPageNo++;
                        getTicketHistory();
                        break;
                    default:
                        break;
                }
            }
        };



        mPageTitle=(TextView)this.findViewById(R.id.img_title);
        btnsys=(ImageButton)this.findViewById(R.id.btn_sys);
        leftLinLayout=(LinearLayout)this.findViewById(R.id.leftLinLayout);

        mHistoryVolumeListView=(XListView)this.findViewById(R.id.lv_activity_history_volume_content);
        mmHistoryVolumeListViewDatalist=new ArrayList<Volume>();



        mPageTitle.setText("历史券券");
        btnsys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryVolumeActivity.this.finish();
            }
        });
        // These values are read once in onCreate. A later change to the preferences is not picked
        // up until the activity is recreated.
        SharedPreferences sha=getSharedPreferences("customservice",MODE_PRIVATE);
        sta=sha.getString("sta","");
        phoneNumber=sha.getString("tel","");
        llCall=(LinearLayout)this.findViewById(R.id.llCall);

        // Only the exact value "0" hides the call row. Any other value, including the empty
        // default for a missing key, shows it.
        if("0".equals(sta)){
            llCall.setVisibility(View.GONE);
        }else{
            llCall.setVisibility(View.VISIBLE);
        }

        llCall.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The tap does nothing when no number is stored.
                if((phoneNumber!=null)&&(!phoneNumber.isEmpty())){
                    // ACTION_DIAL opens the dialer with the number filled in and places no call
                    // itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + phoneNumber);
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });






        mHistoryVolumeListView.setPullRefreshEnable(true);
        mHistoryVolumeListView.setPullLoadEnable(true);
        mHistoryVolumeListView.setXListViewListener(new XListView.IXListViewListener() {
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

        // The first request goes out before the adapter is created. Volley posts the response to
        // the main thread after onCreate finishes, so message 1 finds the adapter already set.
        getTicketHistory();
        // The adapter is given this activity's request queue, which onDestroy stops.
        mHistoryVolumeListviewAdapter=new HistoryVolumeListviewAdapter(HistoryVolumeActivity.this,mmHistoryVolumeListViewDatalist,mQueue);
        mHistoryVolumeListView.setAdapter(mHistoryVolumeListviewAdapter);




    }

    private void loadData(){

        for(int i=0;i<5;i++){
            Volume volume=new Volume();
            volume.setContent("11111"+i);
            mmHistoryVolumeListViewDatalist.add(volume);
        }

    }

    private void getTicketHistory(){

        StringRequest stringRequestPhoneCheck=new StringRequest(Request.Method.POST, Constant.URL_GETE_TICKET_HISTORY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener=new JSONTokener(response);
                            Log.e("历史券券",response);
                            JSONObject res=(JSONObject)jsonTokener.nextValue();
                            // Both keys are read before branching, so a reply missing either one
                            // lands in the catch with the generic service error.
                            String success=res.getString("success");
                            String message=res.getString("message");
                            if(success.equals("true")){
                                // Here resultValue is the array of coupons itself, with no
                                // wrapping object around it.
                                JSONArray resultValue=res.getJSONArray("resultValue");
                                for(int i=0;i<resultValue.length();i++){
                                    JSONObject invited=(JSONObject)resultValue.get(i);
                                    // getInt accepts a JSON number or a numeric string. Anything
                                    // else, or a missing key, throws into the catch, and coupons
                                    // added earlier stay listed.
                                    int ticketId=invited.getInt("ticketId");
                                    int remaining=invited.getInt("remaining");
                                    String logo=invited.getString("logo");
                                    String content=invited.getString("content");
                                    String status=invited.getString("status");
                                    String receiver=invited.getString("receiver");
                                    Volume volume=new Volume();
                                    volume.setTicketId(ticketId);
                                    volume.setRemaining(remaining);
                                    volume.setLogo(logo);
                                    volume.setContent(content);
                                    volume.setStatus(status);
                                    volume.setReceiver(receiver);
                                    mmHistoryVolumeListViewDatalist.add(volume);
                                }

                                // The success path, the server-failure path, the parse-error path
                                // and the network-error path each post message 1, so the refresh
                                // and load-more indicators always stop.
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }else {
                                TipUtil.showToast(message,HistoryVolumeActivity.this, Toast.LENGTH_LONG);
                                mHandler.sendEmptyMessage(1);
                            }

                        }catch(Exception e){
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service),HistoryVolumeActivity.this, Toast.LENGTH_LONG);
                            mHandler.sendEmptyMessage(1);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network),HistoryVolumeActivity.this, Toast.LENGTH_LONG);
                mHandler.sendEmptyMessage(1);
            }

        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The token falls back to an empty string when none is stored. The map is built as
                // the request body is created, so pageNo carries the current numPageNo.
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",token);
                map.put("pageNo",String.valueOf(numPageNo));
                map.put("pageSize",String.valueOf(Constant.PAGESIZE));
                return map;
            }
        };
        // The tag ties the request to this activity so onDestroy can cancel it.
        stringRequestPhoneCheck.setTag(this);
        mQueue.add(stringRequestPhoneCheck);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the tagged requests first means a late reply cannot reach the listeners after
        // the activity is gone. The queue is then stopped.
        mQueue.cancelAll(this);
        mQueue.stop();
    }

}
