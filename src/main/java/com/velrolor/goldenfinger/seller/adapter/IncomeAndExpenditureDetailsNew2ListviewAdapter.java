/*
 * Shows PersonIncomeAndExpenditureDetails entries as ListView rows with a bonus time, shopkeeper
 * name and bonus amount. getView inflates the _item_2 row layout only when no recycled view is
 * given and keeps the three TextViews in a ViewHolder set as the row tag. On each call it rebinds
 * them from the item at the given position. Counts and items come straight from the list passed to
 * the constructor, without copying it.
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

public class IncomeAndExpenditureDetailsNew2ListviewAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<PersonIncomeAndExpenditureDetails> mDataList;
    private Context context;

    public IncomeAndExpenditureDetailsNew2ListviewAdapter(Context context, List<PersonIncomeAndExpenditureDetails> dataList) {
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

        // A null convertView means there is no row to reuse, so one is inflated and its views are
        // found once; otherwise the holder comes back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.seller_activity_income_and_expenditure_details_new_listview_item_2, null);
            holder.tvbonusTime = (TextView) convertView.findViewById(R.id.tv_seller_activity_income_and_expenditure_details_listview_item_bonusTime);
            holder.tvshopKeeperName = (TextView) convertView.findViewById(R.id.tv_seller_activity_income_and_expenditure_details_listview_item_shopKeeperName);
            holder.tvbonus = (TextView) convertView.findViewById(R.id.tv_seller_activity_income_and_expenditure_details_listview_item_bonus);


            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each value is turned into text with toString, so every entry needs a non-null bonus
        // time, shopkeeper name and bonus, and the text shown is whatever those objects' toString
        // returns.
        holder.tvbonusTime.setText(this.mDataList.get(position).getBonusTime().toString());
        holder.tvshopKeeperName.setText(this.mDataList.get(position).getShopKeeperName().toString());
        holder.tvbonus.setText(this.mDataList.get(position).getBonus().toString());

        return convertView;
    }

    class ViewHolder {
        public TextView tvbonusTime;
        public TextView tvshopKeeperName;
        public TextView tvbonus;


    }

}
