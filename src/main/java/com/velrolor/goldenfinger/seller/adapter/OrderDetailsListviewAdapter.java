/*
 * Renders order line items, each showing a full name, package unit, quantity, unit price and final
 * price, plus a thumbnail loaded through Volley. A flag on each item decides whether a checkbox
 * block is shown. Rows reuse a ViewHolder kept in the view tag, and every bind rewrites each shown
 * field so that recycled rows carry nothing over.
 */
package com.velrolor.goldenfinger.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.seller.model.PersonOrderDetails;
import com.velrolor.goldenfinger.util.LruImageCache;

import java.util.List;

public class OrderDetailsListviewAdapter extends BaseAdapter {
	private Context context;
	private List<PersonOrderDetails> mDataList;
	private LayoutInflater mLayoutInflater;
	private RequestQueue mQueue;

	public OrderDetailsListviewAdapter(Context context, List<PersonOrderDetails> mDataList, RequestQueue mQueue) {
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
        public TextView tvFullName;
        public TextView tvPackagUnitName;
        public TextView tvQuantity;
        public TextView tvPrice;
        public TextView tvFinalPrice;
        public NetworkImageView niThumbnail;
		public ImageView ivDeletebtn;
		public LinearLayout checkboxLinearLayout;
    }
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView= mLayoutInflater.inflate(R.layout.seller_activity_order_details_listview_item,null);
			holder.tvFullName = (TextView) convertView.findViewById(R.id.tv_seller_activity_order_details_fullname);
			holder.tvPackagUnitName = (TextView) convertView.findViewById(R.id.tv_seller_activity_order_details_packagunitName);
			holder.tvQuantity = (TextView)convertView.findViewById(R.id.tv_seller_activity_order_details_quantity);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.tv_seller_activity_order_details_price);
			holder.tvFinalPrice = (TextView) convertView.findViewById(R.id.tv_seller_activity_order_details_finalPrice);
			holder.niThumbnail = (NetworkImageView)convertView.findViewById(R.id.ni_seller_activity_order_details_thumbnail);
			holder.checkboxLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_seller_activity_order_details_title_checkbox);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Both branches set visibility explicitly; setting it in only one would let a recycled row
		// keep the previous item's state. GONE also removes the block from the layout, so the row
		// shrinks instead of leaving a gap.
		if(mDataList.get(position).getOrderDetailsChockBoxOrNotChockBox()){
			holder.checkboxLinearLayout.setVisibility(View.VISIBLE);
		}else {
			holder.checkboxLinearLayout.setVisibility(View.GONE);
		}
		// Each field is rendered by calling toString on the getter's result, so every one of these
		// values must be non-null.
		holder.tvFullName.setText(mDataList.get(position).getFullName().toString());
		holder.tvPackagUnitName.setText(mDataList.get(position).getPackagUnitName().toString());
		holder.tvQuantity.setText(mDataList.get(position).getQuantity().toString());
		// Prices get a yuan sign as a prefix; for example, a price whose text is 12.50 shows as
		// ￥12.50.
		holder.tvPrice.setText("￥"+mDataList.get(position).getPrice().toString());
		holder.tvFinalPrice.setText("￥"+mDataList.get(position).getFinalPrice().toString());
		// The head picture stands in while the thumbnail loads and again if the load fails.
		holder.niThumbnail.setDefaultImageResId(R.mipmap.head_pic3);
		holder.niThumbnail.setErrorImageResId(R.mipmap.head_pic3);
		// FIT_XY stretches the thumbnail to fill the view in both directions, ignoring its aspect
		// ratio.
		holder.niThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
		String imgUrl = mDataList.get(position).getThumbnail();
		LruImageCache lruImageCache = LruImageCache.instance();
		// A new ImageLoader is built on each bind, from the constructor's queue and the shared
		// cache instance.
		ImageLoader mImageLoader = new ImageLoader(mQueue, lruImageCache);
		holder.niThumbnail.setImageUrl(imgUrl,mImageLoader);

		return convertView;
	}


}
