/*
 * Fills a list of friend rows, each showing the friend's name with a fixed closed-order suffix, a
 * phone line and a head image. Rows are inflated once and then reused through a ViewHolder stored
 * in the view's tag. The head image starts as a built-in default. When the friend has a non-empty
 * image URL, FileUtil.setupBigImage replaces it, using the shared RequestQueue.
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
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.seller.model.PersonFriend;
import com.velrolor.goldenfinger.util.FileUtil;
import com.velrolor.goldenfinger.util.LruImageCache;

import java.util.List;

public class NewFriendListAdapter extends BaseAdapter {
	private Context context;
	private List<PersonFriend> mDataList;
	private LayoutInflater mLayoutInflater;
	private RequestQueue mQueue;
	public NewFriendListAdapter(Context context,List<PersonFriend> mDataList, RequestQueue mQueue) {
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
		// The position doubles as the id, so ids do not stay with an item if the list is
		// reordered.
		return position;
	}

	/**
	 * Holds the item most recently bound by getView and is used only inside that method.
	 */
	private PersonFriend mPersonFriend;
	/**
	 * Caches the row's child views so that findViewById runs only when a row is first inflated.
	 */
	class ViewHolder{
        public TextView tvName;
        public TextView tvPhone;
        public ImageView ciHeadImage;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.seller_activity_new_invite_friends_listview_item,null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_seller_activity_invite_friends_listview_item_name);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_seller_activity_invite_friends_listview_item_phone);
			holder.ciHeadImage = (ImageView) convertView.findViewById(R.id.ci_seller_activity_invite_friends_to_open_ashop_listview_item_headimage);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		mPersonFriend = mDataList.get(position);
		// A null entry skips all updates, so a reused row keeps whatever it showed before.
		if (mPersonFriend != null) {
			// The name is followed by a fixed label that reads zero completed orders; it is not a
			// count taken from the data.
			holder.tvName.setText(mPersonFriend.getFriendName().toString()+"(已成交0单)");
			// A missing phone still rewrites the line with the prefix alone, so a reused row does
			// not show the previous friend's number.
			if(mPersonFriend.getFriendPhone() != null){
				holder.tvPhone.setText("手机："+mPersonFriend.getFriendPhone().toString());
			}else{
				holder.tvPhone.setText("手机：");
			}


			String imgUrl = mPersonFriend.getFriendHeadimage();
			LruImageCache lruImageCache = LruImageCache.instance();
			ImageLoader mImageLoader = new ImageLoader(mQueue, lruImageCache);
			// The default head first, so a reused row whose friend has no head image (an empty
			// URL skips loading) does not keep the previous friend's image.
			holder.ciHeadImage.setImageResource(R.mipmap.head_pic3);
			if(!"".equals(imgUrl)){
				FileUtil.setupBigImage(imgUrl,mQueue,holder.ciHeadImage);
			}
		}

		return convertView;
	}

}
