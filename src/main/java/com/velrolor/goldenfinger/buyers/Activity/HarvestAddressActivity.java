/*
 * Shows the signed-in member's delivery addresses in a list and lets the user open a screen to add
 * a new one. onCreate reads the optional "settlement" extra and builds the views with an empty
 * adapter. onResume posts the stored token to the receiver-list endpoint each time the screen
 * becomes visible, so an address added on the next screen appears on return. The response callback
 * replaces the adapter's contents and passes it the settlement value, and onDestroy stops the
 * request queue.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.velrolor.goldenfinger.buyers.adapter.HarvestAddressAdapter;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.buyers.model.BuyersOrder;
import com.velrolor.goldenfinger.buyers.model.memberReceiverEntity;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.velrolor.goldenfinger.util.Constant;

public class HarvestAddressActivity extends BaseActivity {
    private TextView img_title;
    private ImageButton btn_sys;
    private LinearLayout llytAddAddress;
    private LinearLayout leftLinLayout;
    private TextView tvLeft;

    /**
     * 公共部分
     */
    private RequestQueue mQueue;
    private ListView listView;
    private List<BuyersOrder> myCurylyDatalist;
    private Handler mHandler;
    private HarvestAddressAdapter adapter;

    /**
     * 上个界面传过来的参数
     */
    private String settlement;

    /**
     * Checked in the response callback: when it is 1, the adapter's list is cleared before the new
     * addresses are added, so repeated loads replace entries instead of duplicating them; any
     * other value hands the result to setList instead.
     */
    private int currPage=1;
    /**
     * Preferences owned by MainActivity; the login token is read from their "token" key on every
     * resume.
     */
    private SharedPreferences sharedPreferences;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_harvest_address);
        sharedPreferences=MainActivity.mainSharedPreferences;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Passed to the adapter with every successful load; it stays null when the screen is
            // started without extras.
            settlement=bundle.getString("settlement");
        }
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume rather than once in onCreate is what makes an address added in
        // AddAddressActivity show up on return; a missing token is sent as an empty string.
        getMemberReceiverList(sharedPreferences.getString("token",""));
    }

    private void initViews(){
        // The queue is created here and stopped in onDestroy; getMemberReceiverList needs it, and
        // onResume only runs after onCreate has called initViews.
        mQueue = Volley.newRequestQueue(act);
        img_title = (TextView) findViewById(R.id.img_title);
        btn_sys=(ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        llytAddAddress = (LinearLayout) findViewById(R.id.llytAddAddress);

        img_title.setText("收货地址");

        listView = (ListView) findViewById(R.id.listView);
        btn_sys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llytAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(HarvestAddressActivity.this,AddAddressActivity.class);
                startActivity(intent);
            }
        });

        // Refreshes the list when a message with what == 1 arrives; other codes are ignored.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
        /**
         * 第一个listview
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });
        // Starts with an empty list so the ListView already has an adapter before the first
        // network response fills it.
        adapter = new HarvestAddressAdapter(act, new ArrayList<>());
        listView.setAdapter(adapter);
    }

    private void initData() {

    }

    /**
     * 获得用户的addresslist
     * @param token
     */
    public void getMemberReceiverList(final String token) {
        // The dialog opened here is closed on each exit below: the parsed response, the
        // parse-error catch and the network error listener.
        TipUtil.openProgressDialog("指帮VIP",
                getResources().getString(R.string.please_waitting), HarvestAddressActivity.this);
        StringRequest stringRequestInitLogin = new StringRequest(Request.Method.POST,
                Constant.URL_MEMBERRECEIVER,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            TipUtil.log(response);
                            TipUtil.closeProgressDialog();
                            // Parses the whole body with fastjson; a body that is not a matching
                            // JSON object, or a null success field, throws and lands in the catch,
                            // which shows the service-error toast.
                            memberReceiverEntity memberreceiver= JSON.parseObject(response, memberReceiverEntity.class);
                            // success is compared as the string "true"; any other value shows the
                            // server's message and leaves the list untouched.
                            if (memberreceiver.getSuccess().equals("true")) {
                                if (currPage == 1) {
                                    adapter.getList().clear();
                                    adapter.setSettlement(settlement);
                                    adapter.addAll(memberreceiver.getResultValue().getReceiverList());
                                } else {
                                    adapter.setSettlement(settlement);
                                    adapter.setList(memberreceiver.getResultValue().getReceiverList());
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                TipUtil.showToast(memberreceiver.getMessage(), act, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(
                                    getResources().getString(R.string.error_service),
                                    act, Toast.LENGTH_LONG);
                            TipUtil.log(e + "");
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(
                        getResources().getString(R.string.error_network), act,
                        Toast.LENGTH_LONG);
            }
        }) {
            // Volley calls this to build the form body of the POST; the token is the final
            // parameter captured from the caller.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",token);
                return map;
            }
        };
        mQueue.add(stringRequestInitLogin);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity, then stops the queue's dispatchers.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
