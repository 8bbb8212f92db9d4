/*
 * Binds income and expense entries to rows of date, description and amount, recycling rows through
 * a ViewHolder stored in the view's tag.
 */
package com.velrolor.goldenfinger.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.seller.model.PersonIncomeAndExpenditureDetails;

import java.util.List;

/**
 * 收支明细列表：日期、内容、金额
 */
public class IncomeAndExpenditureDetailsListviewAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * Kept by reference, so changes the owner makes to this list appear once notifyDataSetChanged
     * is called.
     */
    private List<PersonIncomeAndExpenditureDetails> mDataList;
    private Context context;

    public IncomeAndExpenditureDetailsListviewAdapter(Context context, List<PersonIncomeAndExpenditureDetails> dataList) {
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
        // Ids are just positions, so they shift when entries are inserted above.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and searched for its three text views; a recycled row
        // returns the holder saved in its tag, skipping findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.seller_activity_income_and_expenditure_details_listview_item, null);
            holder.tvIncomeDate = (TextView) convertView.findViewById(R.id.tv_seller_activity_income_and_expenditure_details_listview_item_incomeDate);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_seller_activity_income_and_expenditure_details_listview_item_content);
            holder.tvIncomeAmt = (TextView) convertView.findViewById(R.id.tv_seller_activity_income_and_expenditure_details_listview_item_incomeAmt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PersonIncomeAndExpenditureDetails details = mDataList.get(position);
        holder.tvIncomeDate.setText(details.getIncomeDate());
        holder.tvContent.setText(details.getContent());
        // All three values are shown verbatim, and no currency sign or plus or minus prefix is
        // added to the amount, so any sign must already be in the string.
        holder.tvIncomeAmt.setText(details.getIncomeAmt());
        return convertView;
    }

    class ViewHolder {
        public TextView tvIncomeDate;
        public TextView tvContent;
        public TextView tvIncomeAmt;
    }
}
