/*
 * Binds store product entries into list rows. Each row shows a photo sized to half the screen
 * width, the name, its own price, the market price, a marketplace badge with that marketplace's
 * price, and a share bonus. The host must supply the Volley RequestQueue through setmQueue before
 * rows are bound, because every bind builds an ImageLoader on that queue. Tapping a row's left
 * block opens StoreDetailsActivity with the adapter's tenant id and the tapped item's id.
 */
package com.velrolor.goldenfinger.seller.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseListAdapter;
import com.velrolor.goldenfinger.buyers.core.ViewHolder;
import com.velrolor.goldenfinger.buyers.model.ProductList;
import com.velrolor.goldenfinger.seller.StoreDetailsActivity;
import com.velrolor.goldenfinger.util.LruImageCache;

import java.util.List;

/**
 * Items come from the list held by BaseListAdapter, and bindView overrides its row hook, so row
 * building lives in that one method rather than in getView.
 */
public class MyStoreAdapter extends BaseListAdapter<ProductList.ResultValueEntity.ProductListEntity.ContentEntity> {
    /**
     * Read when a row is tapped, not when it is bound, so a later setTenantId call also affects
     * rows already on screen.
     */
    private String tenantId;
    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Kept as an Activity rather than a plain Context because bindView needs its window manager to
     * measure the screen, and the click handler starts the details screen from it.
     */
    private Activity act;
    private RequestQueue mQueue;

    public RequestQueue getmQueue() {
        return mQueue;
    }

    public void setmQueue(RequestQueue mQueue) {
        this.mQueue = mQueue;
    }

    /**
     * A single helper instance is shared by every row, and views are fetched from it together with
     * that row's convertView.
     */
    ViewHolder viewHolder = new ViewHolder();

    public MyStoreAdapter(Activity context, List<ProductList.ResultValueEntity.ProductListEntity.ContentEntity> list) {
        super(context, list);
        this.act=context;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every field below is rewritten on each bind; only
        // price types the switch does not handle leave earlier values behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.seller_item_infos, null);
        }

        final ProductList.ResultValueEntity.ProductListEntity.ContentEntity data = list.get(position);
        NetworkImageView ivPhoto = viewHolder.get(convertView, R.id.ivPhoto);
        // The display width is read again on every bind; on a 1080 px wide screen the photo gets
        // 540 px of width, and its height follows its content.
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        data.getImageWidth();
        data.getImageHeight();
        // the photo takes half of the screen width
        LinearLayout.LayoutParams imgvwMargin = new LinearLayout.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivPhoto.setLayoutParams(imgvwMargin);

        TextView tvName = viewHolder.get(convertView, R.id.tvProductNameL);
        final TextView tvPrice = viewHolder.get(convertView, R.id.tvPrice);
        TextView tvMarketPrice = viewHolder.get(convertView, R.id.tvMarketPrice);
        final TextView tvEPrice = viewHolder.get(convertView, R.id.tvEPrice);
        final TextView tvERent = viewHolder.get(convertView, R.id.tvERent);
        final LinearLayout llytLeft = viewHolder.get(convertView, R.id.llytLeft);

        final ImageView ivTm = viewHolder.get(convertView,R.id.ivTm);

        tvName.setText(data.getName());

        LruImageCache lruImageCache = LruImageCache.instance();
        // The banner picture is shown while the image loads and again if the load fails.
        ivPhoto.setDefaultImageResId(R.mipmap.bg_banner_2);
        ivPhoto.setErrorImageResId(R.mipmap.bg_banner_2);
        ImageLoader mImageLoader = new ImageLoader(mQueue, lruImageCache);
        ivPhoto.setImageUrl(data.getImage(),mImageLoader);

        tvPrice.setText("￥" + data.getPrice());
        tvMarketPrice.setText("市场价  ￥" + data.getMarketPrice());
        // Price types 0 to 3 each pick a marketplace badge and a matching price label; any other
        // value leaves the badge and that label's text as they were on this row.
        switch (data.getPriceType()){
            case 0:
                ivTm.setImageResource(R.mipmap.jd);
                tvEPrice.setText("京东价  ￥" + data.getEPrice());
                break;
            case 1:
                ivTm.setImageResource(R.mipmap.tm);
                tvEPrice.setText("天猫价  ￥" + data.getEPrice());
                break;
            case 2:
                ivTm.setImageResource(R.mipmap.tb);
                tvEPrice.setText("淘宝价  ￥" + data.getEPrice());
                break;
            case 3:
                ivTm.setImageResource(R.mipmap.md);
                tvEPrice.setText("官网价  ￥" + data.getEPrice());
                break;
        }
        // The share bonus label is followed by the item's rent value.
        tvERent.setText("分享奖金     ￥" + data.getRent()+"");

        // A new listener is set on each bind, so a reused row opens the item bound to it now; data
        // is captured from this bind.
        llytLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, StoreDetailsActivity.class);
                Bundle bundle = new Bundle();
                // Passes the adapter's tenant id and this item's id under the keys tenantId and
                // Id.
                bundle.putString("tenantId", getTenantId());
                bundle.putString("Id", data.getId());
                Log.e("tenantId",getTenantId());
                intent.putExtras(bundle);
                act.startActivity(intent);

            }
        });
        return convertView;
    }

}
