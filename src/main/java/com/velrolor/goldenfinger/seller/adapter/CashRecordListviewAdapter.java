/*
 * Binds a list of withdrawal records to rows showing amount and date, reusing inflated rows
 * through a ViewHolder kept in each view's tag.
 */
package com.velrolor.goldenfinger.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.seller.model.CashRecord;

import java.util.List;

/**
 * 提现记录列表：提现金额和提现时间
 */
public class CashRecordListviewAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * Used by reference, so later changes to the caller's list show up after notifyDataSetChanged.
     */
    private List<CashRecord> mDataList;
    private Context context;

    public CashRecordListviewAdapter(Context context, List<CashRecord> dataList) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        mDataList = dataList;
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
        // The position doubles as the id; there is no stable key per record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root's XML layout parameters are not applied and
            // the ListView supplies its own.
            convertView = mLayoutInflater.inflate(R.layout.seller_activity_cash_record_listview_item, null);
            holder.tvCashAmt = (TextView) convertView.findViewById(R.id.tv_seller_activity_cash_record_listview_item_cashAmt);
            holder.tvCashDate = (TextView) convertView.findViewById(R.id.tv_seller_activity_cash_record_listview_item_cashDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Amount and date are shown as the strings received, with only the ￥ sign added: 100.00
        // becomes ￥100.00.
        holder.tvCashAmt.setText("￥" + mDataList.get(position).getCashAmt());
        holder.tvCashDate.setText(mDataList.get(position).getCashDate());
        return convertView;
    }

    class ViewHolder {
        public TextView tvCashAmt;
        public TextView tvCashDate;
    }
}
