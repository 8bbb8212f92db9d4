/*
 * Binds a list of ServiceList records to ListView rows, each showing the entry's service name,
 * service phone text and a head image fetched through Volley. getView inflates
 * custimer_service_list_item only when no recycled row is offered. It keeps the three child views
 * in a ViewHolder set as the row's tag, then rebinds text and image from the item at that position
 * on each call. The list given to the constructor is kept by reference, so counts and rows follow
 * whatever that list holds when the ListView next asks.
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
import com.velrolor.goldenfinger.seller.model.ServiceList;
import com.velrolor.goldenfinger.util.LruImageCache;

import java.util.List;

public class CustomerServiceListListviewAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<ServiceList> mDataList;
    private Context context;
    private RequestQueue mQueue;

    /**
     * The context is used only to obtain the inflater here, and the RequestQueue is kept for
     * building the image loaders in getView.
     */
    public CustomerServiceListListviewAdapter(Context context, List<ServiceList> dataList, RequestQueue queue) {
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
        // are looked up once; a recycled row gets its holder back from the tag instead of
        // repeating findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.custimer_service_list_item, null);
            holder.niLogo = (NetworkImageView) convertView.findViewById(R.id.ni_shop_list_item_logo);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_shop_list_item_name);
            holder.tvTel = (TextView) convertView.findViewById(R.id.tv_shop_list_item_tel);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(mDataList.get(position).getServiceName());
        holder.tvTel.setText(mDataList.get(position).getServiceTel());

        // Default and error images are set on every bind, and the same head_pic3 resource covers
        // both the loading state and a failed load.
        holder.niLogo.setDefaultImageResId(R.mipmap.head_pic3);
        holder.niLogo.setErrorImageResId(R.mipmap.head_pic3);
        holder.niLogo.setScaleType(ImageView.ScaleType.FIT_XY);
        String imgUrl = this.mDataList.get(position).getHeadImage();
        // A new ImageLoader is built per bind but is backed by the shared LruImageCache instance,
        // so a bitmap already held in that cache for the URL can be reused without a new request.
        ImageLoader.ImageCache lruImageCache = LruImageCache.instance();
        ImageLoader mImageLoader = new ImageLoader(this.mQueue, lruImageCache);
        holder.niLogo.setImageUrl(imgUrl, mImageLoader);

        return convertView;
    }

    class ViewHolder {
        public NetworkImageView niLogo;
        public TextView tvName;
        public TextView tvTel;
    }
}
