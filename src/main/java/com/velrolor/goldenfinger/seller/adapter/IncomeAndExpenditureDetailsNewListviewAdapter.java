/*
 * Shows PersonIncomeAndExpenditureDetails entries as ListView rows with a charge date, buyer
 * nickname, charge amount and order number. It reads a different set of fields from the same model
 * type than the _item_2 adapter. getView inflates the row layout only when no recycled view is
 * offered and caches the four TextViews in a ViewHolder stored as the row tag. On each call it
 * rebinds all four from the entry at that position. The list from the constructor is read
 * directly, so its current contents decide the count and the rows.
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

public class IncomeAndExpenditureDetailsNewListviewAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<PersonIncomeAndExpenditureDetails> mDataList;
    private Context context;

    public IncomeAndExpenditureDetailsNewListviewAdapter(Context context, List<PersonIncomeAndExpenditureDetails> dataList) {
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
        // The position doubles as the row id, so an id names whatever entry currently sits at that
        // index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are inflated and their views looked up only when convertView is null; a recycled
        // row gives back its holder through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.seller_activity_income_and_expenditure_details_new_listview_item, null);
            holder.tvchargeDate = (TextView) convertView.findViewById(R.id.tv_seller_activity_income_and_expenditure_details_listview_item_chargeDate);
            holder.tvbuyerNickName = (TextView) convertView.findViewById(R.id.tv_seller_activity_income_and_expenditure_details_listview_item_buyerNickName);
            holder.tvcharge = (TextView) convertView.findViewById(R.id.tv_seller_activity_income_and_expenditure_details_listview_item_charge);
            holder.tvorderSn = (TextView) convertView.findViewById(R.id.tv_seller_activity_income_and_expenditure_details_listview_item_orderSn);


            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every entry needs a non-null charge date, buyer nickname, charge and order number,
        // because toString is called on each one to get the displayed text.
        holder.tvchargeDate.setText(this.mDataList.get(position).getChargeDate().toString());
        holder.tvbuyerNickName.setText(this.mDataList.get(position).getBuyerNickName().toString());
        holder.tvcharge.setText(this.mDataList.get(position).getCharge().toString());
        holder.tvorderSn.setText(this.mDataList.get(position).getOrderSn().toString());
        return convertView;
    }

    class ViewHolder {
        public TextView tvchargeDate;
        public TextView tvbuyerNickName;
        public TextView tvcharge;
        public TextView tvorderSn;

    }

}
