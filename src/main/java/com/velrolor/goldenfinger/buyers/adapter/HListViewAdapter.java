/*
 * Shows product categories as a row of selectable labels and keeps a single selection in the
 * items' checked flags. Two outside "all" labels, set through setTvAlls and setHideTvAll before
 * any bind, clear every selection. Tapping a category selects only that category. Each tap is
 * reported to the owner's Handler with what set to 1 for "all" and 2 for a single category.
 */
package com.velrolor.goldenfinger.buyers.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseListAdapter;
import com.velrolor.goldenfinger.buyers.core.ViewHolder;
import com.velrolor.goldenfinger.buyers.model.ProductCategoryEntity;

import java.util.List;

public class HListViewAdapter extends BaseListAdapter<ProductCategoryEntity.ResultValueEntity.ProductCategoryTenantEntity> {
	private Activity act;
	private Handler mHandler;
	ViewHolder viewHolder = new ViewHolder();
	/**
	 * Holds the item bound most recently; the click handlers use the list and the captured
	 * position instead.
	 */
	private ProductCategoryEntity.ResultValueEntity.ProductCategoryTenantEntity data;
	private TextView tvAlls;
	private TextView hideTvAll;

	public HListViewAdapter(Activity context, List<ProductCategoryEntity.ResultValueEntity.ProductCategoryTenantEntity> list, Handler mHandler) {
		super(context, list);
		act = context;
		this.mHandler = mHandler;
	}

	public TextView getHideTvAll() {
		return hideTvAll;
	}

	public void setHideTvAll(TextView hideTvAll) {
		this.hideTvAll = hideTvAll;
	}

	public TextView getTvAlls() {
		return tvAlls;
	}

	public void setTvAlls(TextView tvAlls) {
		this.tvAlls = tvAlls;
	}

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.buyers_item_hlistview, null);
		}
		data = list.get(position);
		final TextView tvAll = viewHolder.get(convertView, R.id.tvAll);
		tvAll.setText(data.getName());

		// Checked items are drawn in opaque red (0xffff0000) and all others in opaque black.
		if (data.isChecked()) {
			tvAll.setTextColor(0xffff0000);
		} else {
			tvAll.setTextColor(0xff000000);
		}

		// The listeners on the two "all" labels are reattached on every bind, and each bind
		// replaces the identical listener set before it.
		tvAlls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsChecked(false);
				}
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
				tvAlls.setTextColor(0xffff0000);
				hideTvAll.setTextColor(0xffff0000);
			}

		});

		// Reads the label through its getter, so it must already be set or this call fails.
		getHideTvAll().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsChecked(false);
				}
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
				tvAlls.setTextColor(0xffff0000);
				hideTvAll.setTextColor(0xffff0000);
			}
		});

		tvAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsChecked(false);
				}
				// All flags are cleared first so that exactly one category stays checked; for
				// example, tapping position 2 leaves only item 2 true and turns both "all" labels
				// black.
				list.get(position).setIsChecked(true);
				tvAlls.setTextColor(0xff000000);
				hideTvAll.setTextColor(0xff000000);
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}

		});
		return convertView;
	}

}
