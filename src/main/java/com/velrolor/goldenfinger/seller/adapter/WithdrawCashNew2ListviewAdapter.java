/*
 * Binds withdrawn commission entries to rows showing the period text, the commission with a
 * currency sign and the withdrawal time with a label, recycling rows through a ViewHolder.
 */
package com.velrolor.goldenfinger.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.seller.model.Withdrawn;

import java.util.List;

/**
 * 已提现列表：提成时间段、提成金额、提现时间
 */
public class WithdrawCashNew2ListviewAdapter extends BaseAdapter {
    private Context context;
    private RequestQueue mQueue;
    /**
     * Held by reference and read on every getCount and getView, so the owner's later changes show
     * up after notifyDataSetChanged.
     */
    private List<Withdrawn> mDataList;
    private LayoutInflater mLayoutInflater;

    public WithdrawCashNew2ListviewAdapter(Context context, List<Withdrawn> data, RequestQueue mQueue) {
        this.context = context;
        // 获取LayoutInflater对象
        mLayoutInflater = LayoutInflater.from(context);
        this.mDataList = data;
        this.mQueue = mQueue;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not entry ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // 非重复使用时，重新加载item样式
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(
                    R.layout.seller_activity_withdraw_cash_new_listview_item_2, null);
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.tv_seller_activity_withdraw_cash_new_listview_item_2_content);
            holder.tvCharge = (TextView) convertView
                    .findViewById(R.id.tv_seller_activity_withdraw_cash_new_listview_item_2_charge);
            holder.tvWithdrawnDate = (TextView) convertView
                    .findViewById(R.id.tv_seller_activity_withdraw_cash_new_listview_item_2_withdrawnDate);
            convertView.setTag(holder);
        }
        // 重复利用item样式时，直接取出保存的holder
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        Withdrawn withdrawn = mDataList.get(position);
        // Only fixed text is added: a charge of 12.50 becomes ￥12.50 and the date gets the 提现时间：
        // label. The period text is shown as delivered.
        holder.tvContent.setText(withdrawn.getChargeDateType());
        holder.tvCharge.setText("￥" + withdrawn.getCharge());
        holder.tvWithdrawnDate.setText("提现时间：" + withdrawn.getWithdrawnDate());
        return convertView;
    }

    class ViewHolder {
        public TextView tvContent;
        public TextView tvCharge;
        public TextView tvWithdrawnDate;
    }
}
