/*
 * Fills ListView rows for a list of Volume records, each showing content, remaining count,
 * receiver, a status-dependent background and badge, and a logo loaded through Volley. getView
 * inflates the row layout only when no recycled view is offered and stores the looked-up child
 * views in a ViewHolder tag. On every call it rebinds every displayed field from the item at that
 * position. Because the status test always picks one of two background and badge pairs, each bind
 * repaints the row, and a recycled row does not carry over the previous item's style. The adapter
 * reads the list it was given directly, without copying it.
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

public class HistoryVolumeListviewAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<Volume> mDataList;
    private Context context;
    private RequestQueue mQueue;

    public HistoryVolumeListviewAdapter(Context context, List<Volume> dataList, RequestQueue queue) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
         ViewHolder holder;
        // Rows are inflated and their views looked up only when convertView is null; a recycled
        // row supplies its holder through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.seller_activity_history_volume_listview_item, null);
            holder.tvINeet = (TextView) convertView.findViewById(R.id.tv_seller_activity_history_ineet);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_seller_activity_history_phone);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_seller_activity_history_volume_listview_item_content);
            holder.tvRemaining = (TextView) convertView.findViewById(R.id.tv_seller_activity_history_volume_listview_item_remaining);
            holder.tvReceiver = (TextView) convertView.findViewById(R.id.tv_seller_activity_history_volume_listview_item_receiver);
            holder.llVolumeBg = (LinearLayout) convertView.findViewById(R.id.ll_seller_activity_history_volume_listview_item_bg);

            holder.niLogo = (NetworkImageView) convertView.findViewById(R.id.ni_seller_activity_history_volume_listview_item_logo);
            holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_seller_activity_history_volume_listview_item_logo_image);
            // These listeners are attached only when the row is created and stay on the view as it
            // is recycled for other positions, so any behaviour added to them must not rely on the
            // position captured at creation.
            holder.tvINeet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Content and receiver must be non-null for each item, since toString is called on them;
        // remaining goes through String.valueOf, so a remaining value of 3 shows as "3".
        holder.tvContent.setText(this.mDataList.get(position).getContent().toString());
        holder.tvRemaining.setText(String.valueOf(this.mDataList.get(position).getRemaining()));

        holder.tvReceiver.setText(this.mDataList.get(position).getReceiver().toString());
        // Status must be non-null and is compared exactly with "used": that value selects the
        // bg_certificate_2 background and badge, while any other value, including "Used" in
        // different case, selects the bg_certificate_3 pair.
        if(this.mDataList.get(position).getStatus().equals("used")){
            holder.llVolumeBg.setBackgroundResource(R.mipmap.bg_certificate_2);
            holder.ivLogo.setImageResource(R.mipmap.bg_certificate_2_ni);
        }else{
            holder.llVolumeBg.setBackgroundResource(R.mipmap.bg_certificate_3);
            holder.ivLogo.setImageResource(R.mipmap.bg_certificate_3_ni);
        }

        // Default and error images are set on every bind, and the same head_pic3 resource serves
        // for both loading and a failed load.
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
        public TextView tvINeet;
        public TextView tvPhone;
        public TextView tvContent;
        public TextView tvRemaining;
        public TextView tvReceiver;
        public NetworkImageView niLogo;
        public ImageView ivLogo;
        public LinearLayout llVolumeBg;
        public ImageView ivDeletebtn;
    }
}
