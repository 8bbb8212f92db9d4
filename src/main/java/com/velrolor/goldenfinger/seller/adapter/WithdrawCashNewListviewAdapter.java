/*
 * Shows one row per commission entry in a withdrawal list and drives the withdrawal request from
 * each row's button. getView binds a WithdrawCharge into a recycled row. For buttonType "1" it
 * wires the button to a two-step network flow on the shared Volley queue. First a POST asks the
 * server whether withdrawal setup is done; then, once the user enters a password in a dialog,
 * withdrawSubmit posts the charge id and the hashed password. Both requests send the token from
 * MainActivity's shared preferences and open a progress dialog that every response path closes.
 */
package com.velrolor.goldenfinger.seller.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.seller.CashManagementActivity;
import com.velrolor.goldenfinger.seller.model.WithdrawCharge;
import com.velrolor.goldenfinger.util.MD5;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

public class WithdrawCashNewListviewAdapter extends BaseAdapter {
    /**
     * Dialogs are built from this context with AlertDialog.Builder, which needs an Activity
     * context; it is also used for toasts, resources and starting CashManagementActivity.
     */
    private Context context;
    private RequestQueue mQueue;
    /**
     * The adapter holds the caller's list by reference and only reads it. Click handlers read it
     * again at click time, so after changing it the caller must call notifyDataSetChanged.
     */
    private List<WithdrawCharge> mDataList;
    private LayoutInflater mLayoutInflater;

    public WithdrawCashNewListviewAdapter(Context context, List<WithdrawCharge> data, RequestQueue mQueue) {
        this.context = context;
        // 获取LayoutInflater对象
        mLayoutInflater = LayoutInflater.from(context);
        this.mDataList = data;
        this.mQueue = mQueue;
    }

    @Override
    public int getCount() {
        // An empty list shows no rows; a null list throws here.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // 非重复使用时，重新加载item样式
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means layout params on the item layout's root are
            // ignored.
            convertView = mLayoutInflater.inflate(
                    R.layout.seller_activity_withdraw_cash_new_listview_item_1, null);
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.tv_seller_activity_withdraw_cash_new_listview_item_1_content);
            holder.tvcharge = (TextView) convertView
                    .findViewById(R.id.tv_seller_activity_withdraw_cash_new_listview_item_1_charge);
            holder.btnButtonStr = (Button) convertView
                    .findViewById(R.id.btn_seller_activity_withdraw_cash_new_listview_item_1_buttonStr);
            // The holder is stored as the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        }
        // 重复利用item样式时，直接取出保存的holder
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each value goes through toString, so a null field in the item throws
        // NullPointerException while the row is bound.
        holder.tvContent.setText(mDataList.get(position).getChargeDateType().toString());
        // The amount is shown as given after a yuan sign, for example a charge of "12.50" displays
        // as "￥12.50".
        holder.tvcharge.setText("￥" + mDataList.get(position).getCharge().toString());
        holder.btnButtonStr.setText(mDataList.get(position).getButtonStr().toString());
        //0:灰色，1：红色
        if (mDataList.get(position).getButtonType().equals("1")){//点击申请提现
            holder.btnButtonStr.setBackgroundResource(R.drawable.shape_short_ridius_btn_bg_all_red);
        }else {
            holder.btnButtonStr.setBackgroundResource(R.drawable.shape_short_ridius_btn_bg_all_grey);
        }

        // 响应点击申请提现按钮
        holder.btnButtonStr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("GoldenFiner", String.valueOf(position));
                // The type is checked again at click time against the current list. For any value
                // other than "1" the click only logs.
                if (mDataList.get(position).getButtonType().equals("1")) {
                    TipUtil.openProgressDialog("指帮VIP",
                            context.getResources().getString(R.string.please_waitting), context);
                    StringRequest stringRequestCheckAliPay = new StringRequest(Request.Method.POST,
                            Constant.URL_CHECK_ALIPAY_BIND,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // The progress dialog is closed first, so it goes away
                                        // even if the parsing below throws.
                                        TipUtil.closeProgressDialog();
                                        JSONTokener jsonTokener = new JSONTokener(response);
                                        Log.e("GoldenFiner", "支付宝账户校验：" + response);
                                        // A response that is not a JSON object makes this cast
                                        // throw, and an absent success or message key makes
                                        // getString throw. Both end in the catch with the
                                        // error_service toast.
                                        JSONObject res = (JSONObject) jsonTokener.nextValue();
                                        String success = res.getString("success");
                                        String message = res.getString("message");

                                        // success is compared as text, so only "true" opens the
                                        // password dialog. Any other value offers to open
                                        // CashManagementActivity instead.
                                        if (success.equals("true")) {
                                            View content = LayoutInflater.from(context).inflate(
                                                    R.layout.seller_withdraw_submit_dialog, null);
                                            final EditText etContent = (EditText) content
                                                    .findViewById(R.id.et_seller_withdraw_submit_dialog_content);
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setCancelable(false);
                                            builder.setTitle("提现密码");
                                            builder.setView(content);
                                            // show() returns the dialog, and the button handlers
                                            // below keep a reference to it so they can dismiss it.
                                            final AlertDialog dialog = builder.show();
                                            // These buttons sit inside the custom layout rather
                                            // than being builder buttons, so the dialog stays open
                                            // when the confirm handler rejects empty input.
                                            Button btn_Confirm = (Button) content.findViewById(R.id.change_pwd_confirm);
                                            Button btn_Cancel = (Button) content.findViewById(R.id.change_pwd_cancel);
                                            btn_Cancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            btn_Confirm.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    String input = etContent.getText().toString().trim();
                                                    // Input is trimmed first, so a password of only
                                                    // spaces is rejected with a toast and the dialog
                                                    // stays open.
                                                    if ("".equals(input)) {
                                                        TipUtil.showToast("请输入提现密码！", context);
                                                    } else {
                                                        // The password is sent as the lowercased result of
                                                        // MD5.MD5, never as typed. The dialog closes before
                                                        // the submit request starts.
                                                        String content = MD5.MD5(input).toLowerCase();
                                                        dialog.dismiss();
                                                        // 提现
                                                        withdrawSubmit(mDataList.get(position).getChargeId().toString(), content);
                                                    }
                                                }
                                            });
                                        } else {
                                            //设置对话框
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setCancelable(false);
                                            builder.setTitle("提现管理未设置");
                                            builder.setMessage("为了保障提现资金安全，您需要先进入“提现管理”绑定支付宝和设置提现密码");
                                            //设置暂不设置的按钮
                                            builder.setNegativeButton("暂不设置", null);
                                            //设置立即设置的确定按钮
                                            builder.setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // 进入到提现管理界面
                                                    Intent intent = new Intent();
                                                    intent.setClass(context, CashManagementActivity.class);
                                                    context.startActivity(intent);
                                                }
                                            });
                                            //创建对话框
                                            AlertDialog alterDialog = builder.create();
                                            alterDialog.show();

                                        }
                                    } catch (Exception e) {
                                        TipUtil.closeProgressDialog();
                                        TipUtil.showToast(
                                                context.getResources().getString(R.string.error_service), context,
                                                Toast.LENGTH_LONG);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley reports network failures, timeouts and non-success HTTP
                            // statuses here instead of calling onResponse.
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(context.getResources().getString(R.string.error_network), context,
                                    Toast.LENGTH_LONG);
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            String token = MainActivity.mainSharedPreferences.getString("token", "");
                            Map<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("token", token);
                            return hashMap;
                        }
                    };
                    // Adding the request starts it asynchronously. Volley delivers both callbacks
                    // on the main thread, which is why they can show dialogs and toasts.
                    mQueue.add(stringRequestCheckAliPay);
                }
            }
        });

        return convertView;
    }

    /**
     * Called only from the password dialog's confirm handler. It shows the server's message as a
     * long toast whether success is "true" or not. An unparsable response falls back to
     * error_service and a transport error to error_network.
     */
    private void withdrawSubmit(final String chargeId, final String password) {
        TipUtil.openProgressDialog("指帮VIP",
                context.getResources().getString(R.string.please_waitting), context);
        StringRequest stringRequestWithdrawnList = new StringRequest(Request.Method.POST,
                Constant.URL_WITHDRAWN_SUBMIT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            TipUtil.closeProgressDialog();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            Log.e("申请提现", response);
                            JSONObject res = (JSONObject) jsonTokener.nextValue();
                            String success = res.getString("success");
                            String message = res.getString("message");

                            if (success.equals("true")) {

                                TipUtil.showToast(message, context, Toast.LENGTH_LONG);
                            } else {
                                TipUtil.showToast(message, context, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            TipUtil.closeProgressDialog();
                            TipUtil.showToast(
                                    context.getResources().getString(R.string.error_service), context,
                                    Toast.LENGTH_LONG);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                TipUtil.showToast(context.getResources().getString(R.string.error_network), context,
                        Toast.LENGTH_LONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String token = MainActivity.mainSharedPreferences.getString("token", "");

                // The form body is token, chargeId and password; the last two come from the final
                // parameters this anonymous request captures.
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("token", token);
                hashMap.put("chargeId", chargeId);
                hashMap.put("password", password);
                return hashMap;
            }
        };
        mQueue.add(stringRequestWithdrawnList);
    }

    /**
     * Caches the three child views of one row, so rebinding only sets text, background and
     * listener.
     */
    class ViewHolder {
        public TextView tvContent;
        public TextView tvcharge;
        public Button btnButtonStr;
    }
}
