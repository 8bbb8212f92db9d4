/*
 * Runs the invite and open-shop page for one tenant, whose id and short name come from intent
 * extras. initWidget binds the views, wires the buttons and queues getCheckBeShopkeeper2, which
 * sets the top banner, the step-three text, canApplyId and the apply button. initData then queues
 * getCheckBeShopkeeper against the same URL with the same parameters; it fills checkBeShopkeeper
 * and the referrer adapter and chooses between the invitation layout and the market layout. The
 * two responses can arrive in either order and write different views. The referrer button reads
 * checkBeShopkeeper, so it expects the second response to have been parsed.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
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
import com.velrolor.goldenfinger.buyers.adapter.ShopAppylyAdapter;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.buyers.model.CheckBeShopkeeperEntity;
import com.velrolor.goldenfinger.seller.BecomeSellerActivity;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class ShopApplyMarketActivity extends BaseActivity {
    private TextView mPageTitle, tvContent1, tvContent2, tvContent3, tvTotalCharge, tvTipInviteInfo, tvTopViewtotalCharge;
    private ImageButton btn_sys;
    private LinearLayout leftLinLayout;
    private Button btnShopApply, btnShopApplyNull, btnShopApplyNull2;
    private LinearLayout llytShopApplyInvitation, llTopView1, llTopView2, llTopViewtotalCharge;
    private ScrollView llytApplyMarket;
    private ImageView ivThree;
    private TextView mLeftTextView;
    private ListView listView;
    private ShopAppylyAdapter adapter;
    /**
     * Both are read from intent extras and stay null when there are none; tenantId is sent with
     * both check requests and tenantShortName is placed into display text.
     */
    private String tenantId,tenantShortName;
    /**
     * Assigned only in getCheckBeShopkeeper's response; read later by the btnShopApplyNull
     * listener and its dialog.
     */
    private CheckBeShopkeeperEntity checkBeShopkeeper;//是否可以开店
    private RequestQueue mQueue;//请求队列
    /**
     * Stays null until getCheckBeShopkeeper2's response reads resultValue.canApplyId, so the apply
     * button does nothing before then.
     */
    private String canApplyId;//开店申请动作时的参数id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_shop_apply_market);

        // With no extras, tenantId and tenantShortName stay null, and the texts built from
        // tenantShortName will contain "null".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
                tenantId = bundle.getString("tenantId");
                tenantShortName = bundle.getString("tenantShortName");
            }
        // initWidget must run first because it creates mQueue and the adapter, which
        // getCheckBeShopkeeper's request and response rely on.
        initWidget();
        initData();

    }

    private void initWidget() {
        // One queue per activity; every request on this page goes through it, and onDestroy stops
        // it.
        mQueue = Volley.newRequestQueue(act);

        mPageTitle = (TextView) findViewById(R.id.img_title);
        btn_sys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        btnShopApply = (Button) findViewById(R.id.btnShopApply);
        llytShopApplyInvitation = (LinearLayout) findViewById(R.id.llytShopApplyInvitation);
        llytApplyMarket = (ScrollView) findViewById(R.id.llytApplyMarket);
        tvTotalCharge = (TextView) findViewById(R.id.tvTotalCharge);
        btnShopApplyNull = (Button) findViewById(R.id.btnShopApplyNull);
        btnShopApplyNull2 = (Button) findViewById(R.id.btnShopApplyNull2);
        tvTipInviteInfo = (TextView) findViewById(R.id.tvTipInviteInfo);
        ivThree = (ImageView) findViewById(R.id.ivThree);
        // Starts empty and is filled only when getCheckBeShopkeeper sees success "true" with
        // totalCharge "0".
        adapter = new ShopAppylyAdapter(act, new ArrayList());
        tvContent1 = (TextView) findViewById(R.id.tvContent1);
        tvContent2 = (TextView) findViewById(R.id.tvContent2);
        tvContent3 = (TextView) findViewById(R.id.tvContent3);

        llTopView1 = (LinearLayout) findViewById(R.id.ll_top_view1);
        llTopView2 = (LinearLayout) findViewById(R.id.ll_top_view2);
        llTopViewtotalCharge = (LinearLayout) findViewById(R.id.ll_top_view_totalCharge);
        tvTopViewtotalCharge = (TextView) findViewById(R.id.tv_top_view_totalCharge);

        mPageTitle.setText("邀请");
        btn_sys.setImageResource(R.mipmap.arrow);
        tvContent1.setText("成功下载指帮VIP APP");
        // tenantShortName is concatenated as is, so a missing extra shows as "注册成为nullVIP会员".
        tvContent2.setText("注册成为" + tenantShortName + "VIP会员");

        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With no referrers this opens BecomeSellerActivity with an empty recommandId; otherwise
        // it opens a dialog so the user can pick one.
        btnShopApplyNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                                //邀请人数为0时
                                if (checkBeShopkeeper.getResultValue().getRecommandMan().size() == 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("tenantId", tenantId);
                                    bundle.putString("recommandId", "");
                                    showActivity(act, BecomeSellerActivity.class, bundle);
                                } else {
                                    //有邀请人时
                                    LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.buyers_dialog_shopapply, null);
                                    listView = (ListView) linearLayout.findViewById(R.id.listView);
                                    //添加数据源
                                    listView.setAdapter(adapter);
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(act);
                                    builder.setTitle("请选择推荐人");
                                    builder.setView(linearLayout);
                                    final AlertDialog dialog = builder.create();
                                    dialog.show();
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("tenantId", tenantId);
                                            // position is used directly as an index into
                                            // getRecommandMan, so the adapter rows are expected to
                                            // keep that list's order.
                                            bundle.putString("recommandId", checkBeShopkeeper.getResultValue().getRecommandMan().get(position).getRecommandId());
                                            showActivity(act, BecomeSellerActivity.class, bundle);
                                            // Closed after the next screen starts, so returning to
                                            // this page does not show the picker again.
                                            dialog.dismiss();
                                        }
                                    });
                            }
            }
        });

        btnShopApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canApplyId is set only by getCheckBeShopkeeper2's response, so a tap that comes
                // earlier sends nothing.
                if (canApplyId != null){
                    //开店申请动作
                    applyToShopKeeper();
                }
            }
        });
        // Queued before initData queues getCheckBeShopkeeper; both requests post the same token
        // and tenantId to the same URL.
        getCheckBeShopkeeper2();

    }

    private void initData() {
        getCheckBeShopkeeper();
    }


    //判断是否是店主
    private void getCheckBeShopkeeper() {
        // The response is parsed by fastjson into CheckBeShopkeeperEntity. If success is "true"
        // and totalCharge is not "0", the market view shows the charge. If totalCharge is "0", the
        // invitation view shows with the third step marked and the referrers loaded. If success is
        // anything else, the invitation view shows and the server message appears in a toast. Any
        // exception ends in the service-error toast.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.URL_CHECKBESHOPKEEPER, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    TipUtil.log(s);
                    TipUtil.closeProgressDialog();
                    checkBeShopkeeper = com.alibaba.fastjson.JSON.parseObject(s, CheckBeShopkeeperEntity.class);
                    // success is compared as a string, so a missing value throws and ends in the
                    // catch below.
                    if (checkBeShopkeeper.getSuccess().equals("true")) {
                        //真，表示可以开店
                        if (!(checkBeShopkeeper.getResultValue().getTotalCharge()).equals("0")) {
                            llytShopApplyInvitation.setVisibility(View.GONE);
                            llytApplyMarket.setVisibility(View.VISIBLE);
                            tvTotalCharge.setText(checkBeShopkeeper.getResultValue().getTotalCharge());

                        } else {
                            llytShopApplyInvitation.setVisibility(View.VISIBLE);
                            llytApplyMarket.setVisibility(View.GONE);
                            ivThree.setImageResource(R.mipmap.selected);
                            // The referrers are appended to the adapter, and both the referrer
                            // dialog and the empty-list check read this same data.
                            adapter.addAll(checkBeShopkeeper.getResultValue().getRecommandMan());
                        }
                    } else {
                        //假，表示不符合开店条件
                        llytShopApplyInvitation.setVisibility(View.VISIBLE);
                        llytApplyMarket.setVisibility(View.GONE);
                        TipUtil.showToast(checkBeShopkeeper.getMessage(), act, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), act, Toast.LENGTH_LONG);
                    // The exception is only logged; the views keep whatever state they had before.
                    TipUtil.log("" + e);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure changes no views; it only closes the progress dialog and shows
                // the network-error toast.
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), act, Toast.LENGTH_LONG);
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // The token comes from MainActivity's static preferences, and an empty string is
                // sent when none is stored.
                SharedPreferences settings = MainActivity.mainSharedPreferences;
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", settings.getString("token", ""));
                params.put("tenantId",tenantId);
                return params;
            }

        };
        mQueue.add(stringRequest);
    }
    //是否可以开店接口
    private void getCheckBeShopkeeper2() {
        // This reads the same response with org.json. getString and getJSONObject throw if a key
        // is missing, so a missing key among the six fields skips every view update below it and
        // shows the service error instead.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.URL_CHECKBESHOPKEEPER, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(s);
                    Log.e("邀请", s);
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    String success = jsonObject.getString("success");
                    String message = jsonObject.getString("message");
                    JSONObject jsonResultValue = jsonObject.getJSONObject("resultValue");
                    String condition = jsonResultValue.getString("condition");
                    String totalCharge = jsonResultValue.getString("totalCharge");
                    // This is assigned before any view is touched, so it keeps its value even if a
                    // later step throws.
                    canApplyId = jsonResultValue.getString("canApplyId");
                    // If totalCharge is "30", the banner reads "可领取佣金： ¥30"; it is set even when
                    // the banner row is then hidden.
                    tvTopViewtotalCharge.setText("可领取佣金： ¥"+totalCharge);
                    // Only the exact string "0" shows llTopView1 alone; any other value shows
                    // llTopView2 together with the commission row.
                    if(totalCharge.equals("0")){
                        llTopView1.setVisibility(View.VISIBLE);
                        llTopView2.setVisibility(View.GONE);
                        llTopViewtotalCharge.setVisibility(View.GONE);
                    }else {
                        llTopView1.setVisibility(View.GONE);
                        llTopView2.setVisibility(View.VISIBLE);
                        llTopViewtotalCharge.setVisibility(View.VISIBLE);
                    }
                    // If condition is "100", step three reads "在<short name>内购店成功购买100元".
                    tvContent3.setText("在"+tenantShortName+"内购店成功购买"+condition+"元");

                    // On "true" the apply button becomes visible and enabled and the message
                    // appears as a toast; otherwise the message is shown inline and the button is
                    // disabled and hidden.
                    if (success.equals("true")){
                            //显示立即申请
                            tvTipInviteInfo.setVisibility(View.GONE);
                            btnShopApply.setVisibility(View.VISIBLE);
                            btnShopApply.setEnabled(true);
                            btnShopApply.setText("立即申请");
                        TipUtil.showToast(message, ShopApplyMarketActivity.this, Toast.LENGTH_LONG);
                    }else {
                            //隐藏立即申请
                            tvTipInviteInfo.setVisibility(View.VISIBLE);
                            tvTipInviteInfo.setText(message);
                            btnShopApply.setEnabled(false);
                            btnShopApply.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), ShopApplyMarketActivity.this, Toast.LENGTH_LONG);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), act, Toast.LENGTH_LONG);
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                SharedPreferences settings = MainActivity.mainSharedPreferences;
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", settings.getString("token", ""));
                params.put("tenantId",tenantId);
                return params;
            }

        };
        mQueue.add(stringRequest);
    }
    //开店申请动作
    private void applyToShopKeeper() {
        // This posts the token and canApplyId. The response only produces a toast with the server
        // message, and no view or field on this page changes.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.URL_APPLYTOSHOPKEEPER, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(s);
                    Log.e("开店申请动作", s);
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    String success = jsonObject.getString("success");
                    String message = jsonObject.getString("message");

                    // Both branches show the same message toast; the success flag decides nothing
                    // else here.
                    if (success.equals("true")){
                        //开店申请动作
                        TipUtil.showToast(message, ShopApplyMarketActivity.this, Toast.LENGTH_LONG);
                    }else {
                        TipUtil.showToast(message, ShopApplyMarketActivity.this, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), ShopApplyMarketActivity.this, Toast.LENGTH_LONG);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(getResources().getString(R.string.error_network), act, Toast.LENGTH_LONG);
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                SharedPreferences settings = MainActivity.mainSharedPreferences;
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", settings.getString("token", ""));
                // canApplyId comes from the last getCheckBeShopkeeper2 response.
                params.put("canApplyId",canApplyId);
                return params;
            }

        };
        mQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled and the queue's dispatchers are stopped when the page is
        // destroyed.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
