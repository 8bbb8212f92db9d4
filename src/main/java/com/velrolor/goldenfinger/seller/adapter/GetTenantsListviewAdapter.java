/*
 * Binds a list of tenants to rows with a network-loaded logo and a name. Rows are reused through a
 * ViewHolder, and logos load through the request queue handed in by the caller.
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
import com.velrolor.goldenfinger.seller.model.ShopList;
import com.velrolor.goldenfinger.util.LruImageCache;

import java.util.List;

/**
 * 企业列表：logo 和企业名称
 */
public class GetTenantsListviewAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<ShopList> mDataList;
    /**
     * Supplied by the owner and used only to build logo loaders; the adapter never creates or
     * stops a queue.
     */
    private RequestQueue mQueue;

    public GetTenantsListviewAdapter(Context context, List<ShopList> dataList, RequestQueue queue) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.shop_list_item, null);
            holder.niLogo = (NetworkImageView) convertView.findViewById(R.id.ni_shop_list_item_logo);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_shop_list_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(mDataList.get(position).getName());

        // Set on every bind, not just on inflation, so a reused row always carries the same
        // placeholder. FIT_XY stretches each logo to the box regardless of its aspect ratio.
        holder.niLogo.setDefaultImageResId(R.mipmap.head_pic3);
        holder.niLogo.setErrorImageResId(R.mipmap.head_pic3);
        holder.niLogo.setScaleType(ImageView.ScaleType.FIT_XY);
        String imgUrl = mDataList.get(position).getImage();
        ImageLoader.ImageCache lruImageCache = LruImageCache.instance();
        // Builds a fresh loader on each bind over the cache from LruImageCache.instance(), so
        // logos already cached come from there rather than the network.
        ImageLoader mImageLoader = new ImageLoader(mQueue, lruImageCache);
        // On a reused row a new URL replaces the pending load of the old one, and an empty or null
        // URL shows the default image.
        holder.niLogo.setImageUrl(imgUrl, mImageLoader);

        return convertView;
    }

    class ViewHolder {
        public NetworkImageView niLogo;
        public TextView tvName;
    }
}
