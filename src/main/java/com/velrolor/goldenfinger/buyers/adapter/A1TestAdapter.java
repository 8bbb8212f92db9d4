/*
 * Turns a list of BuyersOrder items into rows built from the shopping-cart item layout, and reuses
 * a recycled row when the list supplies one.
 */
package com.velrolor.goldenfinger.buyers.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseListAdapter;
import com.velrolor.goldenfinger.buyers.core.ViewHolder;
import com.velrolor.goldenfinger.buyers.model.BuyersOrder;

import java.util.List;

public class A1TestAdapter extends BaseListAdapter<BuyersOrder> {
	private Activity act;
	ViewHolder viewHolder = new ViewHolder();

	public A1TestAdapter(Activity context, List<BuyersOrder> list) {
		super(context, list);
		act = context;
	}

	@Override
	public View bindView(final int position, View convertView, final ViewGroup parent) {
		// A new row is inflated only when no recycled view is passed in; otherwise the existing
		// view is reused as it is.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.buyers_item_shopcart, null);
		}
		final BuyersOrder data = list.get(position);
		// Both lookups go through the one ViewHolder instance that every row of this adapter
		// shares.
		ImageView ivGoodsPrint = viewHolder.get(convertView, R.id.ivGoodsPrint);
		TextView tvProductNameL = viewHolder.get(convertView, R.id.tvProductNameL);
		return convertView;
	}
}
