/*
 * Shows the server's list of tenants for the current token in a pull-to-refresh XListView, and
 * tapping a row opens CustomerServiceListActivity for that tenant. getTenants posts the token with
 * Volley and appends each returned item to mGetTenantsDatalist, the same list object the adapter
 * reads. UI changes go through mHandler codes: 1 redraws and stops the refresh and load
 * indicators, 2 clears the list and fetches again from page 1, and 3 advances numPageNo and
 * fetches. onCreate starts the first request before creating the adapter. That order works because
 * Volley delivers responses on the main thread, so none can arrive until onCreate has returned.
 */
package com.velrolor.goldenfinger;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.velrolor.goldenfinger.buyers.xlistview.XListView;
import com.velrolor.goldenfinger.seller.adapter.GetTenantsListviewAdapter;
import com.velrolor.goldenfinger.seller.model.ShopList;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class ShopListActivity extends Activity {
    private LinearLayout leftLinLayout;
    private TextView mPageTitle;
    private ImageButton btnsys;
    private XListView mmGetTenantsListView;
    /**
     * Shared by reference with the adapter; getTenants only appends to it, so a full reload must
     * clear it first, which handler case 2 does.
     */
    private List<ShopList> mGetTenantsDatalist;
    private GetTenantsListviewAdapter mGetTenantsListviewAdapter;
    private RequestQueue mQueue;
    /**
     * Page counter, reset to 1 by case 2 and raised by one in case 3.
     */
    private int numPageNo = 1;
    /**
     * Static and reassigned in each onCreate, so it always points at the handler of the most
     * recently created instance.
     */
    public static Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        mQueue = Volley.newRequestQueue(this);
        // Runs on the main thread, where every change to the list and the adapter is made.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Sent after a successful fetch; the new rows are already in the shared
                        // list, so redrawing and stopping both indicators finishes the update.
                        mGetTenantsListviewAdapter.notifyDataSetChanged();
                        mmGetTenantsListView.stopRefresh();
                        mmGetTenantsListView.stopLoadMore();
                        break;
                    case 2:
                        // Reload from scratch: reset the page, clear the list and notify the
                        // adapter before fetching, so old rows are never shown next to the new
                        // ones.
                        numPageNo = 1;
                        mGetTenantsDatalist.clear();
                        mGetTenantsListviewAdapter.notifyDataSetChanged();
                        getTenants();
                        break;
                    case 3:
                        numPageNo++;
                        getTenants();
                        break;
                }
            }
        };
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        mmGetTenantsListView = (XListView) findViewById(R.id.lv_activity_shop_list_content);
        mGetTenantsDatalist = new ArrayList<>();
        mPageTitle.setText("企业列表");
        btnsys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mmGetTenantsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list counts a header row ahead of the data, so positions are shifted by one;
                // tapping position 1 reads tenant index 0.
                position = position - 1;
                Intent intent = new Intent();
                intent.setClass(ShopListActivity.this, CustomerServiceListActivity.class);
                intent.putExtra("tenantId", mGetTenantsDatalist.get(position).getTenantId());
                startActivity(intent);
            }
        });
        mmGetTenantsListView.setPullRefreshEnable(true);
        // Load-more is switched off, so only a pull-down refresh starts a reload.
        mmGetTenantsListView.setPullLoadEnable(false);
        mmGetTenantsListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh goes through the handler as code 2 instead of reloading inline, so the
                // reset logic lives in case 2 alone.
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onLoadMore() {
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        });
        // The request starts before the adapter exists; its response cannot be delivered before
        // this method returns.
        getTenants();
        mGetTenantsListviewAdapter = new GetTenantsListviewAdapter(this, mGetTenantsDatalist, mQueue);
        mmGetTenantsListView.setAdapter(mGetTenantsListviewAdapter);
    }

    private void getTenants() {
        String uri = Constant.URL_GET_TENANTS_BY_TICKET;
        StringRequest stringRequestGetTenants = new StringRequest(
                Request.Method.POST,
                uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            Log.e("获得企业列表", response);
                            JSONObject jObject = null;
                            jObject = (JSONObject) jsonTokener.nextValue();
                            String message = jObject.getString("message");
                            String success = jObject.getString("success");
                            // success is read with getString, so a JSON boolean true arrives as
                            // the text "true" and passes this test.
                            if (success.equals("true")) {
                                JSONArray jsonArray = jObject.getJSONArray("resultValue");
                                // Each element of resultValue must be an object holding logUrl,
                                // tenantId and tenantName; a missing field throws into the catch
                                // below.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject j = (JSONObject) jsonArray.get(i);
                                    String logUrl = j.getString("logUrl");
                                    String tenantID = j.getString("tenantId");
                                    String name = j.getString("tenantName");
                                    ShopList list = new ShopList();
                                    list.setImage(logUrl);
                                    list.setName(name);
                                    list.setTenantId(tenantID);
                                    mGetTenantsDatalist.add(list);
                                }
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            } else {
                                // On a server-side failure the refresh indicator stops and the
                                // server's own message is shown, and the list is left as it was.
                                mmGetTenantsListView.stopRefresh();
                                TipUtil.showToast(message, ShopListActivity.this, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            mmGetTenantsListView.stopRefresh();
                            TipUtil.showToast(getResources().getString(R.string.error_service), ShopListActivity.this, Toast.LENGTH_LONG);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TipUtil.closeProgressDialog();
                // Network failure: stop the indicator and show the generic network error, without
                // touching the list.
                mmGetTenantsListView.stopRefresh();
                TipUtil.showToast(getResources().getString(R.string.error_network), ShopListActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as the POST's form fields; the token falls back to an empty string when
                // none is saved, and MainActivity.mainSharedPreferences must already be set.
                SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
                String token = sharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }
        };
        mQueue.add(stringRequestGetTenants);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.cancelAll(this);
        // Stops this activity's queue, which onCreate created, after pending requests tagged with
        // this activity are cancelled.
        mQueue.stop();
    }
}
