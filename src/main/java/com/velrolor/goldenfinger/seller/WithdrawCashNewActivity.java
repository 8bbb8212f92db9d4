/*
 * Shows a seller's withdrawal data on one screen with two tabs: a list of charge records fetched
 * whole, and a paged list of withdrawn records with a total shown above it. onCreate builds views,
 * the request queue, both lists and both handlers in initView, queues the two POST requests, then
 * attaches an adapter to each list. The Volley callbacks parse the JSON into WithdrawCharge or
 * Withdrawn objects, append them to the matching list and send message 1 to that list's handler,
 * which tells the adapter to redraw. Each handler also accepts message 2 to reset to page one,
 * clear and refetch, and message 3 to step the page and fetch again, appending. Tapping a tab
 * container swaps which list, total header and top bar are visible.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.velrolor.goldenfinger.seller.adapter.WithdrawCashNew2ListviewAdapter;
import com.velrolor.goldenfinger.seller.adapter.WithdrawCashNewListviewAdapter;
import com.velrolor.goldenfinger.seller.model.WithdrawCharge;
import com.velrolor.goldenfinger.seller.model.Withdrawn;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class WithdrawCashNewActivity extends BaseActivity {
    /*自定义通用方法头部控件*/
    private LinearLayout llSellerTop;//商家通用头部容器
    private LinearLayout leftLinLayout; //左边按钮整体布局
    private LinearLayout rightLinLayout; //右边按钮整体布局
    private ImageButton btnsys; //后退按钮
    private TextView mPageTitle; //页面标题
    private TextView rightTextView; //右边文字
    private LinearLayout llCashRecord;//提现记录按钮

    private LinearLayout llContent1; //容器
    private LinearLayout llContent2; //容器
    private TextView tvContent1;
    private TextView tvContent2;
    private ListView lvContent1;
    private ListView lvContent2;
    private WithdrawCashNewListviewAdapter mWithdrawCashNewListviewAdapter; //适配器
    private WithdrawCashNew2ListviewAdapter mWithdrawCashNew2ListviewAdapter; //适配器
    /**
     * Backs the first tab; filled only by withdrawChargeList and emptied only by mHandler1's
     * message 2, and it is the same list object passed to the first adapter.
     */
    private List<WithdrawCharge> mWithdrawCashNewListViewDatalist1; //数据源
    private List<Withdrawn> mWithdrawCashNewListViewDatalist2; //数据源
    private TextView tvContent2Top;//收入提现显示的总费用
    private LinearLayout llContent2Top;//收入提现显示的总费用
    /**
     * Built in initView with no Looper argument, so they bind to the main thread's looper; each
     * handles refresh and paging for one list.
     */
    private Handler mHandler1,mHandler2;
    /**
     * Page counter for the first tab, reset and advanced only by mHandler1.
     */
    private int numPageNo1 = 1; //下拉刷新的
    /**
     * Sent as pageNumber by withdrawnList; starting at 1, two message-3 events on mHandler2 make
     * it 3, so the third page is requested and appended after the first two.
     */
    private int numPageNo2 = 1;
    /**
     * Created in initView before either request is queued, and also passed to both adapters.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_withdraw_cash_new);
        // initView must run first: it creates mQueue and the two lists that the request methods
        // and adapters use.
        initView();
        // Both calls only enqueue; Volley posts responses to the main thread, which can't run them
        // until onCreate returns, so the adapters built below exist before any handler calls
        // notifyDataSetChanged.
        withdrawnList();
        withdrawChargeList();
        // Stops the list view itself from taking focus.
        lvContent1.setFocusable(false);
        mWithdrawCashNewListviewAdapter = new WithdrawCashNewListviewAdapter(this, mWithdrawCashNewListViewDatalist1,mQueue);
        lvContent1.setAdapter(mWithdrawCashNewListviewAdapter);

        lvContent2.setFocusable(false);
        mWithdrawCashNew2ListviewAdapter = new WithdrawCashNew2ListviewAdapter(this, mWithdrawCashNewListViewDatalist2,mQueue);
        lvContent2.setAdapter(mWithdrawCashNew2ListviewAdapter);
    }

    /**
     * Fetches page numPageNo2 of withdrawn records, appends them to the second list and writes the
     * total above that list. Repeated calls keep appending; clearing is left to mHandler2's
     * message 2.
     */
    private void withdrawnList() {
        StringRequest stringRequestWithdrawnList = new StringRequest(Request.Method.POST, Constant.URL_WITHDRAWN_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(s);
                    Log.e("收入提现2", s);
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    // getString coerces, so this matches whether success arrives as a JSON boolean
                    // or the string "true"; a missing key or a body that is not a JSON object
                    // throws and lands in the catch below.
                    String success = res.getString("success");
                    String message = res.getString("message");
                    if (success.equals("true")) {
                        JSONObject resultValue = res.getJSONObject("resultValue");
                        // Overwritten on each response rather than summed, so the header shows the
                        // total from the most recent reply.
                        String totalCharge = resultValue.getString("totalCharge");
                        tvContent2Top.setText(totalCharge);
                        JSONArray chargeList = resultValue.getJSONArray("chargeList");
                        for (int i = 0; i < chargeList.length(); i++) {
                            JSONObject invited = (JSONObject) chargeList.get(i);
                            // The key contains a literal ampersand and must match the server's
                            // field name exactly.
                            String chargeDateType = invited.getString("chargeDate&Type");
                            String charge = invited.getString("charge");
                            String chargeId = invited.getString("chargeId");
                            String withdrawnDate = invited.getString("withdrawnDate");

                            Withdrawn withdrawn = new Withdrawn();
                            withdrawn.setChargeDateType(chargeDateType);
                            withdrawn.setCharge(charge);
                            withdrawn.setChargeId(chargeId);
                            withdrawn.setWithdrawnDate(withdrawnDate);
                            // Appended, not replaced: if pages 1 and 2 each return ten records,
                            // the list then holds twenty.
                            mWithdrawCashNewListViewDatalist2.add(withdrawn);
                        }
                        //返回数据给主UI显示组件
                            Message msg = new Message();
                            // Message 1 makes mHandler2 call notifyDataSetChanged; it is sent only
                            // once the whole array has parsed without an exception.
                            msg.what = 1;
                            mHandler2.sendMessage(msg);
                    } else {
                        // Server-side failure: the server's own message is shown and no refresh
                        // message is sent.
                        TipUtil.showToast(message, WithdrawCashNewActivity.this, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    // Parsing failures, including a missing key in any single record, end here
                    // with the generic service error.
                    TipUtil.showToast(getResources().getString(R.string.error_service), WithdrawCashNewActivity.this, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TipUtil.closeProgressDialog();
                // Transport or HTTP failures reported by Volley arrive here instead of onResponse.
                TipUtil.showToast(getResources().getString(R.string.error_network), WithdrawCashNewActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Read from MainActivity's shared preferences each time the body is built, falling
                // back to an empty string when none is stored.
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                // Volley calls getParams while sending, so the numPageNo2 value in effect at that
                // moment is used, including any increment made by mHandler2 just before.
                map.put("pageNumber", String.valueOf(numPageNo2));
                map.put("pageSize", String.valueOf(Constant.PAGESIZE));
                return map;
            }
        };
        mQueue.add(stringRequestWithdrawnList);
    }

    /**
     * Fetches the charge records for the first tab; unlike withdrawnList, resultValue is itself
     * the array, there is no total, and each record also carries button text and a button type.
     */
    private void withdrawChargeList() {
        StringRequest stringRequestWithdrawChargeList = new StringRequest(Request.Method.POST, Constant.URL_WITHDRAWN_CHARGE_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(s);
                    Log.e("收入提现1", s);
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String success = res.getString("success");
                    String message = res.getString("message");
                    if (success.equals("true")) {
                            // Parsed as an array here; if the server sent an object this throws
                            // and the service error is shown.
                            JSONArray resultValue = res.getJSONArray("resultValue");
                            for (int i = 0; i < resultValue.length(); i++) {
                                JSONObject invited = (JSONObject) resultValue.get(i);
                                String chargeDateType = invited.getString("chargeDate&Type");
                                String charge = invited.getString("charge");
                                String chargeId = invited.getString("chargeId");
                                // buttonStr and buttonType are kept for the first adapter;
                                // withdrawn records have neither field.
                                String buttonStr = invited.getString("buttonStr");
                                String buttonType = invited.getString("buttonType");

                                WithdrawCharge withdrawCharge = new WithdrawCharge();
                                withdrawCharge.setChargeDateType(chargeDateType);
                                withdrawCharge.setCharge(charge);
                                withdrawCharge.setChargeId(chargeId);
                                withdrawCharge.setButtonStr(buttonStr);
                                withdrawCharge.setButtonType(buttonType);
                                mWithdrawCashNewListViewDatalist1.add(withdrawCharge);
                            }
                        //返回数据给主UI显示组件
                            Message msg = new Message();
                            msg.what = 1;
                            // Same redraw signal as in withdrawnList, but sent to mHandler1 for
                            // the first list.
                            mHandler1.sendMessage(msg);
                    } else {
                        TipUtil.showToast(message, WithdrawCashNewActivity.this, Toast.LENGTH_LONG);
                    }

                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), WithdrawCashNewActivity.this, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), WithdrawCashNewActivity.this, Toast.LENGTH_LONG);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<>();
                // Only the token is posted; no page number or size goes with this request.
                map.put("token", token);
                return map;
            }
        };
        mQueue.add(stringRequestWithdrawChargeList);
    }


    /**
     * Creates the queue, finds views, creates both lists and handlers and wires the clicks;
     * adapters are not created here, so message 1 on either handler relies on onCreate having set
     * them.
     */
    private void initView() {
        // Volley.newRequestQueue starts its dispatchers at once; the queue is stopped in
        // onDestroy.
        mQueue = Volley.newRequestQueue(this);
        llSellerTop = (LinearLayout) findViewById(R.id.ll_seller_top);
        llSellerTop.setVisibility(View.VISIBLE);
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        rightLinLayout = (LinearLayout) findViewById(R.id.rightLinLayout);
        rightTextView = (TextView) findViewById(R.id.tv_app_top_right);

        llCashRecord = (LinearLayout)findViewById(R.id.ll_seller_activity_withdraw_cash_new_cash_record);

        llContent1 = (LinearLayout) findViewById(R.id.ll_seller_activity_withdraw_cash_new_1);
        llContent2 = (LinearLayout) findViewById(R.id.ll_seller_activity_withdraw_cash_new_2);

        tvContent1 = (TextView) findViewById(R.id.tv_seller_activity_withdraw_cash_new_1);
        tvContent2 = (TextView) findViewById(R.id.tv_seller_activity_withdraw_cash_new_2);

        lvContent1 = (ListView) findViewById(R.id.lv_seller_activity_withdraw_cash_new_1);
        lvContent2 = (ListView) findViewById(R.id.lv_seller_activity_withdraw_cash_new_2);
        tvContent2Top =  (TextView) findViewById(R.id.tv_seller_activity_withdraw_cash_new_2_lv_top);
        llContent2Top = (LinearLayout)findViewById( R.id.ll_seller_activity_withdraw_cash_new_2_lv_top);
        // Created before the request methods run, since both callbacks add to them.
        mWithdrawCashNewListViewDatalist1 = new ArrayList<>();
        mWithdrawCashNewListViewDatalist2 = new ArrayList<>();

        mHandler1 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    // Redraw after a response has appended records.
                    case 1:{
                        mWithdrawCashNewListviewAdapter.notifyDataSetChanged();
                        break;
                    }
                    // Refresh: page counter back to 1 and list cleared first, so refetched records
                    // replace the old ones instead of following them.
                    case 2:{
                        numPageNo1=1;
                        mWithdrawCashNewListViewDatalist1.clear();
                        withdrawChargeList();
                        break;
                    }
                    // Load more: the counter is raised and the fetched records are appended after
                    // the existing ones.
                    case 3:{
                        numPageNo1++;
                        withdrawChargeList();
                        break;
                    }
                }
            }
        };
        mHandler2 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    case 1:{
                        mWithdrawCashNew2ListviewAdapter.notifyDataSetChanged();
                        break;
                    }
                    case 2:{
                        // Same reset as mHandler1, and since numPageNo2 is sent as pageNumber, the
                        // refetch asks for page one.
                        numPageNo2=1;
                        mWithdrawCashNewListViewDatalist2.clear();
                        withdrawnList();
                        break;
                    }
                    case 3:{
                        // From page 2 this requests page 3 and appends its records to the second
                        // list.
                        numPageNo2++;
                        withdrawnList();
                        break;
                    }
                }
            }
        };

        mPageTitle.setText("收入提现");
        rightTextView.setText("提现管理");
        btnsys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left header area acts as the back button and closes this screen.
                WithdrawCashNewActivity.this.finish();
            }
        });
        rightLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right header area labelled for withdrawal management opens
                // CashManagementActivity.
                Intent intent = new Intent();
                intent.setClass(WithdrawCashNewActivity.this,CashManagementActivity.class);
                startActivity(intent);
            }
        });
        llCashRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cash-record button opens IncomeAndExpenditureDetailsNewActivity.
                Intent intent = new Intent();
                intent.setClass(WithdrawCashNewActivity.this, IncomeAndExpenditureDetailsNewActivity.class);
                startActivity(intent);
            }
        });
        // Initial state matches a tap on the first tab: its label highlighted, its list shown, the
        // second list and its total hidden; only tvContent1 is colored here, so tvContent2 keeps
        // its layout color until cleanColor first runs.
        tvContent1.setTextColor(getResources().getColor(R.color.textdefault));
        lvContent1.setVisibility(View.VISIBLE);
        lvContent2.setVisibility(View.GONE);
        llContent2Top.setVisibility(View.GONE);
        llContent1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cleanColor greys both labels first, so only the tapped label ends up
                // highlighted.
                cleanColor();
                //对页面UI的显示和隐藏执行操作，显示在那个分类下的数据
                llSellerTop.setVisibility(View.VISIBLE);
                tvContent1.setTextColor(getResources().getColor(R.color.textdefault));
                lvContent1.setVisibility(View.VISIBLE);
                lvContent2.setVisibility(View.GONE);
                llContent2Top.setVisibility(View.GONE);
            }
        });
        llContent2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanColor();
                // The second tab hides the seller top bar and shows the total header instead;
                // tapping the first tab makes the bar visible again.
                llSellerTop.setVisibility(View.GONE);
                tvContent2.setTextColor(getResources().getColor(R.color.textdefault));
                lvContent2.setVisibility(View.VISIBLE);
                lvContent1.setVisibility(View.GONE);
                llContent2Top.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadData() {

        for (int i = 0; i < 20; i++) {
            WithdrawCharge withdrawCharge = new WithdrawCharge();
            withdrawCharge.setChargeDateType("11111" + i);
            mWithdrawCashNewListViewDatalist1.add(withdrawCharge);
            Withdrawn withdrawn = new Withdrawn();
            withdrawn.setChargeDateType("11111" + i);
            mWithdrawCashNewListViewDatalist2.add(withdrawn);
        }
    }

    /**
     * Resets both tab labels to grey; each tab click calls it before highlighting its own label.
     */
    private void cleanColor(){
        tvContent1.setTextColor(getResources().getColor(R.color.textGrey));
        tvContent2.setTextColor(getResources().getColor(R.color.textGrey));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAll removes queued requests tagged with this activity, and stop halts the
        // dispatcher threads started in initView.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
