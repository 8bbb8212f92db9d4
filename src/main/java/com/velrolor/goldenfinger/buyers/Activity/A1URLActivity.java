/*
 * Posts two form requests through a Volley queue created in onCreate. One fetches a page of the
 * user's cash tickets, 50 per page, with the page number taken from currPage, and passes them to
 * the list adapter. The other asks for the ticket total and shows the server's message as a toast.
 * Both read the login token from MainActivity's shared preferences when the request is sent, close
 * the progress dialog whatever the outcome, and parse the reply with fastjson. onDestroy cancels
 * and then stops the queue.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.velrolor.goldenfinger.buyers.model.GetTicketCountEntity;
import com.velrolor.goldenfinger.buyers.model.getMyTicketEntity;
import com.velrolor.goldenfinger.buyers.xlistview.XListView;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.HashMap;
import java.util.Map;
import com.velrolor.goldenfinger.util.Constant;

public class A1URLActivity extends BaseActivity {

    /**
     * Created once in onCreate and used by both requests; it is also handed to the adapter when
     * page 1 arrives, and it is stopped in onDestroy.
     */
    private RequestQueue mQueue;
    private CurlyFragmentAdapter adapter;
    private XListView listView;
    /**
     * A 1-based page number, sent as pageNo; page 1 takes a different adapter path from later
     * pages.
     */
    private int currPage=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue= Volley.newRequestQueue(act);
        listView= (XListView) findViewById(R.id.listView);
    }

    /**
     * 我的现金券列表
     */
    private void getMyTicket(){
        // Volley delivers responses on the main thread by default, so this listener can update the
        // adapter and the list view directly.
        StringRequest stringRequestInitLogin = new StringRequest(
                Request.Method.POST,
                Constant.URL_GET_MYTICKET,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            TipUtil.log(response);
                            TipUtil.closeProgressDialog();
                            getMyTicketEntity getMyTicketEntity= JSON.parseObject(response, getMyTicketEntity.class);
                            // success is a string compared with "true"; any exception thrown while
                            // parsing or reading it jumps to the catch below and is shown as a
                            // service error.
                            if(getMyTicketEntity.getSuccess().equals("true")){
                                // On the first page the adapter is given the shared queue and the
                                // results are appended with addAll; on later pages setList is
                                // called instead. Either way the list is then redrawn.
                                if(currPage==1) {
                                    adapter.setmQueue(mQueue);
                                    adapter.addAll(getMyTicketEntity.getResultValue());
                                }else{
                                    adapter.setList(getMyTicketEntity.getResultValue());
                                }
                                adapter.notifyDataSetInvalidated();
                            }else{
                                TipUtil.showToast(getMyTicketEntity.getMessage(), act, Toast.LENGTH_LONG);
                            }
                            // Both the load-more footer and the refresh header are stopped for
                            // success and failure replies, but only when nothing throws before
                            // this point.
                            listView.stopLoadMore();
                            listView.stopRefresh();
                        }catch (Exception ex){
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service), act, Toast.LENGTH_LONG);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures such as timeouts, lost connections and HTTP error
                        // statuses arrive here instead of onResponse, and are shown as a network
                        // error.
                        TipUtil.closeProgressDialog();
                        TipUtil.showToast(getResources().getString(R.string.error_network), act, Toast.LENGTH_LONG);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                SharedPreferences shared = MainActivity.mainSharedPreferences;
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", shared.getString("token", ""));
                map.put("pageSize","50");
                map.put("pageNo",currPage+"");

                return map;
            }
        };
        mQueue.add(stringRequestInitLogin);
    }
    /**
     * 我的现金券总额
     */
    private void getTicketCount(){
        StringRequest stringRequestInitLogin = new StringRequest(
                Request.Method.POST,
                Constant.URL_GETTICKETCOUNT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            TipUtil.log(response);
                            TipUtil.closeProgressDialog();
                            GetTicketCountEntity getTicketCountEntity= JSON.parseObject(response, GetTicketCountEntity.class);
                            // Both branches show the server's message, so the total reaches the
                            // user only as toast text.
                            if(getTicketCountEntity.getSuccess().equals("true")){
                                TipUtil.showToast(getTicketCountEntity.getMessage(), act, Toast.LENGTH_LONG);

                            }else{
                                TipUtil.showToast(getTicketCountEntity.getMessage(), act, Toast.LENGTH_LONG);
                            }

                        }catch (Exception ex){
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service), act, Toast.LENGTH_LONG);
                            // Unlike the list request, this one also logs the exception before
                            // reporting the service error.
                            TipUtil.log(ex + "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TipUtil.closeProgressDialog();
                        TipUtil.showToast(getResources().getString(R.string.error_network), act, Toast.LENGTH_LONG);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                SharedPreferences shared = MainActivity.mainSharedPreferences;
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", shared.getString("token", ""));
                map.put("id", "id");

                return map;
            }
        };
        mQueue.add(stringRequestInitLogin);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this activity's queued requests, then stops the queue's dispatchers so no more
        // requests are processed after the screen closes.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
