/*
 * Fills ListView rows for a list of Volume records with the content, the remaining count and a
 * logo fetched through Volley, all drawn on one fixed certificate background. getView inflates the
 * row layout only when no recycled view is offered, caches the looked-up views in a ViewHolder set
 * as the row tag, and rebinds text and image from the item at that position on each call. Unlike
 * the history list, it never reads an item's status, so every row gets the same bg_certificate_3
 * background. The list passed in is kept by reference, not copied.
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
import com.velrolor.goldenfinger.seller.model.Volume;
import com.velrolor.goldenfinger.util.LruImageCache;

import java.util.List;

public class InviteFriendsToBuyListviewAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<Volume> mDataList;
    private Context context;
    private RequestQueue mQueue;

    public InviteFriendsToBuyListviewAdapter(Context context, List<Volume> dataList, RequestQueue queue) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        mDataList = dataList;
        mQueue = queue;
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
        // The position doubles as the row id, so an id names whatever item currently sits at that
        // index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its views
        // are found once; recycled rows reuse the holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.seller_activity_invite_friends_to_buy_listview_item, null);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_seller_activity_invite_friends_to_buy_listview_item_content);
            holder.tvRemaining = (TextView) convertView.findViewById(R.id.tv_seller_activity_invite_friends_to_buy_listview_item_remaining);
            holder.llVolumebg = (LinearLayout) convertView.findViewById(R.id.ll_seller_activity_invite_friends_to_buy_listview_item_bg);

            holder.niLogo = (NetworkImageView) convertView.findViewById(R.id.ni_seller_activity_invite_friends_to_buy_listview_item_logo);
            holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_seller_activity_invite_friends_to_buy_listview_item_logo_image);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Content must be non-null since toString is called on it; remaining goes through
        // String.valueOf, so a remaining value of 5 shows as "5".
        holder.tvContent.setText(this.mDataList.get(position).getContent().toString());
        holder.tvRemaining.setText(String.valueOf(this.mDataList.get(position).getRemaining()));
        // The background is the same for every item and is set on each bind rather than depending
        // on any item field.
        holder.llVolumebg.setBackgroundResource(R.mipmap.bg_certificate_3);

        // Default and error images are set on every bind, and the same head_pic3 resource covers
        // both loading and a failed load.
        holder.niLogo.setDefaultImageResId(R.mipmap.head_pic3);
        holder.niLogo.setErrorImageResId(R.mipmap.head_pic3);
        holder.niLogo.setScaleType(ImageView.ScaleType.FIT_XY);
        String imgUrl = this.mDataList.get(position).getLogo();
        // A new ImageLoader is built per bind but shares the LruImageCache instance, so a logo
        // already held in that cache can be reused without a new request.
        ImageLoader.ImageCache lruImageCache = LruImageCache.instance();
        ImageLoader mImageLoader = new ImageLoader(this.mQueue, lruImageCache);
        holder.niLogo.setImageUrl(imgUrl, mImageLoader);

        return convertView;
    }

    class ViewHolder {

        public TextView tvContent;
        public TextView tvRemaining;
        public NetworkImageView niLogo;
        public ImageView ivLogo;
        public LinearLayout llVolumebg;
        public ImageView ivDeletebtn;
    }
}
