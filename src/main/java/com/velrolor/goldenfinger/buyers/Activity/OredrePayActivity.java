/*
 * Shows an order's number and amount and pays it through the Alipay SDK. The order number and
 * amount arrive as Intent extras. Tapping pay runs alipayment, which posts the stored token and
 * order number to the payment endpoint with Volley. On success it hands the returned resultStr to
 * alipay, which runs PayTask on a worker thread. The raw result then comes back through mHandler
 * on the main thread, where the status code picks a dialog, and success or pending closes the
 * screen. onDestroy cancels the requests tagged with this activity, then stops the queue.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.util.PayResult;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class OredrePayActivity extends BaseActivity {

    private TextView mPageTitle;
    private LinearLayout leftLinLayout;
    private ImageButton btn_sys;
    private RequestQueue mQueue;
    /**
     * Both are read from the Intent extras "orderNo" and "amountPaid" in onCreate and shown as
     * text; orderNo is also the key sent to the server when paying.
     */
    private String orderNo,amountPaid;
    private TextView tvOrderNo,tvAmountPaid;
    private Button btnPay;
    // 商户PID  支付宝合作者身份ID
    public static final String PARTNER = "";
    // 商户收款账号  支付宝账号
    public static final String SELLER = "";
    // 商户私钥，pkcs8格式
    public static final String RSA_PRIVATE = "";
    // 支付宝公钥   支付宝公钥，对应商户私钥
    public static final String RSA_PUBLIC = "";;

    /**
     * Message.what value the payment worker thread uses, so that handleMessage takes the
     * pay-result branch.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_order_pay);
        mQueue = Volley.newRequestQueue(this);
        Intent intent=getIntent();
        orderNo=intent.getStringExtra("orderNo");
        amountPaid=intent.getStringExtra("amountPaid");
        initWidget();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        // Finds the views, fills in the order number and amount, and wires two clicks: the back
        // area finishes the activity and the pay button starts the server round-trip.
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btn_sys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        btnPay=(Button)findViewById(R.id.btnPay);
        tvOrderNo=(TextView)findViewById(R.id.tv_buyers_activity_order_pay_order_no);
        tvAmountPaid=(TextView)findViewById(R.id.tv_buyers_activity_order_pay_amount_paid);
        tvOrderNo.setText(orderNo);
        tvAmountPaid.setText(amountPaid);
        mPageTitle.setText("订单支付");
        btn_sys.setImageResource(R.mipmap.arrow);
        //返回键
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a network request, not the SDK directly; the SDK is only launched once
                // the server returns an order string.
                alipayment();
            }
        });
    }

    private void initData() {

    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread. That is needed because the pay result arrives from a worker thread but
     * showDialog and Toast must touch views on the main thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj holds the raw string returned by PayTask.pay; only its resultStatus
                    // decides which dialog is shown.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    Log.e("GoldenFiner","resultStatus:"+resultStatus);

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        String message = "支付成功";
                        // Mode 1 makes the dialog's OK button also finish the activity, so a
                        // confirmed payment leaves this page.
                        showDialog(message,1);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            String message = "正在处理中";
                            // The pending case also uses mode 1, so the user leaves the page even
                            // though the final outcome is not yet known here.
                            showDialog(message,1);
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            if(TextUtils.equals(resultStatus,"4000")){
                                String message = "订单支付失败";
                                // Mode 0 only dismisses the dialog, keeping the user on this page
                                // with the pay button available to try again.
                                showDialog(message,0);
                            }else{
                                if(TextUtils.equals(resultStatus,"6001")){
                                    String message = "用户中途取消";
                                    showDialog(message,0);
                                }else{
                                    // Any status other than the four tested values falls through
                                    // to this generic network-error message.
                                    String message = "网络连接出错";
                                    showDialog(message,0);
                                }
                            }

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever object the message carries, appended to the prefix text, as a
                    // short toast.
                    Toast.makeText(OredrePayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        };
    };
    /**
     * The flag i selects what OK does: 1 dismisses and finishes the activity, and any other value
     * only dismisses.
     */
    private void showDialog(String message,final int i){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(i==1){
                    finish();
                }
            }
        });
        // With cancel turned off, back and outside taps cannot close the dialog, so OK is the only
        // way out and the finish for mode 1 always runs.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();

    }
    /**
     * call alipay sdk pay. 调用SDK支付
     *
     */
    private void alipay(String orderInfo) {
        // order为订单的全部信息
        final String orderInfo1 = orderInfo;

        // PayTask.pay blocks until the Alipay flow returns, so it runs on its own thread; the
        // result is handed back through mHandler instead of touching views here.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OredrePayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo1);

                // Packs the raw result string with the SDK_PAY_FLAG tag so that handleMessage
                // parses it on the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * 阿里支付
     * */
    private void alipayment(){
        // The progress dialog opened here is closed on every exit: the start of onResponse, its
        // catch block, and onErrorResponse.
        TipUtil.openProgressDialog("指帮VIP", getResources().getString(R.string.please_waitting), OredrePayActivity.this);
        // POSTs token and orderNo to the payment URL. The reply must be a JSON object with success
        // and message, plus resultValue.resultStr when success is true.
        StringRequest stringRequestTenantGetOrderDetail=new StringRequest(Request.Method.POST,
                Constant.URL_PAYMENT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            Log.e("阿里支付",response);
                            // If the body is not a JSON object, the cast throws and the catch
                            // below shows the service-error toast; a missing success or message
                            // key fails the same way.
                            JSONObject res = (JSONObject) jsonTokener.nextValue();
                            String success = res.getString("success");//是否成功值
                            String message=res.getString("message");
                            // success is compared as text, so the call proceeds only when the
                            // value reads exactly "true"; otherwise the server's message is
                            // toasted.
                            if (success.equals("true")) {
                                String resultStr=res.getJSONObject("resultValue").getString("resultStr");
                                Log.e("GoldenFiner","resultStr:"+resultStr);
                                // Passes the server's order string unchanged to the SDK; from here
                                // the outcome is reported through mHandler.
                                alipay(resultStr);

                            } else {
                                TipUtil.showToast(message, OredrePayActivity.this,1);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            // Covers JSON parse failures, wrong types and missing keys alike with
                            // one service-error toast.
                            TipUtil.showToast(getResources().getString(R.string.error_service), OredrePayActivity.this,1);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TipUtil.closeProgressDialog();
                        // Volley failures, including the timeout set below, end up here with the
                        // network-error toast.
                        TipUtil.showToast(getResources().getString(R.string.error_network),OredrePayActivity.this,1);
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The token is read from MainActivity's shared preferences when the request is
                // built; if none is stored, an empty string is sent.
                String token=MainActivity.mainSharedPreferences.getString("token","");
                Map<String, String> map	= new HashMap<String, String>();
                map.put("token",token);
                map.put("orderNo",orderNo);
                return map;
            }
        };
        // 30000 ms timeout with zero retries, so the payment request is sent at most once per tap
        // and a slow server produces the network-error toast instead of a resend.
        stringRequestTenantGetOrderDetail.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        // Tagging with the activity lets onDestroy cancel exactly this screen's pending requests.
        stringRequestTenantGetOrderDetail.setTag(this);
        mQueue.add(stringRequestTenantGetOrderDetail);
    }
    /**
     * 支付
     * */
    private void payment(){
        StringRequest stringRequestTenantGetOrderDetail=new StringRequest(Request.Method.POST,
                Constant.URL_PAYMENT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    try {
                        TipUtil.closeProgressDialog();
                        JSONTokener jsonTokener = new JSONTokener(response);
                        Log.e("订单支付",response);
                        JSONObject res = (JSONObject) jsonTokener.nextValue();
                        String success = res.getString("success");//是否成功值
                        String message=res.getString("message");
                        if (success.equals("true")) {
                            String payurl=res.getJSONObject("resultValue").getString("payurl");
                            Intent intent=new Intent(OredrePayActivity.this,BuyersPayWebviewActivity.class);
                            intent.putExtra("payurl",payurl);
                            startActivity(intent);
                        } else {
                            TipUtil.showToast(message, OredrePayActivity.this,1);
                        }
                    } catch (Exception e) {
                        TipUtil.closeProgressDialog();
                        TipUtil.showToast(getResources().getString(R.string.error_service), OredrePayActivity.this,1);
                    }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TipUtil.closeProgressDialog();
                        TipUtil.showToast(getResources().getString(R.string.error_network),OredrePayActivity.this,1);
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String token=MainActivity.mainSharedPreferences.getString("token","");
                Map<String, String> map	= new HashMap<String, String>();
                map.put("token",token);
                map.put("orderNo",orderNo);
                map.put("amount",amountPaid);
                return map;
            }
        };
        stringRequestTenantGetOrderDetail.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        stringRequestTenantGetOrderDetail.setTag(this);
        mQueue.add(stringRequestTenantGetOrderDetail);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling before stopping means Volley delivers no response or error to listeners of
        // this finished activity.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
