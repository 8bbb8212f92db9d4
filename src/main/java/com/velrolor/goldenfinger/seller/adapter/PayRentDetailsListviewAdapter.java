/*
 * Lists rent payments, with each row showing the payment date, the number of months covered and
 * the amount paid. Rows are inflated once and reused through a ViewHolder stored in the view tag.
 * The constructor takes a RequestQueue alongside the data list.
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
import com.velrolor.goldenfinger.seller.model.PayRentDetails;

import java.util.List;

public class PayRentDetailsListviewAdapter extends BaseAdapter {
	private Context context;
	private List<PayRentDetails> mDataList;
	private LayoutInflater mLayoutInflater;
	private RequestQueue mQueue;

	public PayRentDetailsListviewAdapter(Context context, List<PayRentDetails> mDataList, RequestQueue mQueue) {
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mDataList = mDataList;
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
		// The position doubles as the id.
		return position;
	}

	/**
	 * Caches the row's three text views so lookups happen only when the row is inflated.
	 */
	class ViewHolder{
        public TextView tvpayRentDate;
        public TextView tvmonths;
        public TextView tvrent;
    }
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.seller_activity_pay_rent_details_listview_item,null);
			holder.tvpayRentDate = (TextView) convertView.findViewById(R.id.tv_seller_activity_pay_rent_details_listview_item_payRentDate);
			holder.tvmonths = (TextView) convertView.findViewById(R.id.tv_seller_activity_pay_rent_details_listview_item_months);
			holder.tvrent = (TextView)convertView.findViewById(R.id.tv_seller_activity_pay_rent_details_listview_item_rent);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		// All three values are rendered through toString, so none of them may be null.
		holder.tvpayRentDate.setText(mDataList.get(position).getPayRentDate().toString());
		// The month count gets a month-unit suffix; for example, 3 becomes 3个月.
		holder.tvmonths.setText(mDataList.get(position).getMonths().toString()+"个月");

		// The amount follows a rent-paid label and a yuan sign; for example, 300 shows as
		// 交租金额：￥300.
		holder.tvrent.setText("交租金额：￥"+mDataList.get(position).getRent().toString());

		return convertView;
	}

}
