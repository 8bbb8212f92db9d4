/*
 * Shows the seller's pending invitation bonuses. On creation it sets up the title bar and a back
 * row that finishes the activity. It also sets up a customer-service call row driven by values
 * saved under the "customservice" preferences. It then posts the stored token to the pending-bonus
 * endpoint with Volley. The response listener parses the bonus percent, the pending total and one
 * Bounses per bonusDetails entry into bounsesList, then sends message 1 to the handler, which
 * fills the two summary texts and attaches the adapter. Each list row can be expanded or
 * collapsed, and that flag lives on its Bounses item.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.velrolor.goldenfinger.seller.model.Bounses;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

/**
 * 预收邀请奖金
 */

public class SellerPreCash extends BaseActivity {
    private TextView tvTitle;
    private ImageButton btnsys;
    private LinearLayout mLeftLinearLayout;
    private TextView tvPercent;
    private TextView tvPendingBonuse;
    private ListView lvBonuses;


    // 创建一个队列
    private RequestQueue mQueue;


    /**
     * Filled only by the success branch of the single request made from initView and never
     * cleared, so each activity instance loads it once; the adapter reads this list directly
     * rather than a copy.
     */
    private ArrayList<Bounses> bounsesList = new ArrayList<>();
    private SellerPreCashAdapter adapter;
    /**
     * Both summary values are kept as the raw strings from resultValue and shown unchanged by the
     * handler.
     */
    private String bonusPercent;
    private String pendingBonus;
    private LinearLayout llCall;
    /**
     * Both default to empty so a missing preference still yields a non-null string; sta decides
     * whether the call row is shown and phoneNumber is what it dials.
     */
    private String sta="";
    private String phoneNumber="";

    /**
     * Only what == 1 is handled, and it is sent after a successful parse. setAdapter is called
     * here rather than in initView, so the list has no adapter and shows nothing until the first
     * successful load.
     */
    private Handler hanler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
                tvPercent.setText(bonusPercent);
                tvPendingBonuse.setText(pendingBonus);
                lvBonuses.setAdapter(adapter);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_invitation_bonuses);
        // 获取队列
        mQueue = Volley.newRequestQueue(this);
        // initView also starts the network load, so mQueue has to exist before it runs.
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.img_title);
        tvTitle.setText("预收邀请奖金");


        btnsys = (ImageButton) findViewById(R.id.btn_sys);

        btnsys.setImageResource(R.mipmap.arrow);

        mLeftLinearLayout = (LinearLayout) findViewById(R.id.leftLinLayout);

        // The left title-bar area acts as the back button and simply finishes the activity.
        mLeftLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvPercent = (TextView) findViewById(R.id.tv_seller_activity_invitation_percent);
        tvPendingBonuse = (TextView) findViewById(R.id.tv_seller_activity_invitation_bonuses_count_rmb);

        lvBonuses = (ListView) findViewById(R.id.lv_seller_activity_invitation_bonuses);

        /*从配置文件中取电话*/
        SharedPreferences mf = getSharedPreferences("customservice" , MODE_PRIVATE);
        // Only the exact value "0" hides the call row; any other value, including the "" default
        // when nothing was stored, leaves it visible.
        sta = mf.getString("sta","");
        phoneNumber = mf.getString("tel","");

        llCall=(LinearLayout)findViewById(R.id.llCall);

        if ("0".equals(sta)){
            llCall.setVisibility(View.GONE);
        }else{
            llCall.setVisibility(View.VISIBLE);
        }
        llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call; with an empty stored number a tap does nothing.
                if (phoneNumber!=null&&!phoneNumber.isEmpty()) {
                    Intent call = new Intent(Intent.ACTION_DIAL);
                    call.setData(Uri.parse("tel:"+phoneNumber));
                    startActivity(call);
                }
            }
        });



        // The adapter must exist before initData runs, because the response handler notifies and
        // attaches it.
        adapter = new SellerPreCashAdapter();
        // 访问网络
        initData();

    }

    /**
     * Builds one form POST carrying only the token, queues it, then opens the progress dialog.
     * Volley delivers its callbacks on the main thread after this method has returned, so each
     * callback's closeProgressDialog comes after the dialog opened at the end here.
     */
    private void initData() {
        // 初始化数据
        // 创建一个请求
        StringRequest stringRequestSellerPreCash = new StringRequest(Request.Method.POST,
                Constant.URL_PENDING_BONUS_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.closeProgressDialog();
                    // 解析返回的结果
                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("预收邀请奖金", response);
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String success = res.getString("success");
                    String message = res.getString("message");
                    // Only the exact text "true" counts as success; otherwise the server's message
                    // is toasted and nothing is shown. A missing key, here or in any row, throws
                    // into the catch below. Rows added before the failure stay in bounsesList, but
                    // no message is sent, so the list is not attached.
                    if (success.equals("true")) {
                        // 服务器端返回的成功，解析成功结果值
                        JSONObject resultValue = res.getJSONObject("resultValue");
                        bonusPercent = resultValue.getString("bonusPercent");

                        pendingBonus = resultValue.getString("pendingBonus");
                        JSONArray jsonArray = resultValue.getJSONArray("bonusDetails");
                        // Each bonusDetails entry must carry all eight fields. For example, two
                        // entries give two collapsed rows, while zero entries still send message 1
                        // and show the totals over an empty list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject invited = (JSONObject) jsonArray.get(i);
                            String member = invited.getString("member");
                            String orderShortDate = invited.getString("orderShortDate");
                            String orderDate = invited.getString("orderDate");
                            String tel = invited.getString("tel");
                            String orderBonus = invited.getString("orderBonus");
                            String orderSn = invited.getString("orderSn");
                            String orderStatus = invited.getString("orderStatus");
                            String orderAmt = invited.getString("orderAmt");

                            Bounses bounses = new Bounses();
                            bounses.setMember(member);
                            bounses.setOrderShortDate(orderShortDate);
                            bounses.setOrderDate(orderDate);
                            bounses.setTel(tel);
                            bounses.setOrderBonus(orderBonus);
                            bounses.setOrderSn(orderSn);
                            bounses.setOrderStatus(orderStatus);
                            bounses.setOrderAmt(orderAmt);
                            // 默认收起
                            bounses.setIsShow(false);
                            bounsesList.add(bounses);
                        }

                        Message msg = new Message();
                        msg.what = 1;
                        hanler.sendMessage(msg);
                    } else {
                        TipUtil.showToast(message, SellerPreCash.this, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    // 程序员可以捕捉服务器端异常
                    TipUtil.showToast(getResources().getString(R.string.error_service), SellerPreCash.this, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), SellerPreCash.this, Toast.LENGTH_LONG);
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                // A missing token is sent as the empty string.
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }
        };
        // 将创建的请求放入队列
        mQueue.add(stringRequestSellerPreCash);

        TipUtil.openProgressDialog("预收邀请奖金", "加载数据……", this);

    }

    // 如果Activity销毁，就把队列中，未处理的请求一并销毁
    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this activity, then stops the dispatcher threads of the
        // queue created in onCreate.
        mQueue.cancelAll(this);
        super.onDestroy();
        mQueue.stop();
    }


    /**
     * Binds bounsesList in order to row views. Whether a row's detail section is open comes from
     * the item's isShow flag rather than from the view, so a recycled view reflects the item it is
     * bound to.
     */
    private class SellerPreCashAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return bounsesList.size();
        }

        @Override
        public Bounses getItem(int position) {
            return bounsesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            // A layout is inflated only when no recycled view is offered; otherwise the holder
            // stored as its tag is reused, so the findViewById lookups happen once per row view.
            if (convertView == null) {
                convertView = View.inflate(SellerPreCash.this, R.layout.seller_activity_invitation_bonuses_listview_item, null);

                holder.tvMember = (TextView) convertView.findViewById(R.id.tv_saibli_vip);
                holder.tvOrderShortDate = (TextView) convertView.findViewById(R.id.tv_saibli_short_date);
                holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_saibli_order_state);
                holder.tvOrderBonus = (TextView) convertView.findViewById(R.id.tv_saibli_order_bounse);
                holder.tvOrderSn = (TextView) convertView.findViewById(R.id.tv_saibli_order_number);
                holder.tvTel = (TextView) convertView.findViewById(R.id.tv_saibli_tel);
                holder.tvOrderAmt = (TextView) convertView.findViewById(R.id.tv_saibli_order_amt);
                holder.tvOrderDate = (TextView) convertView.findViewById(R.id.tv_saibli_order_date);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_state);

                holder.btnSwitch = (ImageButton) convertView.findViewById(R.id.saivli_btn_switch);

                holder.llSaibliSwitch = (LinearLayout) convertView.findViewById(R.id.ll_saibli_switch);
                holder.llSaibliDetail = (LinearLayout) convertView.findViewById(R.id.ll_saibli_detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvMember.setText(getItem(position).getMember());
            holder.tvOrderShortDate.setText(getItem(position).getOrderShortDate());
            // The order status is written to two views, tvOrderStatus and tvStatus.
            holder.tvOrderStatus.setText(getItem(position).getOrderStatus());
            holder.tvOrderBonus.setText(getItem(position).getOrderBonus());
            holder.tvOrderSn.setText(getItem(position).getOrderSn());
            holder.tvTel.setText(getItem(position).getTel());
            holder.tvOrderAmt.setText(getItem(position).getOrderAmt());
            holder.tvOrderDate.setText(getItem(position).getOrderDate());
            holder.tvStatus.setText(getItem(position).getOrderStatus());

            // The listener is replaced on every bind so it captures the current position. A tap
            // flips that item's flag and redraws all rows, so a collapsed row comes back expanded
            // with the down arrow on its next getView.
            holder.llSaibliSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 倾听展开详情被点击
                    getItem(position).setIsShow(!getItem(position).isShow());
                    notifyDataSetChanged();
                }
            });

            // Set on every bind because a recycled view still carries the visibility and arrow of
            // the item it showed before.
            if (getItem(position).isShow()) {
                holder.llSaibliDetail.setVisibility(View.VISIBLE);
                holder.btnSwitch.setImageResource(R.mipmap.icon_arrow_down);
            } else {
                holder.llSaibliDetail.setVisibility(View.GONE);
                holder.btnSwitch.setImageResource(R.mipmap.icon_arrow_right);
            }

            return convertView;
        }
    }

    /**
     * Caches one row's child views; it is attached to the row with setTag and read back with
     * getTag.
     */
    static class ViewHolder {
        private TextView tvMember;
        private TextView tvOrderShortDate;
        private TextView tvOrderStatus;
        private TextView tvOrderBonus;
        private TextView tvOrderSn;
        private TextView tvTel;
        private TextView tvOrderAmt;
        private TextView tvOrderDate;
        private TextView tvPenddingBounds;
        private TextView tvStatus;
        private TextView tvBounsePercent;

        private LinearLayout llSaibliSwitch;
        private LinearLayout llSaibliDetail;
        private ImageButton btnSwitch;
    }

}
