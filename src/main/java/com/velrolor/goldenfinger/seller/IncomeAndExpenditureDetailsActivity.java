/*
 * Shows a seller's income and expenditure screen: a header of running totals above a paged
 * XListView of dated entries, with an empty placeholder shown instead when no entries exist.
 * onCreate binds the views and queues three POST requests through one Volley queue: one fills the
 * header totals, one fills the pending share bonus, and one fetches the first page of entries.
 * Pull-to-refresh and load-more post messages 2 and 3 to the shared Handler, which resets or
 * advances numPageNo and calls balanceDetail again. Each balanceDetail outcome posts message 1 so
 * the list redraws and its refresh and load-more indicators stop. Every request is tagged with the
 * activity, so onDestroy can cancel all of them together.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.velrolor.goldenfinger.seller.adapter.IncomeAndExpenditureDetailsListviewAdapter;
import com.velrolor.goldenfinger.seller.model.PersonIncomeAndExpenditureDetails;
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
 * 我是卖家--收支明细
 */

public class IncomeAndExpenditureDetailsActivity extends BaseActivity {

    /**
     * Created once in onCreate and used by all three request methods; onDestroy cancels everything
     * tagged with this activity and then stops the queue.
     */
    private RequestQueue mQueue;

    private ImageButton btnsys;

    private TextView mPageTitle;

    /**
     * Container for the empty-state placeholder; balanceDetail shows it only when the accumulated
     * list is empty.
     */
    private LinearLayout llContent;

    /**
     * Container for the list; balanceDetail shows this one and hides llContent whenever at least
     * one row has been loaded.
     */
    private LinearLayout lvllContent;

    //顶部左右按钮

    private LinearLayout leftLinLayout, rightLinLayout;

    private TextView rightTextView;

    /**
     * 1-based page index sent as pageNo. It starts at 1; each load-more raises it by one, and
     * refresh resets it to 1. For example, two load-mores followed by a refresh go 1, 2, 3, then
     * back to 1.
     */
    private int numPageNo = 1;

    //收支明细

    private XListView mIncomeAndExpenditureDetailsListView;

    private IncomeAndExpenditureDetailsListviewAdapter mIncomeAndExpenditureDetailsListviewAdapter;

    /**
     * Backing list shared with the adapter. balanceDetail only appends to it, and only the refresh
     * branch of the Handler clears it, so later pages pile up after the earlier ones.
     */
    private List<PersonIncomeAndExpenditureDetails> mIncomeAndExpenditureDetailsDatalist;

    /**
     * Scrolls with the list as its first row and holds the four amount TextViews below; the two
     * total requests write into it.
     */
    private View headerView;

    private TextView tvTotalAmt, tvTotalCharge, tvTotalBonus, tvOrderCharge;

    private Button btnToBuy, btnToOpen;

    //访问数据的handler

    public static Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_income_and_expenditure_details);
        mQueue = Volley.newRequestQueue(this);

        mPageTitle  = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);

        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        rightLinLayout = (LinearLayout) findViewById(R.id.rightLinLayout);
        rightTextView = (TextView) findViewById(R.id.tv_app_top_right);

        lvllContent = (LinearLayout) findViewById(R.id.ll_seller_activity_income_and_expenditure_details_content);
        llContent = (LinearLayout) findViewById(R.id.ll_seller_activity_income_and_expenditure_details_no_listview);

        //收支明细

        mIncomeAndExpenditureDetailsListView  = (XListView) findViewById(R.id.lv_seller_activity_income_and_expenditure_details_content);
        // Created before the requests are queued so their callbacks always have a list to append
        // to.
        mIncomeAndExpenditureDetailsDatalist = new ArrayList<PersonIncomeAndExpenditureDetails>();
        // Inflated without a parent because the list adds it as a header view, not the layout.
        headerView = View.inflate(this,R.layout.seller_activity_income_and_expenditure_details_head,null);
        tvTotalAmt = (TextView) headerView.findViewById(R.id.tv_seller_activity_income_and_expenditure_details_total_amt);
        tvTotalCharge = (TextView) headerView.findViewById(R.id.tv_seller_activity_income_and_expenditure_details_total_charge);
        tvTotalBonus = (TextView) headerView.findViewById(R.id.tv_seller_activity_income_and_expenditure_details_total_bonus);
        tvOrderCharge = (TextView) headerView.findViewById(R.id.tv_seller_activity_income_and_expenditure_details_order_charge);
        // Added as a header view, so it takes list position 0 and the data rows follow it.
        mIncomeAndExpenditureDetailsListView.addHeaderView(headerView);

        btnToBuy = (Button) findViewById(R.id.ll_seller_activity_income_and_expenditure_details_invited_friends_to_buy);
        btnToOpen = (Button) findViewById(R.id.ll_seller_activity_income_and_expenditure_details_invited_friends_to_open_ashop);

        // Runs on the main thread and is stored in a static field, so each onCreate replaces it
        // with one bound to the newest activity's views. Message 1 means a load attempt finished,
        // 2 means refresh and 3 means load more.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Case 1 is sent after every balanceDetail outcome, whether success, a server-side
                // failure, a parse error or a network error. That way the list's refresh and
                // load-more indicators never stay spinning.
                switch (msg.what) {
                    //数据加载完成
                    case 1:
                        //刷新数据
                        mIncomeAndExpenditureDetailsListviewAdapter.notifyDataSetChanged();
                        //停止刷新
                        mIncomeAndExpenditureDetailsListView.stopRefresh();
                        //停止加载
                        mIncomeAndExpenditureDetailsListView.stopLoadMore();
                        break;

                    case 2:

                        // Refresh starts again from the first page. The old rows are cleared and
                        // the adapter told before refetching, so stale rows don't stay on screen
                        // while the request is in flight.
                        numPageNo = 1;

                        //清空所有数据

                        mIncomeAndExpenditureDetailsDatalist.clear();
                        mIncomeAndExpenditureDetailsListviewAdapter.notifyDataSetChanged();

                        //去请求数据获取

                        balanceDetail();

                        break;

                    case 3:

                        // The page number is advanced before the request, so getParams, which
                        // reads numPageNo when the request is built for sending, asks for the next
                        // page.
                        numPageNo++;

                        //去请求数据获取

                        balanceDetail();

                        break;
                }
            }
        };

        mPageTitle.setText("收支明细");
        btnsys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The two header requests are independent and have no ordering between them or with the
        // list request; each writes only its own TextViews.
        balanceMoneyTotal();

        chargeInOrder();

        // 设置xListView的刷新和加载

        mIncomeAndExpenditureDetailsListView.setPullRefreshEnable(true);

        mIncomeAndExpenditureDetailsListView.setPullLoadEnable(true);

        // The gestures don't fetch data directly. They post messages so that the page counter and
        // list changes all go through the Handler.
        mIncomeAndExpenditureDetailsListView.setXListViewListener(new XListView.IXListViewListener() {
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

        //得到收支明细数据

        balanceDetail();

        // The adapter is created after the first balanceDetail call. The response cannot arrive
        // first, because Volley delivers responses on the main thread, which is still running
        // onCreate.
        mIncomeAndExpenditureDetailsListviewAdapter = new IncomeAndExpenditureDetailsListviewAdapter(IncomeAndExpenditureDetailsActivity.this,
                mIncomeAndExpenditureDetailsDatalist);

        //ListView不能获取焦点

        mIncomeAndExpenditureDetailsListView.setFocusable(false);

        // The adapter wraps the same list object that balanceDetail fills, so notifyDataSetChanged
        // in message 1 is enough to show the new rows.
        mIncomeAndExpenditureDetailsListView.setAdapter(mIncomeAndExpenditureDetailsListviewAdapter);

        //邀请好友去购买

        btnToBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the screen for inviting friends to buy; the other button opens the one for
                // inviting friends to open a shop. Neither passes any extras.
                intent.setClass(IncomeAndExpenditureDetailsActivity.this,InviteFriendsToBuyActivity.class);
                startActivity(intent);
            }
        });

        //邀请好友去开店

        btnToOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(IncomeAndExpenditureDetailsActivity.this,InviteFriendsToOpenAShopActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 收支明细列表
     */
    private void balanceDetail() {
        // Fetches one page of entries using the current numPageNo and appends the results. The
        // response has the form {success, message, resultValue:[{incomeDate, content,
        // incomeAmt}]}.
        String url = Constant.URL_BALANCE_DETAIL;
        StringRequest stringRequestGetBanner = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("收支明细", response);
                    // A response that is not a JSON object fails this cast, as does a missing key
                    // in a later read. Both go to the catch below, which shows the service-error
                    // toast.
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String message = res.getString("message");
                    // success is read as a string, so both a JSON true and the string "true" pass
                    // this check; org.json turns the boolean into "true".
                    if (res.getString("success").equals("true")) {
                        JSONArray resultValue = res.getJSONArray("resultValue");
                        // An empty page adds nothing but still reaches the visibility check and
                        // message 1 below.
                        for (int i = 0; i < resultValue.length(); i++) {
                            JSONObject invited = (JSONObject) resultValue.get(i);
                            String incomeDate = invited.getString("incomeDate");
                            String content = invited.getString("content");
                            String incomeAmt = invited.getString("incomeAmt");
                            PersonIncomeAndExpenditureDetails personIncomeAndExpenditureDetails = new PersonIncomeAndExpenditureDetails();
                            personIncomeAndExpenditureDetails.setIncomeDate(incomeDate);
                            personIncomeAndExpenditureDetails.setContent(content);
                            personIncomeAndExpenditureDetails.setIncomeAmt(incomeAmt);
                            mIncomeAndExpenditureDetailsDatalist.add(personIncomeAndExpenditureDetails);
                        }
                        // This checks the whole accumulated list, not the page just received. A
                        // later empty page therefore keeps the list visible if earlier pages had
                        // rows.
                        if(mIncomeAndExpenditureDetailsDatalist.size() == 0){
                            lvllContent.setVisibility(View.GONE);
                            llContent.setVisibility(View.VISIBLE);
                        }else{
                            lvllContent.setVisibility(View.VISIBLE);
                            llContent.setVisibility(View.GONE);
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    } else {
                        TipUtil.showToast(message,IncomeAndExpenditureDetailsActivity.this,Toast.LENGTH_LONG);
                        // A server-reported failure shows the server's own message and still posts
                        // message 1 to end the pull gesture.
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service),IncomeAndExpenditureDetailsActivity.this,Toast.LENGTH_LONG);
                    // Covers parse errors and missing fields. The rows added before the error stay
                    // in the list.
                    mHandler.sendEmptyMessage(1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), IncomeAndExpenditureDetailsActivity.this, Toast.LENGTH_LONG);
                // On a network failure the list is left as it was. Message 1 only stops the
                // indicators.
                mHandler.sendEmptyMessage(1);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // When no token is saved, an empty string is sent instead of leaving the parameter
                // out.
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                // pageSize comes from Constant.PAGESIZE, and pageNo is read when the request is
                // built for sending, not when it is queued.
                map.put("pageNo", String.valueOf(numPageNo));
                map.put("pageSize", String.valueOf(Constant.PAGESIZE));
                return map;
            }
        };

        // Tagging with the activity lets the single cancelAll(this) in onDestroy cancel this
        // request along with the other two kinds.
        stringRequestGetBanner.setTag(this);
        mQueue.add(stringRequestGetBanner);

    }

    /**
     * 待结算分享奖金
     */
    private void chargeInOrder(){

        String urlChargeInOrder = Constant.URL_CHARGE_INORDER;

        // Sends only the token and expects resultValue.orderCharge. When success is not "true",
        // nothing is shown and the TextView keeps its layout text.
        StringRequest stringRequestChargeInOrder = new StringRequest(Request.Method.POST, urlChargeInOrder, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    TipUtil.closeProgressDialog();

                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("待结算分享奖金", response);

                    JSONObject res = (JSONObject) jsonTokener.nextValue();

                    if (res.getString("success").equals("true")) {

                        JSONObject jsonObject = res.getJSONObject("resultValue");
                        String orderCharge = jsonObject.getString("orderCharge");

                        // The amount string is shown as received, with only a yuan sign put in
                        // front; no number formatting is applied.
                        tvOrderCharge.setText("￥" + orderCharge);

                    }

                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), IncomeAndExpenditureDetailsActivity.this, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), IncomeAndExpenditureDetailsActivity.this, Toast.LENGTH_LONG);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences preferencesValue = MainActivity.mainSharedPreferences;
                String token = preferencesValue.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }
        };

        stringRequestChargeInOrder.setTag(this);
        mQueue.add(stringRequestChargeInOrder);

    }


    /**
     * 累计金额，累计奖金，累计分享奖金
     */
    private void balanceMoneyTotal(){

        String urlBalanceMoneyTotal = Constant.URL_BALANCE_MONEY_TOTAL;

        StringRequest stringRequestBalanceMoneyTotal = new StringRequest(Request.Method.POST, urlBalanceMoneyTotal, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    TipUtil.closeProgressDialog();

                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("待结算分享奖金", response);

                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    // message is read before success is checked, so a reply without a message key
                    // throws even when it succeeded. That leads to the service-error toast, and
                    // the totals are not set.
                    String success = res.getString("success");
                    String message = res.getString("message");

                    if (success.equals("true")) {

                        JSONObject jsonObject = res.getJSONObject("resultValue");
                        String totalAmt = jsonObject.getString("totalAmt");
                        String totalCharge = jsonObject.getString("totalCharge");
                        String totalBonus = jsonObject.getString("totalBonus");

                        // The three totals come from the same resultValue object, so they are
                        // updated together or not at all.
                        tvTotalAmt.setText("￥" + totalAmt);
                        tvTotalCharge.setText("￥" + totalCharge);
                        tvTotalBonus.setText("￥" + totalBonus);

                    }else {
                        TipUtil.showToast(message, IncomeAndExpenditureDetailsActivity.this, Toast.LENGTH_LONG);
                    }

                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), IncomeAndExpenditureDetailsActivity.this, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), IncomeAndExpenditureDetailsActivity.this, Toast.LENGTH_LONG);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences preferencesValue = MainActivity.mainSharedPreferences;
                String token = preferencesValue.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }
        };

        stringRequestBalanceMoneyTotal.setTag(this);
        mQueue.add(stringRequestBalanceMoneyTotal);

    }

    //生成虚假的数据

    private void loadData() {
        // Adds 20 placeholder rows, numbered 0 to 19, that set only content, leaving date and
        // amount unset. They are appended to the same list the adapter shows.
        for (int i = 0; i < 20; i++) {
            PersonIncomeAndExpenditureDetails personIncomeAndExpenditureDetails = new PersonIncomeAndExpenditureDetails();
            personIncomeAndExpenditureDetails.setContent("示例用户"+i);
            mIncomeAndExpenditureDetailsDatalist.add(personIncomeAndExpenditureDetails);
        }
    }

    //清空volley请求队列

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAll is called before stop so that pending requests tagged with this activity get
        // cancelled, not just left behind by the stopped dispatchers.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
