/*
 * Binds each order awaiting receipt to a list row and lets the buyer confirm receipt, extend the
 * receipt period, or open logistics details. bindView fills the row's text and thumbnail from a
 * PersonOrder, shows the extend and logistics buttons only for shipped orders, and wires all three
 * buttons to that row's order. Confirm and extend first ask through a non-cancelable dialog, then
 * call signOrder or extendOrder, which post the order number and stored token through the shared
 * request queue. A successful confirm removes the order from the adapter's list and a successful
 * extend marks it extended; both then call notifyDataSetChanged so the rows are redrawn.
 */
package com.velrolor.goldenfinger.buyers.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.Activity.LogisticsDetailsActivity;
import com.velrolor.goldenfinger.buyers.core.BaseListAdapter;
import com.velrolor.goldenfinger.buyers.core.ViewHolder;
import com.velrolor.goldenfinger.seller.model.PersonOrder;
import com.velrolor.goldenfinger.util.LruImageCache;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

/**
 *   待收货界面加载的适配器
 */
public class WaitingToReceiveListviewAdapter extends BaseListAdapter<PersonOrder> {

    /**
     * Held as an Activity because the dialog builders, startActivity, toasts and resource lookups
     * below are all called on it.
     */
    private Activity act;
    /**
     * Volley queue supplied by the caller; it carries both the thumbnail image loads and the sign
     * and extend POST requests.
     */
    private RequestQueue mQueue;

    /**
     * A single holder instance serves every row, since each get call is given the row view to
     * search.
     */
    ViewHolder viewHolder = new ViewHolder();


    public WaitingToReceiveListviewAdapter(Activity context, List<PersonOrder> list,RequestQueue requestQueue) {
        super(context, list);
        this.act = context;
        this.mQueue = requestQueue;
    }


    /**
     * convertView may be a recycled row that showed another order, so every text, visibility,
     * enabled state and listener is set again on each call, not only on first inflate.
     */
    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled view is passed in; with a null parent the item root's
            // layout params from XML are not applied.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.buyers_activity_waiting_to_pay_fragment_listview_item,
                    null);


        }



        // Declared final so the click listeners and dialog callbacks below capture this row's
        // order rather than reading the position later.
        final PersonOrder data = list.get(position);



        TextView  tvTime=viewHolder.get(convertView,R.id.tv_buyers_activity_waiting_to_pay_fragment_listview_item_time);
        TextView tvAmountPaid=viewHolder.get(convertView,R.id.tv_buyers_activity_waiting_to_pay_fragment_listview_amount_paid);
        TextView tvPaymentMethodName=viewHolder.get(convertView,R.id.tv_buyers_activity_waiting_to_pay_fragment_listview_payment_method_name);
        TextView tvOrderStatus=viewHolder.get(convertView,R.id.tv_buyers_activity_waiting_to_pay_fragment_listview_item_state);

        NetworkImageView niThumbnail= viewHolder.get(convertView,R.id.ni_buyers_activity_waiting_to_pay_fragment_listview_thumbnail);

        // The layout's third button acts as confirm receipt, the first as extend and the second as
        // logistics.
        final Button btnPay = viewHolder.get(convertView, R.id.btn_buyers_activity_waiting_to_pay_fragment_listview_item_btn3);
        Button btnExtended = viewHolder.get(convertView, R.id.btn_buyers_activity_waiting_to_pay_fragment_listview_item_btn1);
        final Button btnLogistics = viewHolder.get(convertView, R.id.btn_buyers_activity_waiting_to_pay_fragment_listview_item_btn2);





        //step1：设置订单信息 orderInfo

        tvTime.setText(data.getCreateDate().toString());

        btnPay.setText("确认收货");

        btnLogistics.setText("查看物流");

        btnExtended.setText("延长收货");

        //如果订单状态是已发货时，则    查看物流和延长收货 都出现
        btnExtended.setVisibility(View.VISIBLE);

        // Only the exact status text "shipped" shows both extend and logistics; any other value
        // hides them with GONE so they take no space.
        if (data.getOrderMobileStatus().toString().equals("shipped")){
            btnExtended.setVisibility(View.VISIBLE);
            btnLogistics.setVisibility(View.VISIBLE);
        }
        else{
            btnExtended.setVisibility(View.GONE);
            btnLogistics.setVisibility(View.GONE);
        }

        tvTime.setText(data.getCreateDate().toString());

        // Prefixes the fullwidth yuan sign, so an amount of 25.00 is shown as ￥25.00.
        tvAmountPaid.setText("￥"+data.getAmountPaid().toString());


        tvPaymentMethodName.setText(data.getPaymentMethodName().toString());
        tvOrderStatus.setText(data.getOrderStatusName().toString());

        // The same drawable is the placeholder while loading and the fallback when the load fails;
        // FIT_XY stretches the image to the view bounds.
        niThumbnail.setDefaultImageResId(R.mipmap.head_pic3);
        niThumbnail.setErrorImageResId(R.mipmap.head_pic3);
        niThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);

        String imgUrl = data.getThumbnail();

        LruImageCache lruImageCache=LruImageCache.instance();
        // A new ImageLoader is built on every bind, but it shares the cache from
        // LruImageCache.instance() and the adapter's queue, so repeated URLs can be served from
        // that cache.
        ImageLoader mImageLoader = new ImageLoader(mQueue, lruImageCache);

        niThumbnail.setImageUrl(imgUrl, mImageLoader);


        //step2：设置订单点击事件


        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder=new AlertDialog.Builder(act);
                builder.setTitle("提示");
                builder.setMessage("是否确认收货？");
                //点击确认按钮，确认收货
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The dialog is dismissed before the request is queued; the outcome
                        // arrives later as a toast.
                        dialogInterface.dismiss();
                        signOrder(data.getOrderNo(), data);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                // Non-cancelable, so the back key cannot close it and one of the two buttons must
                // be chosen.
                builder.setCancelable(false);
                // 显示对话框
                builder.create().show();
            }
        });

        btnLogistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //进入物流详情

               Intent intent=new Intent(act, LogisticsDetailsActivity.class);

                // Passes order id, delivery company, creation date and order number under these
                // exact key strings, which the logistics screen has to read by the same names.
                intent.putExtra("orderId", data.getOrderId());
                intent.putExtra("deliveryCorp", data.getDeliveryCorp());
                intent.putExtra("createDate", data.getCreateDate());
                intent.putExtra("orderNo", data.getOrderNo());

                act.startActivity(intent);

            }
        });

        btnExtended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder=new AlertDialog.Builder(act);
                builder.setTitle("提示");
                builder.setMessage("是否延长收货？");
                //点击确认按钮，延长收货
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        extendOrder(data.getOrderNo(), data);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.setCancelable(false);
                // 显示对话框
                builder.create().show();
            }
        });


        // Only the text "false" enables extending; "true" or any other value disables it, so once
        // extendOrder sets "true" the redraw greys the button out.
        if (data.getIsExtend().equals("false")){
            btnExtended.setEnabled(true);
        }else{
            btnExtended.setEnabled(false);
        }




        return convertView;

    }


    //确认收货
    private void signOrder(final String orderNo, final PersonOrder data){
        // Posts the order number and token as form fields to the sign-order endpoint; Volley
        // delivers these callbacks on the main thread, which is why they can change the list and
        // adapter directly.
        StringRequest stringRequestOrderCancel = new StringRequest(Request.Method.POST,
                Constant.URL_SIGN_ORDER, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                try{
                    // The progress dialog is closed first on every outcome: success, server
                    // refusal, parse failure and network error.
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener=new JSONTokener(s);

                    Log.e("确认订单（待收货）",s);

                    // Expects a JSON object; a non-object body fails the cast and a missing
                    // success or message key throws, both ending in the error_service toast.
                    JSONObject res =(JSONObject) jsonTokener.nextValue();

                    String success=res.getString("success");

                    String message=res.getString("message");

                    // success is compared as text; getString converts the value, so a JSON true
                    // and the string "true" both match.
                    if(success.equals("true")){

                        TipUtil.showToast(message,act,Toast.LENGTH_LONG);
                        // List.remove matches by equals and drops the first match, then the redraw
                        // takes the confirmed order off the screen.
                        list.remove(data);
                        notifyDataSetChanged();
                    }else{

                        // On refusal the server's message is shown and the row stays as it was.
                        TipUtil.showToast(message, act, Toast.LENGTH_LONG);

                    }
                }
                catch (Exception e){
                    TipUtil.closeProgressDialog();

                    TipUtil.showToast(act.getResources().getString(R.string.error_service), act, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TipUtil.closeProgressDialog();
                // Any Volley error, such as a timeout, no connection or an HTTP error status,
                // shows the generic network message and leaves the list unchanged.
                TipUtil.showToast(act.getResources().getString(R.string.error_network), act, Toast.LENGTH_LONG);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The token is read from the shared preferences when the request body is built,
                // falling back to an empty string if none is stored.
                String token=MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map=new HashMap<>();
                map.put("token", token);
                map.put("orderNo", orderNo);
                return map;
            }
        };
        mQueue.add(stringRequestOrderCancel);
    }


    //延长收货
    private void extendOrder(final String orderNo, final PersonOrder data){
        // Same request shape as signOrder but sent to the extend-order endpoint, and success
        // updates the order in place instead of removing it.
        StringRequest stringRequestOrderCancel = new StringRequest(Request.Method.POST,
                Constant.URL_EXTEND_ORDER, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(s);

                    Log.e("延长收货 待收货",s);
                    JSONObject res =(JSONObject) jsonTokener.nextValue();
                    String success=res.getString("success");
                    String message=res.getString("message");
                    if(success.equals("true")){

                        TipUtil.showToast(message, act, Toast.LENGTH_LONG);
                        // Marks the captured order as extended so the isExtend check in bindView
                        // disables the button on redraw; the row stays in the list.
                        data.setIsExtend("true");
                        notifyDataSetChanged();
                    }else{

                        TipUtil.showToast(message, act, Toast.LENGTH_LONG);

                    }
                }
                catch (Exception e){
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(act.getResources().getString(R.string.error_service), act, Toast.LENGTH_LONG);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(act.getResources().getString(R.string.error_network), act, Toast.LENGTH_LONG);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String token=MainActivity.mainSharedPreferences.getString("token", "");
                Map<String, String> map=new HashMap<>();
                map.put("token", token);
                map.put("orderNo", orderNo);
                return map;
            }
        };
        // Adding to the queue runs the request asynchronously; the method returns at once and all
        // feedback comes from the listeners.
        mQueue.add(stringRequestOrderCancel);
    }

}
