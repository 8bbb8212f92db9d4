/*
 * Shows a buyer's list of Volume coupons as cards, with the look of each card chosen by its status
 * string. getView reuses a row through a ViewHolder kept in the view's tag, or inflates and fills
 * a new one. It then loads the logo through Volley with an LruImageCache and fills the text. It
 * picks the background images and which bottom panel shows from the status. Only a "used" card
 * gets a click handler, which opens INeetActivity with the shop's details. The sharer name falls
 * back to "realName" in MainActivity.mainSharedPreferences, so that field must be set before any
 * row is drawn.
 */
package com.velrolor.goldenfinger.buyers.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.Activity.INeetActivity;
import com.velrolor.goldenfinger.seller.model.Volume;
import com.velrolor.goldenfinger.util.LruImageCache;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.List;

/**
 * 我的易混圈--采购者
 */

public class NewCurlyFragmentAdapter extends BaseAdapter {
    /**
     * Held by reference as passed in, so the caller's later changes to this list show up in
     * getCount and getView.
     */
    private List<Volume> mDataList;
    /**
     * Scratch value that each getView call overwrites before using it; it is not kept per row.
     */
    private String recommendName;
    private LayoutInflater mLayoutInflater;
    /**
     * Volley queue used to build the ImageLoader for each row's logo.
     */
    private RequestQueue mQueue;
    private Context context;

    public NewCurlyFragmentAdapter(Context context, List<Volume> mDataList, RequestQueue mQueue) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mDataList = mDataList;
        this.mQueue = mQueue;
    }

    @Override
    public int getCount() {
        // Row count is the list size, so an empty list gives an empty view and getView is never
        // called.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row looks up its widgets once and stores them in the tag; a recycled row reads
        // them back with getTag, which skips the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            //加载条目布局的view
            if (convertView == null) {
                // Inflated with a null parent, so the root's layout params are not resolved
                // against the ListView.
                convertView = mLayoutInflater.inflate(R.layout.buyers_item_quanquan, null);
            }

            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvRemaining = (TextView) convertView.findViewById(R.id.tvRemaining);
            holder.tvRecommendName = (TextView) convertView.findViewById(R.id.tvRecommendName);
            holder.tvINeet = (TextView) convertView.findViewById(R.id.tvINeet);
            holder.ivLogo = (NetworkImageView) convertView.findViewById(R.id.ivLogo);
            holder.ivBg = (ImageView) convertView.findViewById(R.id.quanquan_bg_image);
            holder.ivBgTop = (ImageView) convertView.findViewById(R.id.quanquan_bg_image_top);
            holder.llBottom1= (LinearLayout) convertView.findViewById(R.id.quanquan_bottom_1);
            holder.llBottom0= (LinearLayout) convertView.findViewById(R.id.quanquan_bottom_0);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LruImageCache lruImageCache = LruImageCache.instance();
        // The placeholder and error images are set on every bind, so a recycled row shows the
        // placeholder rather than the old logo while the new one loads.
        holder.ivLogo.setDefaultImageResId(R.mipmap.bg_banner_2);
        holder.ivLogo.setErrorImageResId(R.mipmap.bg_banner_2);
        // A new ImageLoader is built on every bind, but each one shares the same queue and cache,
        // so cached logos are reused across rows.
        ImageLoader mImageLoader = new ImageLoader(mQueue, lruImageCache);

        //设置图片
        holder.ivLogo.setImageUrl(mDataList.get(position).getLogo(),mImageLoader);

        holder.tvContent.setText(mDataList.get(position).getContent());
        SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;

        // For example, an item with an empty recommendName shows the stored "realName", or "" if
        // none is stored; an item with recommendName "X" shows "分享人：X".
        if(TipUtil.isEmpty(mDataList.get(position).getRecommendName())){
            recommendName = sharedPreferences.getString("realName", "");
        }else{
            recommendName = mDataList.get(position).getRecommendName();
        }

        // Clears any listener left on a recycled row, since only the "used" branch below sets one
        // again.
        holder.tvINeet.setOnClickListener(null);

        //已领取
        if (mDataList.get(position).getStatus().equals("recevied")) {
            holder.tvContent.setText(mDataList.get(position).getContent());

            holder.tvRecommendName.setText("分享人：" + recommendName);
            // Only "recevied" and "nouse" rows set this text, for example remaining 3 gives "剩3天";
            // they also show llBottom1 and hide llBottom0.
            holder.tvRemaining.setText("剩" + mDataList.get(position).getRemaining() + "天");

            holder.llBottom1.setVisibility(View.VISIBLE);
            holder.llBottom0.setVisibility(View.GONE);

            holder.ivBg.setImageResource(R.mipmap.bg_certificate_3);
            holder.ivBgTop.setImageResource(R.mipmap.bg_certificate_3_ni);
        }

        //已使用
        if (mDataList.get(position).getStatus().equals("used")) {
            holder.tvContent.setText(mDataList.get(position).getContent());

            holder.tvRecommendName.setText("分享人：" + recommendName);

            holder.llBottom1.setVisibility(View.GONE);
            holder.llBottom0.setVisibility(View.VISIBLE);
            // "used" and "expired" rows share the bg_certificate_2 images and show llBottom0
            // instead of llBottom1.
            holder.ivBg.setImageResource(R.mipmap.bg_certificate_2);
            holder.ivBgTop.setImageResource(R.mipmap.bg_certificate_2_ni);
            if (holder.tvINeet != null) {
                // position is final and the list is read again at click time, so the extras come
                // from whatever item is at that position when clicked.
                holder.tvINeet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        // Sends the item's own recommendName, not the value after the realName
                        // fallback shown on the card.
                        bundle.putString("recommendName", mDataList.get(position).getRecommendName());
                        bundle.putString("shopkeeperMobile", mDataList.get(position).getShopkeeperMobile());
                        bundle.putString("tenantShortName", mDataList.get(position).getTenantShortName());
                        Intent intent = new Intent(context, INeetActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }

        //已过期
        if (mDataList.get(position).getStatus().equals("expired")) {
            holder.tvContent.setText(mDataList.get(position).getContent());

            holder.tvRecommendName.setText("分享人：" + recommendName);

            holder.llBottom1.setVisibility(View.GONE);
            holder.llBottom0.setVisibility(View.VISIBLE);
            holder.ivBg.setImageResource(R.mipmap.bg_certificate_2);
            holder.ivBgTop.setImageResource(R.mipmap.bg_certificate_2_ni);
        }


        //未使用
        if (mDataList.get(position).getStatus().equals("nouse")) {
            holder.tvContent.setText(mDataList.get(position).getContent());

            holder.tvRecommendName.setText("分享人：" + recommendName);

            holder.tvRemaining.setText("剩" + mDataList.get(position).getRemaining() + "天");

            holder.llBottom1.setVisibility(View.VISIBLE);
            holder.llBottom0.setVisibility(View.GONE);

            holder.ivBg.setImageResource(R.mipmap.bg_certificate_3);
            holder.ivBgTop.setImageResource(R.mipmap.bg_certificate_3_ni);
        }

        // The same view is returned whether it was inflated or recycled, now bound to this
        // position.
        return convertView;
    }


    //自定义一个类，然后缓存所需widget
    class ViewHolder {
        public TextView tvContent;
        public TextView tvRecommendName;
        public TextView tvRemaining;
        public TextView tvINeet;
        public NetworkImageView ivLogo;
        public ImageView ivBg;
        public ImageView ivBgTop;
        public LinearLayout llBottom1;
        public LinearLayout llBottom0;
    }
}
