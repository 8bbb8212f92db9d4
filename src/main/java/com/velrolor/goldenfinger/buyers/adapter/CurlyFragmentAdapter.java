/*
 * Binds a user's tickets into list rows whose layout and behaviour depend on the ticket's status
 * string: received, used, expired or not yet used. Each row loads the ticket logo through Volley
 * with the LRU image cache and shows the content and the sharer's name. For used and expired
 * tickets, a click opens INeetActivity with the sharer and shop details. The request queue must be
 * set through setmQueue before rows are bound, because every bind builds its ImageLoader from it.
 */
package com.velrolor.goldenfinger.buyers.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.Activity.INeetActivity;
import com.velrolor.goldenfinger.buyers.core.BaseListAdapter;
import com.velrolor.goldenfinger.buyers.core.ViewHolder;
import com.velrolor.goldenfinger.buyers.model.getMyTicketEntity;
import com.velrolor.goldenfinger.util.LruImageCache;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.List;

/**
 * 收贴(OK)
 */
public class CurlyFragmentAdapter extends BaseListAdapter<getMyTicketEntity.GetMyTicketResult> {
	/**
	 * Volley queue used for loading logos; it stays null until setmQueue is called.
	 */
	private RequestQueue mQueue;
	private Activity act;
	ViewHolder viewHolder = new ViewHolder();
	private String flag;
	/**
	 * Working value that each bind overwrites: the ticket's own sharer name, or the stored real
	 * name when that is empty.
	 */
	private String recommendName;

	public CurlyFragmentAdapter(Activity context, List<getMyTicketEntity.GetMyTicketResult> list) {
		super(context, list);
		act = context;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public RequestQueue getmQueue() {
		return mQueue;
	}

	public void setmQueue(RequestQueue mQueue) {
		this.mQueue = mQueue;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final getMyTicketEntity.GetMyTicketResult data = list.get(position);
		// The layout is chosen from the status only when a fresh row is inflated, and the four
		// status strings must match exactly, spelling included.
		if (convertView == null) {
			// 收贴
			if (data.getStatus().equals("recevied")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.buyers_item_found, null);
			}
			// 验贴(OK)
			else if (data.getStatus().equals("used")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.buyers_item_use_curly, null);
			}
			// 无效
			else if (data.getStatus().equals("expired")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.buyers_item_invalid_curly, null);
			}
			// 未收贴(OK)
			else if (data.getStatus().equals("nouse")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.buyers_item_nouse_curly, null);
			}
		}

		NetworkImageView ivLogo = viewHolder.get(convertView, R.id.ivLogo);
		TextView tvContent = viewHolder.get(convertView, R.id.tvContent);
		TextView tvRecommendName = viewHolder.get(convertView,
				R.id.tvRecommendName);
		TextView tvRemaining = viewHolder.get(convertView, R.id.tvRemaining);
		TextView tvINeet = viewHolder.get(convertView, R.id.tvINeet);

		LruImageCache lruImageCache = LruImageCache.instance();
		// The same banner drawable shows while the logo loads and also when loading fails.
		ivLogo.setDefaultImageResId(R.mipmap.bg_banner_2);
		ivLogo.setErrorImageResId(R.mipmap.bg_banner_2);
		// A new ImageLoader is built on each bind, but it wraps the cache returned by
		// LruImageCache.instance().
		ImageLoader mImageLoader = new ImageLoader(mQueue, lruImageCache);
		ivLogo.setImageUrl(data.getLogo(), mImageLoader);

		tvContent.setText(data.getContent());

		SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;

		// Falls back to the realName value saved in MainActivity's shared preferences; for
		// example, an empty sharer name shows that stored name after the 分享人： label.
		if (TipUtil.isEmpty(data.getRecommendName())) {
			recommendName = sharedPreferences.getString("realName", "");
		} else {
			recommendName = data.getRecommendName();
		}

		// 未使用的页面
		if (data.getStatus().equals("recevied")) {
			tvContent.setText(data.getContent());
			tvRecommendName.setText("分享人：" + recommendName);
			// Zero and non-zero counts print the same pattern: 3 gives 剩3天 and 0 gives 剩0天.
			if (data.getRemaining() != 0) {
				tvRemaining.setText("剩" + data.getRemaining() + "天");
			} else {
				tvRemaining.setText("剩0天");
			}
		}

		// 已使用的页面
		if (data.getStatus().equals("used")) {
			tvContent.setText(data.getContent());
			tvRecommendName.setText("分享人：" + recommendName);
			// The listener is attached only when the tvINeet lookup returns a view in this layout.
			if (tvINeet != null) {
				tvINeet.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// The bundle carries the ticket's raw sharer name, not the fallback name
						// shown in the row.
						bundle.putString("recommendName", data.getRecommendName());
						bundle.putString("shopkeeperMobile", data.getShopkeeperMobile());
						bundle.putString("tenantShortName", data.getTenantShortName());

						Intent intent = new Intent(act, INeetActivity.class);
						intent.putExtras(bundle);
						act.startActivity(intent);
					}
				});
			}
		}

		// 无效
		if (data.getStatus().equals("expired")) {
			tvContent.setText(data.getContent());
			tvRecommendName.setText("分享人：" + recommendName);
			TextView tvINeets = viewHolder.get(convertView, R.id.tvINeet);
			TextView tvBifuTelto = viewHolder.get(convertView, R.id.tvBifuTelto);

			tvINeets.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("recommendName", data.getRecommendName());
					bundle.putString("shopkeeperMobile", data.getShopkeeperMobile());
					bundle.putString("tenantShortName", data.getTenantShortName());

					Intent intent = new Intent(act, INeetActivity.class);
					intent.putExtras(bundle);
					act.startActivity(intent);
					// Unlike the used case, this launch also plays a slide-in-from-right
					// transition.
					act.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

				}
			});
			tvBifuTelto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

		}

		// 未收贴
		if (data.getStatus().equals("nouse")) {
			tvContent.setText(data.getContent());
			// The not-yet-received row shows no sharer name, only the content and the remaining
			// days.
			tvRemaining.setText("剩" + data.getRemaining() + "天");
		}
		return convertView;
	}

}
