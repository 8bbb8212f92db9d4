/*
 * Shows a seller's income screen. On creation it sends four token-authenticated POST requests
 * through one Volley queue: income totals, the unsettled share bonus, the share-bonus detail list
 * and the invite-bonus detail list. Each response must be a JSON object whose "success" value
 * reads as "true". Totals go straight into text views. Detail rows are appended to two lists that
 * back two list-view adapters, and a Handler message then asks the matching adapter to redraw. Two
 * tab headers switch which list is visible, and onDestroy cancels this activity's requests and
 * stops the queue.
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
import com.velrolor.goldenfinger.seller.adapter.IncomeAndExpenditureDetailsNew2ListviewAdapter;
import com.velrolor.goldenfinger.seller.adapter.IncomeAndExpenditureDetailsNewListviewAdapter;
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
 * All views and collaborators are fields assigned in onCreate. Request callbacks and handlers read
 * them later on the main thread, so every field must be set before onCreate returns.
 */
public class IncomeAndExpenditureDetailsNewActivity extends BaseActivity {

    private TextView mPageTitle;
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;
    private LinearLayout rightLinLayout;

    private TextView tvTotalAmt;//总收入
    private TextView tvTotalCharge;//分享奖金
    private TextView tvTotalBonus;//邀请奖金
    private TextView tvOrderCharge;//待结算分享奖金
    private TextView rightTextView;//分享奖金说明
    private Button btnToBuy;//邀请好友下单购物
    private Button btnToOpen;//邀请朋友开店

    /**
     * lvllContent and llContent are toggled as a pair by chargeDetail: exactly one of them is
     * visible, depending on whether the share-bonus list has any rows.
     */
    private LinearLayout lvllContent;//分享奖金明细
    /**
     * The same list instance is handed to the first adapter, so rows appended here appear once
     * that adapter is notified; handler message 2 empties it.
     */
    private List<PersonIncomeAndExpenditureDetails> mIncomeAndExpenditureDetailsDatalist1;//分享奖金明细
    private ListView lvContent1;//分享奖金明细
    private LinearLayout llContent;//空数据

    /**
     * Backs the second adapter in the same way. It is filled only by bonusDetail and emptied by
     * handler message 2 on mHandler2.
     */
    private List<PersonIncomeAndExpenditureDetails> mIncomeAndExpenditureDetailsDatalist2;//邀请奖金明细

    private LinearLayout llContent1;
    private LinearLayout llContent2;
    private TextView tvContent1;
    private TextView tvContent2;
    private ListView lvContent2;//邀请奖金明细
    private IncomeAndExpenditureDetailsNewListviewAdapter mIncomeAndExpenditureDetailsNewListviewAdapter;//分享奖金明细的ListView适配器
    private IncomeAndExpenditureDetailsNew2ListviewAdapter mIncomeAndExpenditureDetailsNew2ListviewAdapter;//邀请奖金明细的ListView适配器

    /**
     * Message codes: 1 redraws the share-bonus list, 2 resets paging to page 1 and clears that
     * list, 3 advances the page by one.
     */
    private Handler mHandler1;
    private Handler mHandler2;
    /**
     * One queue per activity, created in onCreate. onDestroy cancels the requests tagged with this
     * activity and then stops the queue.
     */
    private RequestQueue mQueue;
    /**
     * Sent as pageNo by both detail requests. Both handlers change this one counter, so the two
     * lists share a single page number.
     */
    private int numPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_income_and_expenditure_details_new);
        // 实例化一个请求队列
        mQueue = Volley.newRequestQueue(this);
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        rightLinLayout = (LinearLayout) findViewById(R.id.rightLinLayout);
        rightTextView = (TextView) findViewById(R.id.tv_app_top_right);
        lvllContent = (LinearLayout) findViewById(R.id.ll_seller_activity_income_and_expenditure_details_content);//分享奖金明细
        llContent = (LinearLayout) findViewById(R.id.ll_seller_activity_income_and_expenditure_details_no_listview);//空数据
        mIncomeAndExpenditureDetailsDatalist1 = new ArrayList<PersonIncomeAndExpenditureDetails>();
        mIncomeAndExpenditureDetailsDatalist2 = new ArrayList<PersonIncomeAndExpenditureDetails>();//邀请奖金明细
        tvTotalAmt = (TextView) findViewById(R.id.tv_seller_activity_income_and_expenditure_details_total_amt);//总收入
        tvTotalCharge = (TextView) findViewById(R.id.tv_seller_activity_income_and_expenditure_details_total_charge);//分享奖金
        tvTotalBonus = (TextView) findViewById(R.id.tv_seller_activity_income_and_expenditure_details_total_bonus);//邀请奖金
        tvOrderCharge = (TextView) findViewById(R.id.tv_seller_activity_income_and_expenditure_details_order_charge);//待结算分享奖金
        btnToBuy = (Button) findViewById(R.id.ll_seller_activity_income_and_expenditure_details_invited_friends_to_buy);//邀请好友下单购物
        btnToOpen = (Button) findViewById(R.id.ll_seller_activity_income_and_expenditure_details_invited_friends_to_open_ashop);//邀请朋友开店

        //收支明细数据
        llContent1 = (LinearLayout) findViewById(R.id.ll_seller_activity_income_and_expenditure_details_new_1);
        llContent2 = (LinearLayout) findViewById(R.id.ll_seller_activity_income_and_expenditure_details_new_2);
        tvContent1 = (TextView) findViewById(R.id.tv_seller_activity_income_and_expenditure_details_new_1);
        tvContent2 = (TextView) findViewById(R.id.tv_seller_activity_income_and_expenditure_details_new_2);
        lvContent1 = (ListView) findViewById(R.id.lv_seller_activity_income_and_expenditure_details_new_1);
        lvContent2 = (ListView) findViewById(R.id.lv_seller_activity_income_and_expenditure_details_new_2);

        // Created with the no-argument constructor, so it binds to the looper of the thread
        // running onCreate, the main thread. handleMessage, and with it notifyDataSetChanged,
        // therefore runs on the UI thread.
        mHandler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1://返回成功消息，则更新list
                        mIncomeAndExpenditureDetailsNewListviewAdapter.notifyDataSetChanged();
                        break;
                    case 2://刷新，将页码设置成1，清空list
                        // Example: after two what=3 messages the page is 3; a what=2 message sets
                        // it back to 1 and empties list1, so the next fetch starts from the first
                        // page.
                        numPageNo = 1;
                        mIncomeAndExpenditureDetailsDatalist1.clear();
                        break;
                    case 3://加载，将页码+1
                        // Only the counter changes here; a detail request must be sent again for
                        // the new page to be fetched.
                        numPageNo += 1;
                        break;
                    default:
                        break;
                }
            }

        };

        mHandler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1://返回成功消息，则更新list
                        mIncomeAndExpenditureDetailsNew2ListviewAdapter.notifyDataSetChanged();
                        break;
                    case 2://刷新，将页码设置成1，清空list
                        // Resets the same shared counter as mHandler1, so resetting either list
                        // also resets paging for the other.
                        numPageNo = 1;
                        mIncomeAndExpenditureDetailsDatalist2.clear();
                        break;
                    case 3://加载，将页码+1
                        numPageNo += 1;
                        break;
                    default:
                        break;
                }
            }

        };

        mPageTitle.setText("收入明细");//标题
        btnsys.setImageResource(R.mipmap.arrow);

        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //收支明细
        tvContent1.setTextColor(getResources().getColor(R.color.textdefault));
        // The initial state matches tapping the first header: the first list is shown and the
        // second hidden. tvContent2 keeps its layout color until cleanColor runs.
        lvContent1.setVisibility(View.VISIBLE);
        lvContent2.setVisibility(View.GONE);

        llContent1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both headers are greyed first and only the tapped one is then highlighted, so
                // exactly one header is highlighted after any tap.
                cleanColor();
                tvContent1.setTextColor(getResources().getColor(R.color.textdefault));
                lvContent1.setVisibility(View.VISIBLE);
                lvContent2.setVisibility(View.GONE);
            }
        });

        //收支明细
        llContent2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanColor();
                tvContent2.setTextColor(getResources().getColor(R.color.textdefault));
                lvContent2.setVisibility(View.VISIBLE);
                lvContent1.setVisibility(View.GONE);
            }
        });

        //合计
        balanceMoneyTotal();
        //待结算 分享奖金
        chargeInOrder();
        //分享奖金明细
        chargeDetail();
        //收入-邀请奖金明细
        bonusDetail();


        //收支明细数据，分享奖金明细
        mIncomeAndExpenditureDetailsNewListviewAdapter = new IncomeAndExpenditureDetailsNewListviewAdapter(this, mIncomeAndExpenditureDetailsDatalist1);
        lvContent1.setFocusable(false);
        // The adapters are created after the requests are queued. This still works because Volley
        // delivers responses on the main thread, which stays busy in onCreate until it returns, so
        // both adapters exist before any response or handler message is handled.
        lvContent1.setAdapter(mIncomeAndExpenditureDetailsNewListviewAdapter);
        //邀请奖金明细
        mIncomeAndExpenditureDetailsNew2ListviewAdapter = new IncomeAndExpenditureDetailsNew2ListviewAdapter(this, mIncomeAndExpenditureDetailsDatalist2);
        lvContent2.setFocusable(false);
        // The adapter holds the same list object that bonusDetail appends to, so new rows show
        // only after mHandler2 receives message 1.
        lvContent2.setAdapter(mIncomeAndExpenditureDetailsNew2ListviewAdapter);


        //邀请好友下单购物
        btnToBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Both invite buttons start their target screen with no extras; this activity
                // stays on the back stack.
                intent.setClass(IncomeAndExpenditureDetailsNewActivity.this, OldInviteFriendsToBuyActivity.class);
                startActivity(intent);
            }
        });

        //邀请朋友开店
        btnToOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(IncomeAndExpenditureDetailsNewActivity.this, InviteFriendsToOpenAShopActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 分享奖金明细
     */
    private void chargeDetail() {
        // Volley calls getParams when it builds the request body, so the pageNo sent is the value
        // numPageNo holds at dispatch time, not at construction.
        StringRequest stringRequestChargeDetail = new StringRequest(Request.Method.POST, Constant.URL_CHARGE_DETAIL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The progress dialog is closed first on every path. The catch and error
                    // listener close it again, so an exception partway through still leaves it
                    // dismissed.
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("分享奖金明细", response);
                    // The cast requires a top-level JSON object. An array, plain text or an empty
                    // body makes the cast or a later getString throw, which leads to the
                    // service-error toast.
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    // org.json's getString turns a JSON boolean into its text, so both true and
                    // "true" pass. "message" is read before the check, so a reply missing
                    // "message" ends in the catch even when it succeeded.
                    String success = res.getString("success");
                    String message = res.getString("message");
                    if (success.equals("true")) {//返回值
                        JSONArray resultValue = res.getJSONArray("resultValue");
                        // Each element must be an object with all four keys. A missing key throws
                        // partway through the loop: the rows already appended stay in list1, and
                        // no redraw message is sent.
                        for (int i = 0; i < resultValue.length(); i++) {
                            JSONObject invited = (JSONObject) resultValue.get(i);
                            String chargeDate = invited.getString("chargeDate");//收益日期
                            String orderSn = invited.getString("orderSn");//订单号
                            String buyerNickName = invited.getString("buyerNickName");//用户昵称
                            String charge = invited.getString("charge");//分享奖金
                            PersonIncomeAndExpenditureDetails personIncomeAndExpenditureDetails = new PersonIncomeAndExpenditureDetails();
                            personIncomeAndExpenditureDetails.setChargeDate(chargeDate);
                            personIncomeAndExpenditureDetails.setOrderSn(orderSn);
                            personIncomeAndExpenditureDetails.setBuyerNickName(buyerNickName);
                            personIncomeAndExpenditureDetails.setCharge(charge);
                            // Rows are appended, never replaced. A second call without a what=2
                            // reset puts the new page after the existing rows.
                            mIncomeAndExpenditureDetailsDatalist1.add(personIncomeAndExpenditureDetails);
                        }
                        // Emptiness is judged on the whole list after appending. A later empty
                        // page that follows earlier rows therefore keeps the list visible.
                        if (mIncomeAndExpenditureDetailsDatalist1.size() == 0) {//无数据
                            lvllContent.setVisibility(View.GONE);
                            llContent.setVisibility(View.VISIBLE);
                        } else {
                            lvllContent.setVisibility(View.VISIBLE);
                            llContent.setVisibility(View.GONE);
                        }
                        //发送通知
                        Message msg = new Message();
                        // The redraw goes through the handler queue rather than a direct call, so
                        // notifyDataSetChanged runs after this callback returns and sees every
                        // appended row.
                        msg.what = 1;
                        mHandler1.sendMessage(msg);

                    } else {
                        // The server's own message text is shown unchanged when success is not
                        // "true".
                        TipUtil.showToast(message, IncomeAndExpenditureDetailsNewActivity.this, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    // Reached on malformed JSON, missing keys or wrong value types, as opposed to
                    // transport failures, which go to the error listener.
                    TipUtil.showToast(getResources().getString(R.string.error_service), IncomeAndExpenditureDetailsNewActivity.this, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TipUtil.closeProgressDialog();
                // Volley sends timeouts, connection failures and HTTP error statuses here, so the
                // user sees a network-error toast instead.
                TipUtil.showToast(getResources().getString(R.string.error_network), IncomeAndExpenditureDetailsNewActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Expects MainActivity.mainSharedPreferences to be initialized before this request
                // is sent. A missing token is sent as an empty string, not omitted.
                SharedPreferences share = MainActivity.mainSharedPreferences;
                String token = share.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);//token
                // Example: on the first load this sends pageNo=1 with pageSize taken from
                // Constant.PAGESIZE.
                map.put("pageNo", String.valueOf(numPageNo));//pageNo
                map.put("pageSize", String.valueOf(Constant.PAGESIZE));//pageSize
                return map;
            }
        };
        // Tagging with the activity lets mQueue.cancelAll(this) in onDestroy drop this request if
        // it is still pending.
        stringRequestChargeDetail.setTag(this);
        mQueue.add(stringRequestChargeDetail);
    }

    /**
     * 收入-邀请奖金明细
     */
    private void bonusDetail() {
        // Follows the same flow as chargeDetail but reads invite-bonus keys, fills list2 and
        // signals mHandler2. It does not toggle the empty-data views.
        StringRequest stringRequestChargeDetail = new StringRequest(Request.Method.POST, Constant.URL_BONUS_DETAIL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("邀请奖金明细", response);
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String success = res.getString("success");
                    String message = res.getString("message");
                    if (success.equals("true")) {//返回值
                        JSONArray resultValue = res.getJSONArray("resultValue");
                        for (int i = 0; i < resultValue.length(); i++) {
                            JSONObject invited = (JSONObject) resultValue.get(i);
                            // Only three keys are read per row. The share-bonus setters are left
                            // unset on these objects.
                            String bonusTime = invited.getString("bonusTime");//收益日期
                            String shopKeeperName = invited.getString("shopKeeperName");//店长名称
                            String bonus = invited.getString("bonus");//奖金
                            PersonIncomeAndExpenditureDetails personIncomeAndExpenditureDetails = new PersonIncomeAndExpenditureDetails();
                            personIncomeAndExpenditureDetails.setBonusTime(bonusTime);
                            personIncomeAndExpenditureDetails.setShopKeeperName(shopKeeperName);
                            personIncomeAndExpenditureDetails.setBonus(bonus);
                            mIncomeAndExpenditureDetailsDatalist2.add(personIncomeAndExpenditureDetails);
                        }

                        //发送通知
                        Message msg = new Message();
                        msg.what = 1;
                        // Message 1 on mHandler2 redraws only the second list; the first adapter
                        // is not notified.
                        mHandler2.sendMessage(msg);

                    } else {
                        TipUtil.showToast(message, IncomeAndExpenditureDetailsNewActivity.this, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), IncomeAndExpenditureDetailsNewActivity.this, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), IncomeAndExpenditureDetailsNewActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences share = MainActivity.mainSharedPreferences;
                String token = share.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);//token
                // Uses the same numPageNo as chargeDetail, so both detail requests ask for the
                // same page.
                map.put("pageNo", String.valueOf(numPageNo));//pageNo
                map.put("pageSize", String.valueOf(Constant.PAGESIZE));//pageSize
                return map;
            }
        };
        stringRequestChargeDetail.setTag(this);
        mQueue.add(stringRequestChargeDetail);
    }

    /**
     * 分享者收益圈--待结算分享奖金
     */
    private void chargeInOrder() {
        // Fetches a single unsettled share-bonus amount. Unlike the other requests it sends no
        // paging fields, and the reply's "resultValue" is an object, not an array.
        StringRequest stringRequestChargeInOrder = new StringRequest(Request.Method.POST, Constant.URL_CHARGE_INORDER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("待结算分享奖金", response);
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    // When success is not "true" nothing happens: no toast and no text change.
                    // "message" is never read, so its absence does not matter here.
                    if (res.getString("success").equals("true")) {//返回值
                        JSONObject resultValue = res.getJSONObject("resultValue");
                        String orderCharge = resultValue.getString("orderCharge");//待结算分享奖金
                        // The value is shown verbatim after a yuan sign with no number formatting;
                        // for example "12.50" becomes "￥12.50".
                        tvOrderCharge.setText("￥" + orderCharge);
                    }
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), IncomeAndExpenditureDetailsNewActivity.this, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), IncomeAndExpenditureDetailsNewActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences share = MainActivity.mainSharedPreferences;
                String token = share.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                // Only the token is sent; this endpoint needs no paging.
                map.put("token", token);
                return map;
            }
        };
        //把请求add到队列
        stringRequestChargeInOrder.setTag(this);
        mQueue.add(stringRequestChargeInOrder);
    }

    /**
     * 累计收益
     */
    private void balanceMoneyTotal() {
        // Fetches three aggregate amounts in one call and writes them to the three total text
        // views.
        StringRequest stringRequestBalanceMoneyTotal = new StringRequest(Request.Method.POST, Constant.URL_BALANCE_MONEY_TOTAL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("累计收支", response);
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String success = res.getString("success");
                    String message = res.getString("message");
                    if (success.equals("true")) {//返回值
                        // Any of the three keys missing makes getString throw, and then none of
                        // the totals below is updated.
                        JSONObject resultValue = res.getJSONObject("resultValue");
                        String totalAmt = resultValue.getString("totalAmt");//总收入
                        String totalCharge = resultValue.getString("totalCharge");//分享奖金
                        String totalBonus = resultValue.getString("totalBonus");//邀请奖金
                        // Each amount string is shown as received after a yuan sign; no sum or
                        // check between the three values is done here.
                        tvTotalAmt.setText("￥" + totalAmt);
                        tvTotalCharge.setText("￥" + totalCharge);
                        tvTotalBonus.setText("￥" + totalBonus);
                    } else {
                        TipUtil.showToast(message, IncomeAndExpenditureDetailsNewActivity.this, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), IncomeAndExpenditureDetailsNewActivity.this, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), IncomeAndExpenditureDetailsNewActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences share = MainActivity.mainSharedPreferences;
                String token = share.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }
        };
        //把请求add到队列
        stringRequestBalanceMoneyTotal.setTag(this);
        mQueue.add(stringRequestBalanceMoneyTotal);
    }

    /**
     * 模拟收支明显数据
     */
    private void loadData() {
        // Appends 20 generated rows to each list. The loop index is concatenated as text, so for
        // i=3 the charge becomes "+5.803", not a sum.
        for (int i = 0; i < 20; i++) {
            PersonIncomeAndExpenditureDetails personIncomeAndExpenditureDetails = new PersonIncomeAndExpenditureDetails();
            personIncomeAndExpenditureDetails.setChargeDate("李明明" + i);
            personIncomeAndExpenditureDetails.setOrderSn("201509235683" + i);
            personIncomeAndExpenditureDetails.setBuyerNickName("买家(昵称:乐乐)" + i);
            personIncomeAndExpenditureDetails.setCharge("+5.80" + i);
            mIncomeAndExpenditureDetailsDatalist1.add(personIncomeAndExpenditureDetails);

            PersonIncomeAndExpenditureDetails personIncomeAndExpenditureDetails2 = new PersonIncomeAndExpenditureDetails();
            personIncomeAndExpenditureDetails2.setBonusTime("2015.10.01" + i);
            personIncomeAndExpenditureDetails2.setShopKeeperName("邀请奖金 (VIP:王五)" + i);
            personIncomeAndExpenditureDetails2.setBonus("+144.00" + i);
            mIncomeAndExpenditureDetailsDatalist2.add(personIncomeAndExpenditureDetails2);
        }

    }

    /**
     * 点击时设置颜色
     */
    private void cleanColor() {
        // Resets both headers to grey; the click handlers then highlight the chosen one.
        tvContent1.setTextColor(getResources().getColor(R.color.textGrey));
        tvContent2.setTextColor(getResources().getColor(R.color.textGrey));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAll(this) removes the requests tagged with this activity. Volley does not deliver
        // callbacks for cancelled requests, so views of the destroyed screen are not touched.
        // stop() then halts the queue's dispatch threads.
        mQueue.cancelAll(this);
        mQueue.stop();
    }

}
