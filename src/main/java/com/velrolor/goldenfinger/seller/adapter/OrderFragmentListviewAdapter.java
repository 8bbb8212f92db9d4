/*
 * Renders a list of orders. Each row shows the creation date, status name, amount paid, quantity,
 * buyer nickname, charge amount and a thumbnail loaded through Volley. Rows are inflated once and
 * reused through a ViewHolder in the view tag, and every bind rewrites all of these fields. The
 * RequestQueue passed to the constructor feeds a fresh ImageLoader on each bind.
 */
package com.velrolor.goldenfinger.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.seller.model.PersonOrder;
import com.velrolor.goldenfinger.util.LruImageCache;

import java.util.List;

public class OrderFragmentListviewAdapter extends BaseAdapter {
	private Context context;
	private List<PersonOrder> mDataList;
	private LayoutInflater mLayoutInflater;
	private RequestQueue mQueue;
	public OrderFragmentListviewAdapter(Context context, List<PersonOrder> mDataList, RequestQueue mQueue) {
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
		// The position doubles as the id, so ids do not follow items through a reorder.
		return position;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder{
        public TextView tvCreateDate;
        public TextView tvOrderStatus;
        public TextView tvAmountPaid;
        public TextView tvQuantity;
        public TextView tvNickName;
        public TextView tvChargeAmt;
        public NetworkImageView niThumbnail;
		public ImageView ivDeletebtn;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView= mLayoutInflater.inflate(R.layout.seller_activity_order_fragment_listview_item,null);
			holder.tvCreateDate = (TextView) convertView.findViewById(R.id.tv_seller_activity_order_fragment_listview_item_create_date);
			holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_seller_activity_order_fragment_listview_item_order_status);
			holder.tvAmountPaid = (TextView)convertView.findViewById(R.id.tv_seller_activity_order_fragment_listview_item_amount_paid);
			holder.tvQuantity = (TextView)convertView.findViewById(R.id.tv_seller_activity_order_fragment_listview_item_quantity);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_seller_activity_order_fragment_listview_item_nickname);
			holder.tvChargeAmt = (TextView) convertView.findViewById(R.id.tv_seller_activity_order_fragment_listview_item_charge_amt);
			holder.niThumbnail = (NetworkImageView)convertView.findViewById(R.id.ni_seller_activity_order_fragment_listview_item_thumbnail);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		// Every getter's result has toString called on it, so a null date, status, amount,
		// quantity, nickname or charge would throw here.
		holder.tvCreateDate.setText(mDataList.get(position).getCreateDate().toString());
		holder.tvOrderStatus.setText(mDataList.get(position).getOrderStatusName().toString());
		// Both money fields get a yuan sign prefix, and the charge amount is shown separately from
		// the amount paid.
		holder.tvAmountPaid.setText("￥"+mDataList.get(position).getAmountPaid().toString());
		holder.tvQuantity.setText(mDataList.get(position).getQuantity().toString());
		holder.tvNickName.setText(mDataList.get(position).getNickName().toString());
		holder.tvChargeAmt.setText("￥"+mDataList.get(position).getChargeAmt().toString());
		// The head picture stands in while the thumbnail loads and again if the load fails.
		holder.niThumbnail.setDefaultImageResId(R.mipmap.head_pic3);
		holder.niThumbnail.setErrorImageResId(R.mipmap.head_pic3);
		// FIT_XY stretches the thumbnail to fill the view, ignoring its aspect ratio.
		holder.niThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
		String imgUrl = mDataList.get(position).getThumbnail();
		LruImageCache lruImageCache = LruImageCache.instance();
		// Each bind builds a new ImageLoader from the shared queue and the cache instance.
		ImageLoader mImageLoader = new ImageLoader(mQueue, lruImageCache);
		holder.niThumbnail.setImageUrl(imgUrl,mImageLoader);
		return convertView;
	}

}
