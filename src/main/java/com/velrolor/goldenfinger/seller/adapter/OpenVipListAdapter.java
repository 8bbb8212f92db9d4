/*
 * Shows shopkeeper invitation rows. Each row is titled with the tenant name, names the
 * recommender, and shows a head image loaded through Volley. Rows reuse a ViewHolder kept in the
 * view tag. Tapping a row's detail text opens InvitationCardActivity with the tenant, invitation
 * image, recommender and shopkeeper ids of the item at that position.
 */
package com.velrolor.goldenfinger.seller.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.seller.InvitationCardActivity;
import com.velrolor.goldenfinger.seller.model.PersonFriend;
import com.velrolor.goldenfinger.util.LruImageCache;

import java.util.List;

public class OpenVipListAdapter extends BaseAdapter {
	private Context context;
	private List<PersonFriend> mDataList;
	private LayoutInflater mLayoutInflater;
	private RequestQueue mQueue;

	public OpenVipListAdapter(Context context, List<PersonFriend> mDataList, RequestQueue mQueue) {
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
		return position;
	}

	/**
	 * Holds the item most recently bound by getView.
	 */
	private PersonFriend mPersonFriend;
	/**
	 * Caches the row's child views so lookups happen only when the row is inflated.
	 */
	class ViewHolder{
        public TextView tvName;
        public TextView tvPepole;
        public NetworkImageView ciHeadImage;
        public TextView tvDeta;
		public ImageView ivDeletebtn;
    }
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.seller_activity_open_vip_list_item,null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_seller_activity_invite_open_vip_item_name);
			holder.tvPepole = (TextView) convertView.findViewById(R.id.tv_seller_activity_invite_open_vip_item_pepole);
			holder.ciHeadImage = (NetworkImageView)convertView.findViewById(R.id.ci_seller_activity_invite_open_vip_item_headimage);
			holder.tvDeta = (TextView) convertView.findViewById(R.id.tv_seller_activity_invite_open_vip_deta);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind, so a reused row always targets the current
		// position. The item is looked up again at click time, so if the list has changed in the
		// meantime, whatever now sits at that index is sent.
		holder.tvDeta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String isShopK = MainActivity.mainSharedPreferences.getString("isShopKeeper","");
				Intent intent = new Intent();
				intent.setClass(context, InvitationCardActivity.class);
				// Four extras are copied from the item: tenantId, invationImage, recommandId and
				// tenantShopkeeperId.
				intent.putExtra("tenantId", mDataList.get(position).getTenantId());
				intent.putExtra("invationImage", mDataList.get(position).getInvationImage());
				intent.putExtra("recommandId",mDataList.get(position).getRecommandId());
				intent.putExtra("tenantShopkeeperId", mDataList.get(position).getTenantShopkeeperId());
				context.startActivity(intent);
			}
		});

		mPersonFriend = mDataList.get(position);
		if (mPersonFriend != null) {
			// The title is the tenant name plus a fixed shopkeeper-invitation suffix, and the next
			// line puts an inviter label before the recommender's name.
			holder.tvName.setText(mPersonFriend.getTenantName().toString() + "店长邀请函");
			holder.tvPepole.setText("邀请人："+mPersonFriend.getRecommandName().toString());
			// The same head picture serves as both the loading placeholder and the failure image.
			holder.ciHeadImage.setDefaultImageResId(R.mipmap.head_pic3);
			holder.ciHeadImage.setErrorImageResId(R.mipmap.head_pic3);
			String imgUrl = mPersonFriend.getFriendHeadimage();
			LruImageCache lruImageCache = LruImageCache.instance();
			ImageLoader mImageLoader = new ImageLoader(mQueue, lruImageCache);
			// The request goes to a loader built on the shared queue and backed by the
			// LruImageCache instance.
			holder.ciHeadImage.setImageUrl(imgUrl,mImageLoader);
		}
		return convertView;
	}

}
