/*
 * Shows a seller's withdrawal data in two switchable lists: withdrawable charges in the first list
 * and paged withdrawn records, with a total, in the second. onActivityCreated runs initView first,
 * which creates the Volley queue, the two data lists and the two handlers. It then queues both
 * POST requests and attaches an adapter to each list. Each response parses JSON, appends rows to
 * its list and posts message 1 to its handler, which notifies the matching adapter. Volley posts
 * responses to the main thread after onActivityCreated has returned, so both adapters exist by
 * then. onDestroy cancels the requests tagged with this fragment.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velrolor.goldenfinger.LoginActivity;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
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

/**
 * 收入提现
 */
public class WithdrawCashNewFragment extends Fragment {


    /**
     * Text of the title bar's right-hand item, set to "提现管理" in initView; taps on its parent
     * rightLinLayout open CashManagementActivity.
     */
    private TextView mRightTextView;
    private TextView mLeftTextView;
    private LinearLayout leftLinLayout;
    private LinearLayout rightLinLayout;

    private TextView mPageTitle;

    /**
     * Tab labels: the selected tab's label gets the textdefault colour after cleanColor has greyed
     * both labels.
     */
    private TextView tvContent1;
    private TextView tvContent2;

    /**
     * tvContent2Top shows the totalCharge value from the withdrawn-records response, and
     * llContent2Top is visible only while the second tab is selected.
     */
    private TextView tvContent2Top;
    private LinearLayout llContent2Top;

    private LinearLayout llContent1;
    private LinearLayout llContent2;

    /**
     * llNull is the empty placeholder for the first tab; llMoney is shown only when the second tab
     * is selected.
     */
    private LinearLayout llNull;
    private LinearLayout llMoney;

    private ListView lvContent1;
    private ListView lvContent2;

    /**
     * Created in initView and handed to the adapters in onActivityCreated; response callbacks
     * append to these lists and then post message 1, so the adapters are notified only after rows
     * are added.
     */
    private List<WithdrawCharge> mWithdrawCashNewListViewDatalist1;
    private List<Withdrawn> mWithdrawCashNewListViewDatalist2;
    private WithdrawCashNewListviewAdapter mWithdrawCashNewListviewAdapter;
    private WithdrawCashNew2ListviewAdapter mWithdrawCashNew2ListviewAdapter;

    private LinearLayout llCash;
    private TextView text1;


    //默认加载的页
    private int numPageNo1 = 1;
    /**
     * withdrawnList sends this as pageNumber; message 2 on mHandler2 resets it to 1 and message 3
     * advances it.
     */
    private int numPageNo2 = 1;

    /**
     * Tapping the cash-record row opens IncomeAndExpenditureDetailsNewActivity.
     */
    private LinearLayout llCashRecord;

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.seller_activity_withdraw_cash_new, container, false);
    }

    /**
     * initView must run before the requests and adapters, because it creates mQueue and both data
     * lists, and it needs getView(), which returns the layout once onCreateView has run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

        withdrawnList();
        withdrawChargeList();
        // Both lists start out empty; rows appear once the responses arrive and their handlers
        // call notifyDataSetChanged.
        lvContent1.setFocusable(false);
        mWithdrawCashNewListviewAdapter = new WithdrawCashNewListviewAdapter(getActivity(), mWithdrawCashNewListViewDatalist1, mQueue);
        lvContent1.setAdapter(mWithdrawCashNewListviewAdapter);

        lvContent2.setFocusable(false);
        mWithdrawCashNew2ListviewAdapter = new WithdrawCashNew2ListviewAdapter(getActivity(), mWithdrawCashNewListViewDatalist2, mQueue);
        lvContent2.setAdapter(mWithdrawCashNew2ListviewAdapter);
    }

    /**
     * mHandler1 serves the charge list and mHandler2 the withdrawn list; mQueue lives from
     * initView until onDestroy stops it.
     */
    private TextView tvTip;
    private Handler mHandler1;
    private Handler mHandler2;
    private RequestQueue mQueue;

    /**
     * 初始化界面UI
     */
    private void initView() {
        // The queue belongs to this fragment; onDestroy cancels the requests tagged with this
        // fragment and then stops the queue.
        mQueue = Volley.newRequestQueue(getActivity());

        llNull = (LinearLayout) getView().findViewById(R.id.ll_null);
        llMoney = (LinearLayout) getView().findViewById(R.id.ll_cash_money);
        llCash = (LinearLayout) getView().findViewById(R.id.ll_seller_top);
        // The top banner row opens PresentDescription.
        llCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent();
				intent.setClass(getActivity(), PresentDescription.class);
				startActivity(intent);
            }
        });

        mPageTitle = (TextView)getView().findViewById(R.id.img_title);
        leftLinLayout = (LinearLayout) getView().findViewById(R.id.leftLinLayout);
        rightLinLayout = (LinearLayout)getView().findViewById(R.id.rightLinLayout);
        mRightTextView = (TextView)getView().findViewById(R.id.tv_app_top_right);
        llCashRecord = (LinearLayout)getView().findViewById(R.id.ll_seller_activity_withdraw_cash_new_cash_record);

        llContent1 = (LinearLayout)getView().findViewById(R.id.ll_seller_activity_withdraw_cash_new_1);
        llContent2 = (LinearLayout)getView().findViewById(R.id.ll_seller_activity_withdraw_cash_new_2);

        tvContent1 = (TextView)getView().findViewById(R.id.tv_seller_activity_withdraw_cash_new_1);
        tvContent2 = (TextView)getView().findViewById(R.id.tv_seller_activity_withdraw_cash_new_2);

        lvContent1 = (ListView)getView().findViewById(R.id.lv_seller_activity_withdraw_cash_new_1);
        lvContent2 = (ListView)getView().findViewById(R.id.lv_seller_activity_withdraw_cash_new_2);
        tvContent2Top = (TextView) getView().findViewById(R.id.tv_seller_activity_withdraw_cash_new_2_lv_top);
        llContent2Top = (LinearLayout) getView().findViewById(R.id.ll_seller_activity_withdraw_cash_new_2_lv_top);

        mWithdrawCashNewListViewDatalist1 = new ArrayList<WithdrawCharge>();
        mWithdrawCashNewListViewDatalist2 = new ArrayList<Withdrawn>();

        // 1: 刷新列表, 2: 重新加载第一页, 3: 加载下一页
        mHandler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 only refreshes the adapter, and it is the only code posted in this
                // class. Message 2 resets to page 1 and clears the rows first, because responses
                // append rows. Message 3 bumps the page number and fetches again, appending the
                // new rows.
                switch (msg.what) {
                case 1:
                    mWithdrawCashNewListviewAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Clearing before the refetch keeps the old rows from being shown twice, since
                    // the response adds to the list instead of replacing it.
                    numPageNo1 = 1;
                    mWithdrawCashNewListViewDatalist1.clear();
                    withdrawChargeList();
                    break;
                case 3:
                    numPageNo1++;
                    withdrawChargeList();
                    break;

                default:
                    break;
                }

            }
        };
        // Mirrors mHandler1 for the withdrawn list. Here the page counter does reach the server:
        // after two message-3 posts numPageNo2 is 3, so the next request asks for page 3.
        mHandler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    mWithdrawCashNew2ListviewAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    numPageNo2 = 1;
                    mWithdrawCashNewListViewDatalist2.clear();
                    withdrawnList();
                    break;
                case 3:
                    numPageNo2++;
                    withdrawnList();
                    break;

                default:
                    break;
                }

            }
        };

        // Title texts are fixed strings; the right-hand item leads to cash management.
        mPageTitle.setText("提现");
        mRightTextView.setText("提现管理");
        rightLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), CashManagementActivity.class);
                startActivity(intent);
            }
        });
        llCashRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				 Intent intent = new Intent();
				 intent.setClass(getActivity(), IncomeAndExpenditureDetailsNewActivity.class);
				 startActivity(intent);

			}
		});

        // Initial state: the first tab is selected and its placeholder is visible, because the
        // charge list is still empty until its response arrives.
        tvContent1.setTextColor(getResources().getColor(R.color.textdefault));
        lvContent1.setVisibility(View.VISIBLE);
        llNull.setVisibility(View.VISIBLE);
        llMoney.setVisibility(View.GONE);
        lvContent2.setVisibility(View.GONE);
        llContent2Top.setVisibility(View.GONE);

        // First tab: the placeholder depends on the current row count. For example, a size of 0
        // shows llNull and a size of 3 hides it. The second tab's list, header and llMoney are
        // hidden.
        llContent1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mWithdrawCashNewListViewDatalist1.size()<1){
                    llNull.setVisibility(View.VISIBLE);
                }else{
                    llNull.setVisibility(View.GONE);
                }

                llMoney.setVisibility(View.GONE);
                cleanColor();
                tvContent1.setTextColor(getResources().getColor(R.color.textdefault));
                lvContent1.setVisibility(View.VISIBLE);
                lvContent2.setVisibility(View.GONE);
                llContent2Top.setVisibility(View.GONE);

            }
        });

        // Second tab: llNull is always hidden here, whatever the row count, and llMoney and the
        // total header are shown alongside the second list.
        llContent2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 llNull.setVisibility(View.GONE);
                llMoney.setVisibility(View.VISIBLE);

                cleanColor();
                tvContent2.setTextColor(getResources().getColor(R.color.textdefault));
                lvContent2.setVisibility(View.VISIBLE);
                lvContent1.setVisibility(View.GONE);
                llContent2Top.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * Posts token, pageNumber and pageSize. The response's resultValue object holds totalCharge
     * and a chargeList array, and each array entry becomes a Withdrawn appended to the second list
     * before message 1 is posted.
     */
    private void withdrawnList() {

        // 添加至网络请求消息队列
        StringRequest stringRequestWithdrawnList = new StringRequest(Request.Method.POST,
                Constant.URL_WITHDRAWN_LIST, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // 关闭进度对话框
                    TipUtil.closeProgressDialog();
                    // If the body is not a JSON object, the cast throws; that exception, like a
                    // missing key, is caught below and shown as the error_service toast.
                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("收入提现2",response);
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String success = res.getString("success");
                    String message = res.getString("message");
                    // A session-expiry reply needs success "false", a message containing "请重新登录"
                    // and code "5000". That reply shows the message and opens LoginActivity. Any
                    // other "false" reply falls to the else branch, which only shows the message.
                    // If the code key is missing, getString throws and the catch handles it.
                    if (success.equals("false") && (message.indexOf("请重新登录") != -1)) {
                        String code = res.getString("code");
                        if (code != null && "5000".equals(code)) {
                            // 弹出用户已在其它地方登录提示信息并回到登陆界面
                            TipUtil.showToast(message, getActivity(), Toast.LENGTH_LONG);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            return;
                        }
                    }

                    // success is compared as text, so only the exact string "true" counts as
                    // success.
                    if (success.equals("true")) {
                        JSONObject resultValue = res.getJSONObject("resultValue");

                        // The total is overwritten on every page that loads, so the header shows
                        // the figure from the latest response.
                        String totalCharge = resultValue.getString("totalCharge");
                        tvContent2Top.setText(totalCharge);


                        // Rows are appended to whatever is already in the list, so paging through
                        // message 3 accumulates pages.
                        JSONArray chargeList = resultValue.getJSONArray("chargeList");
                        for (int i = 0; i < chargeList.length(); i++) {
                            JSONObject invited = (JSONObject) chargeList.get(i);

                            // The server key literally contains an ampersand: "chargeDate&Type".
                            String chargeDateType = invited.getString("chargeDate&Type");
                            String charge = invited.getString("charge");
                            String chargeId = invited.getString("chargeId");
                            String withdrawnDate = invited.getString("withdrawnDate");

                            Withdrawn withdrawn = new Withdrawn();
                            withdrawn.setChargeDateType(chargeDateType);
                            withdrawn.setCharge(charge);
                            withdrawn.setChargeId(chargeId);
                            withdrawn.setWithdrawnDate(withdrawnDate);
                            mWithdrawCashNewListViewDatalist2.add(withdrawn);
                        }

                        // A fresh Message with what 1 makes mHandler2 call notifyDataSetChanged on
                        // the second adapter.
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler2.sendMessage(msg);

                    } else {
                        // 弹出错误提示信息
                        TipUtil.showToast(message, getActivity(), Toast.LENGTH_LONG);
                    }

                } catch (Exception e) {
                    // 关闭进度对话框
                    TipUtil.closeProgressDialog();
                    // 弹出错误提示信息
                    TipUtil.showToast(getResources().getString(R.string.error_service), getActivity(), Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {

            // A network failure closes the progress dialog and shows error_network; the lists and
            // the page number stay as they were.
            @Override
            public void onErrorResponse(VolleyError error) {

                // 关闭进度对话框
                TipUtil.closeProgressDialog();
                // 弹出错误提示信息
                TipUtil.showToast(getResources().getString(R.string.error_network), getActivity(), Toast.LENGTH_LONG);
            }
        }) {

            // Volley calls this when it builds the request body, so pageNumber reflects numPageNo2
            // at send time. The token comes from MainActivity's shared preferences and is sent as
            // an empty string if none is stored.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("pageNumber", String.valueOf(numPageNo2));
                map.put("pageSize", String.valueOf(Constant.PAGESIZE));
                return map;
            }
        };

        // Tagging with the fragment lets onDestroy cancel this request by tag.
        stringRequestWithdrawnList.setTag(this);
        mQueue.add(stringRequestWithdrawnList);

    }


    /**
     * Posts only the token, with no paging parameters. Here resultValue is an array; each element
     * becomes a WithdrawCharge with its button text and type, and the rows are appended to the
     * first list.
     */
    private void withdrawChargeList() {

        // 添加至网络请求消息队列
        StringRequest stringRequestWithdrawChargeList = new StringRequest(Request.Method.POST,
                Constant.URL_WITHDRAWN_CHARGE_LIST, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // 关闭进度对话框
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("收入提现1",response);
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String success = res.getString("success");
                    String message = res.getString("message");
                    if (success.equals("false") && (message.indexOf("请重新登录") != -1)) {
                        String code = res.getString("code");
                        if (code != null && "5000".equals(code)) {
                            // 弹出用户已在其它地方登录提示信息并回到登陆界面
                            TipUtil.showToast(message, getActivity(), Toast.LENGTH_LONG);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            return;
                        }
                    }

                    if (success.equals("true")) {

                        JSONArray resultValue = res.getJSONArray("resultValue");
                        // llNull follows this response's size: an empty array shows the
                        // placeholder and any rows hide it.
                        if(resultValue.length() < 1){
                            llNull.setVisibility(View.VISIBLE);
                        }else {
                            llNull.setVisibility(View.GONE);
                        }

                        for (int i = 0; i < resultValue.length(); i++) {
                            JSONObject invited = (JSONObject) resultValue.get(i);

                            String chargeDateType = invited.getString("chargeDate&Type");
                            String charge = invited.getString("charge");
                            String chargeId = invited.getString("chargeId");
                            // buttonStr and buttonType are stored on each row for the list adapter
                            // to use.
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

                        // Message 1 on mHandler1 refreshes the first list's adapter after the rows
                        // have been added.
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler1.sendMessage(msg);

                    } else {
                        // 弹出错误提示信息
                        TipUtil.showToast(message, getActivity(), Toast.LENGTH_LONG);
                    }

                } catch (Exception e) {
                    // 关闭进度对话框
                    TipUtil.closeProgressDialog();
                    // 弹出错误提示信息
                    TipUtil.showToast(getResources().getString(R.string.error_service), getActivity(), Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // 关闭进度对话框
                TipUtil.closeProgressDialog();
                // 弹出错误提示信息
                TipUtil.showToast(getResources().getString(R.string.error_network), getActivity(), Toast.LENGTH_LONG);
            }
        }) {

            // Only the token is sent, so this request carries no page number; numPageNo1 is not
            // part of it.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }
        };

        stringRequestWithdrawChargeList.setTag(this);
        mQueue.add(stringRequestWithdrawChargeList);

    }

    /**
     * Greys both tab labels; each tab's click handler calls this first and then recolours its own
     * label, so exactly one tab looks selected.
     */
    private void cleanColor() {
        tvContent1.setTextColor(getResources().getColor(R.color.textGrey));
        tvContent2.setTextColor(getResources().getColor(R.color.textGrey));
    }

    /**
     * Cancelling by tag before stopping the queue keeps pending responses from reaching callbacks
     * that use getActivity() and the views after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
