/*
 * Shows a seller's withdrawal history as a pull-to-refresh list that is loaded from the server one
 * page at a time. onCreate connects the list's refresh and load-more gestures to handler messages
 * 2 and 3. Those messages reset or advance numPageNo and then call cashDetail, which posts a form
 * request and appends the parsed CashRecord items to the list the adapter displays. Every outcome
 * of that request posts message 1, which redraws the list and stops both loading indicators.
 * Requests are tagged with the activity and cancelled in onDestroy.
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
import com.velrolor.goldenfinger.seller.adapter.CashRecordListviewAdapter;
import com.velrolor.goldenfinger.seller.model.CashRecord;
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
 * @ClassName: CashRecordActivity
 * @Description:提现记录
 */
public class CashRecordActivity extends BaseActivity {
    private TextView mPageTitle;
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;
    private XListView mCashRecordListView;
    /**
     * This list is the one the adapter displays and is never reassigned. cashDetail appends to it
     * and message 2 clears it.
     */
    private List<CashRecord> mCashRecordDatalist;
    private CashRecordListviewAdapter mCashRecordListviewAdapter;
    private Handler mHandler;
    /**
     * Page number sent as pageNo, counting from 1. Refresh resets it to 1, and each load-more
     * increments it before the request is built.
     */
    private int numPageNo=1;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.seller_activity_cash_record);
        mQueue= Volley.newRequestQueue(this);

        // Runs on the main thread. Message 1 finishes a load, 2 restarts from page 1, and 3
        // fetches the next page.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:

                        mCashRecordListviewAdapter.notifyDataSetChanged();
                        mCashRecordListView.stopRefresh();
                        mCashRecordListView.stopLoadMore();
                        break;

                    case 2:
                        numPageNo=1;
                        // Clearing before the fetch means the new page 1 replaces the old rows
                        // instead of being appended after them.
                        mCashRecordDatalist.clear();
                        mCashRecordListviewAdapter.notifyDataSetChanged();
                        cashDetail();

                        break;

                    case 3:
                        // Example: after the first page has loaded, one load-more sends pageNo=2,
                        // and those rows are appended after page 1's rows.
                        numPageNo++;
                        cashDetail();
                        break;
                    default:
                        break;
                }
            }
        };
        mPageTitle=(TextView)this.findViewById(R.id.img_title);
        btnsys=(ImageButton)this.findViewById(R.id.btn_sys);
        leftLinLayout=(LinearLayout)this.findViewById(R.id.leftLinLayout);
        mCashRecordListView=(XListView)this.findViewById(R.id.lv_seller_activity_cash_record_content);
        mCashRecordDatalist=new ArrayList<CashRecord>();



        mPageTitle.setText("提现记录");
        btnsys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CashRecordActivity.this.finish();
            }
        });

        mCashRecordListView.setPullRefreshEnable(true);
        mCashRecordListView.setPullLoadEnable(true);
        mCashRecordListView.setXListViewListener(new XListView.IXListViewListener() {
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
        // The first page is requested before the adapter exists. Volley delivers the response on
        // the main thread after onCreate returns, so the adapter set below is in place when
        // message 1 is handled.
        cashDetail();



        this.mCashRecordListviewAdapter=new CashRecordListviewAdapter(CashRecordActivity.this,mCashRecordDatalist);
        this.mCashRecordListView.setFocusable(false);
        this.mCashRecordListView.setAdapter(mCashRecordListviewAdapter);

    }

    private  void cashDetail(){

        StringRequest stringRequestCashDetail=new StringRequest(Request.Method.POST, Constant.URL_CASH_DETAIL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener=new JSONTokener(response);
                            Log.e("提现记录",response);
                            JSONObject res=(JSONObject)jsonTokener.nextValue();
                            // message is read before success is checked, so a reply without a
                            // message key goes to the catch and shows the generic service error.
                            String message=res.getString("message");
                            // success is compared as the string "true". Any other value shows the
                            // server's message and adds no rows.
                            if(res.getString("success").equals("true")){
                                JSONObject resultValue=res.getJSONObject("resultValue");
                                JSONArray ownerCashDetail=resultValue.getJSONArray("ownerCashDetail");
                                // Rows are appended to whatever is already listed. If an entry
                                // lacks one of these keys, getString throws; rows added before the
                                // throw remain, and the catch still posts message 1.
                                for(int i=0;i<ownerCashDetail.length();i++){
                                    JSONObject invited=(JSONObject)ownerCashDetail.get(i);
                                    String id=invited.getString("id");
                                    String cashAmt=invited.getString("cashAmt");
                                    String cashDate=invited.getString("cashDate");
                                    String memberBankId=invited.getString("memberBankId");
                                    String memberId=invited.getString("memberId");
                                    CashRecord cashRecord=new CashRecord();
                                    cashRecord.setId(id);
                                    cashRecord.setCashAmt(cashAmt);
                                    cashRecord.setCashDate(cashDate);
                                    cashRecord.setMemberBankId(memberBankId);
                                    cashRecord.setMemberId(memberId);
                                    mCashRecordDatalist.add(cashRecord);
                                }
                                // The success, server-failure, parse-failure and network-error
                                // paths all post message 1, so the spinners stop even when no rows
                                // were added.
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }else {
                                TipUtil.showToast(message,CashRecordActivity.this, Toast.LENGTH_LONG);
                                mHandler.sendEmptyMessage(1);
                            }

                        }catch(Exception e){
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(getResources().getString(R.string.error_service),CashRecordActivity.this, Toast.LENGTH_LONG);
                            mHandler.sendEmptyMessage(1);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network),CashRecordActivity.this, Toast.LENGTH_LONG);
                mHandler.sendEmptyMessage(1);
            }

        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The token defaults to an empty string when none is stored. The map is built when
                // Volley creates the request body, so pageNo reflects numPageNo at that moment.
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",token);
                map.put("pageNo", String.valueOf(numPageNo));
                map.put("pageSize", String.valueOf(Constant.PAGESIZE));

                return map;
            }
        };
        // The tag lets onDestroy cancel every request this activity still has pending.
        stringRequestCashDetail.setTag(this);
        mQueue.add(stringRequestCashDetail);

    }
    private void loadData(){


        for(int i=0;i<10;i++){




        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling before stop keeps the listeners from running against a destroyed activity,
        // since a cancelled Volley request delivers no callback.
        mQueue.cancelAll(this);
        mQueue.stop();
    }



}
