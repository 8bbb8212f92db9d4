/*
 * Shows PersonInvitation entries as ListView rows with the tenant name, the recommender's name and
 * a tenant logo loaded through Volley, on a fixed bg_certificate_3 background. getView inflates
 * the row only when no recycled view is offered and caches the looked-up views in a ViewHolder
 * tag. On each call it rebinds names, background, logo and the visibility of the recommender block
 * from the entry at that position. The recommender block is hidden when the name is empty and
 * shown otherwise. The list from the constructor is read directly, not copied.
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
import com.velrolor.goldenfinger.seller.model.PersonInvitation;
import com.velrolor.goldenfinger.util.LruImageCache;

import java.util.List;

public class InvitedToBeSellerListviewAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<PersonInvitation> mDataList;
    private Context context;
    private RequestQueue mQueue;

    public InvitedToBeSellerListviewAdapter(Context context, List<PersonInvitation> dataList, RequestQueue queue) {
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
        // The position doubles as the row id, so an id names whatever entry currently sits at that
        // index.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its views are
        // found once; otherwise the holder comes back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.seller_activity_invited_to_be_seller_listview_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_seller_activity_invited_to_be_seller_listview_item_content);
            holder.tvRecommandName = (TextView) convertView.findViewById(R.id.tv_seller_activity_invited_to_be_seller_listview_item_sharepeople);
            holder.llVolumeBg = (LinearLayout) convertView.findViewById(R.id.ll_seller_activity_invited_to_be_seller_listview_item_bg);
            holder.llRecommandId = (LinearLayout) convertView.findViewById(R.id.ll_seller_activity_invited_to_be_seller_listview_item_sharepeople);

            holder.niLogo = (NetworkImageView) convertView.findViewById(R.id.ni_seller_activity_invited_to_be_seller_listview_item_content);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The entry is fetched once here and used for the logo URL, while the name fields read the
        // same element from the list again.
        final PersonInvitation item = mDataList.get(position);
        // Tenant name and recommender name must be non-null, since toString is called on both.
        holder.tvName.setText(this.mDataList.get(position).getTenantName().toString());
        holder.tvRecommandName.setText(this.mDataList.get(position).getRecommandName().toString());
        holder.llVolumeBg.setBackgroundResource(R.mipmap.bg_certificate_3);

        // An empty recommender name hides the recommender block with INVISIBLE, which keeps its
        // space in the row; any non-empty name, even a single space, shows it. Both branches set
        // visibility, so a recycled row does not keep the previous entry's state.
        if (this.mDataList.get(position).getRecommandName().toString().equals("")) {
            holder.llRecommandId.setVisibility(View.INVISIBLE);
        }
        else {
            holder.llRecommandId.setVisibility(View.VISIBLE);
        }

        // No scale type is set here, unlike the other image rows, so the NetworkImageView keeps
        // the one it was inflated with; head_pic3 serves for both loading and a failed load.
        holder.niLogo.setDefaultImageResId(R.mipmap.head_pic3);
        holder.niLogo.setErrorImageResId(R.mipmap.head_pic3);
        String imgUrl = item.getTenantLogo();
        // A new ImageLoader is built per bind but shares the LruImageCache instance, so a logo
        // already held in that cache can be reused without a new request.
        ImageLoader.ImageCache lruImageCache = LruImageCache.instance();
        ImageLoader mImageLoader = new ImageLoader(this.mQueue, lruImageCache);
        holder.niLogo.setImageUrl(imgUrl, mImageLoader);

        return convertView;
    }

    class ViewHolder {

        public TextView tvName;
        public TextView tvRecommandName;
        public NetworkImageView niLogo;
        public LinearLayout llVolumeBg;
        public LinearLayout llRecommandId;
        public ImageView ivDeletebtn;
    }
}
