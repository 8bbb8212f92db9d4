/*
 * Lets the buyer pick an invoice content type offered by a shop, enter an invoice title and send
 * both back to the settlement screen. onCreate reads the order totals and shop ID from the intent,
 * builds the views and the backing list in initView, starts getInvoiceContent and then attaches
 * the adapter. The POST response fills mDatalist with one entry per content type, marks the first
 * as checked, and posts message 1 so the handler refreshes the adapter. The OK button reads the
 * checked entry and starts SettlementActivity with the carried values plus the invoice fields.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.velrolor.goldenfinger.buyers.adapter.InvoiceInformationListviewAdapter;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.buyers.model.InvoiceInformation;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class InvoiceInformationActivity extends BaseActivity {
    private TextView img_title;
    private ImageButton btn_sys;
    private LinearLayout leftLinLayout;
    private ListView lvContent;
    private Handler mHandler;
    /**
     * Changed only by handler messages 2 (reset to 1) and 3 (increment); it is not part of the
     * request body built in getParams.
     */
    private int numPageNo = 1;
    /**
     * Shared by the response callback, which appends entries, and the OK button, which reads the
     * checked one; it is created in initView, so initView must run before getInvoiceContent.
     */
    private List<InvoiceInformation> mDatalist;
    private InvoiceInformationListviewAdapter mAdapter;
    private RequestQueue mQueue;
    private Button btnOK;
    private EditText etinvoiceTitle;

    /**
     * 上一个界面传过来的值
     */
    private String tenantId;            //网店ID
    private String totalAmount;         //金额
    /**
     * All three extras are strings, passed unchanged to SettlementActivity when OK is pressed.
     */
    private String goodsTotalNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_invoice_information);
        Intent intent = getIntent();
        if (intent != null) {
            totalAmount = intent.getStringExtra("totalAmount");
            goodsTotalNum = intent.getStringExtra("goodsTotalNum");
            tenantId = intent.getStringExtra("tenantId");
        }
        // Logs the three extras joined with no separator, e.g. amount "100", count "2", shop "t1"
        // print as "1002t1".
        Log.e("GoldenFiner",totalAmount+goodsTotalNum+tenantId);
        initView();
        // This only queues the request; Volley delivers the response later on the main thread,
        // after onCreate has attached the adapter below, so mAdapter is set by the time message 1
        // is handled.
        getInvoiceContent();
        lvContent.setFocusable(false);
        // Given mDatalist, which the response callback fills later, and the queue for any requests
        // the adapter makes.
        mAdapter = new InvoiceInformationListviewAdapter(InvoiceInformationActivity.this, mDatalist, mQueue);
        lvContent.setAdapter(mAdapter);
    }

    /**
     * 获得发票信息
     */
    private void getInvoiceContent() {
        // Closed on every path: after parsing, in the catch and in the error listener.
        TipUtil.openProgressDialog("指帮VIP",
                getResources().getString(R.string.please_waitting), InvoiceInformationActivity.this);
        StringRequest stringRequestPhoneCheck = new StringRequest(Request.Method.POST,
                Constant.URL_GET_INVOICE_CONTENT,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            JSONTokener jsonTokener = new JSONTokener(response);
                            Log.e("获取发票类型",response);
                            JSONObject res = (JSONObject) jsonTokener.nextValue();
                            String success = res.getString("success");
                            // message is read before success is checked, so a response without a
                            // "message" field throws and ends in the service-error toast even when
                            // success is "true".
                            String message = res.getString("message");
                            if (success.equals("true")) {
                                JSONArray resultValue = res.getJSONArray("resultValue");
                                for (int i = 0; i < resultValue.length(); i++) {
                                    JSONObject invited = (JSONObject) resultValue.get(i);
                                    String invoiceContent = invited.getString("invoiceContent");
                                    String invoiceId= invited.getString("invoiceId");
                                    InvoiceInformation invoiceInformation = new InvoiceInformation();
                                    invoiceInformation.setInvoiceContent(invoiceContent);
                                    invoiceInformation.setInvoiceId(invoiceId);
                                    // Pre-checks the first type so OK has a selection even if the
                                    // user taps nothing; with types A, B and C, only A starts
                                    // checked.
                                    if(i==0) {
                                        invoiceInformation.setIscheck(true);
                                    }
                                    else
                                    {
                                        invoiceInformation.setIscheck(false);
                                    }
                                    mDatalist.add(invoiceInformation);
                                }
                                // The refresh goes through the handler's case 1 rather than a
                                // direct notifyDataSetChanged call.
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            } else {
                                TipUtil.showToast(message, InvoiceInformationActivity.this, Toast.LENGTH_LONG);
                            }
                            // On success the dialog closes only after the list is filled and the
                            // message is posted.
                            TipUtil.closeProgressDialog();
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(
                                    getResources().getString(R.string.error_service),
                                    InvoiceInformationActivity.this, Toast.LENGTH_LONG);
                        }

                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(
                        getResources().getString(R.string.error_network),
                        InvoiceInformationActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            // Volley calls this when building the POST body; the token is read from MainActivity's
            // preferences at send time (empty if absent) and sent with the shop ID from the
            // intent.
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences= MainActivity.mainSharedPreferences;
                String token=sharedPreferences.getString("token","");
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",token);
                map.put("tenantId",tenantId);
                return map;
            }
        };
        mQueue.add(stringRequestPhoneCheck);
    }

    private void initView() {
        mQueue = Volley.newRequestQueue(this);
        img_title = (TextView)findViewById(R.id.img_title);
        btn_sys=(ImageButton)findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout)findViewById(R.id.leftLinLayout);
        lvContent = (ListView)findViewById(R.id.lv_buyers_activity_invoice_information_content);
        mDatalist =new ArrayList<>();
        btnOK = (Button)findViewById(R.id.btn_buyers_activity_invoice_information_ok);
        etinvoiceTitle=(EditText)findViewById(R.id.et_buyers_activity_invoice_information_invoiceTitle);

        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        // Resets paging and empties the list without refreshing the adapter; only
                        // a later message 1 would show the empty list.
                        numPageNo = 1;
                        mDatalist.clear();
                        break;
                    case 3:
                        numPageNo++;
                        break;

                    default:
                        break;
                }
            }
        };
        img_title.setText("发票信息");
        btn_sys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means no content types were loaded, so OK only warns and stays on
                // this screen.
                if (mDatalist.size() == 0) {
                    TipUtil.showToast("该商店暂不支持开发票", InvoiceInformationActivity.this, Toast.LENGTH_LONG);
                } else {
                    String invoiceTitle = etinvoiceTitle.getText().toString().trim();//抬头
                    String invoiceContent = "";
                    String invoiceId = "";
                    //获得选中的数据
                    for (int i = 0; i < mDatalist.size(); i++) {
                            if (mDatalist.get(i).getIscheck()) {
                                invoiceContent = mDatalist.get(i).getInvoiceContent();//内容
                                invoiceId = mDatalist.get(i).getInvoiceId();//ID
                            }
                        }
                    Intent intent = new Intent(InvoiceInformationActivity.this, SettlementActivity.class);
                    // CLEAR_TOP removes the activities above an existing SettlementActivity, this
                    // one included, so the user goes back to it instead of stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("totalAmount",totalAmount);
                    intent.putExtra("goodsTotalNum",goodsTotalNum);
                    intent.putExtra("tenantId",tenantId);
                    intent.putExtra("invoiceTitle",invoiceTitle);
                    intent.putExtra("invoiceContent",invoiceContent);
                    intent.putExtra("invoiceId",invoiceId);
                    startActivity(intent);
                }

            }
        });
    }

    private void loadData(){
        for(int i=0;i<20;i++){
            InvoiceInformation invoiceInformation=new InvoiceInformation();
            invoiceInformation.setInvoiceContent("11111"+i);
            mDatalist.add(invoiceInformation);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity, then stops the queue's dispatchers.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
