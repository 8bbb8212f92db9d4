/*
 * Binds product entries into list tiles and opens a product's details when its left area is
 * tapped. bindView, called through BaseListAdapter, inflates buyers_item_infos when no recycled
 * view is given. It finds widgets through the shared ViewHolder helper and sizes the photo to half
 * the screen width. It then loads the photo through Volley and writes the price, market price and
 * a third-party price with a platform icon. tenantId and mQueue come only from setters, so the
 * queue must be set before rows bind, and the tenant id before a tap.
 */
package com.velrolor.goldenfinger.buyers.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.velrolor.goldenfinger.buyers.Activity.ProductDetailsActivity;
import com.velrolor.goldenfinger.buyers.core.BaseListAdapter;
import com.velrolor.goldenfinger.buyers.core.ViewHolder;
import com.velrolor.goldenfinger.buyers.model.ProductList;
import com.velrolor.goldenfinger.util.LruImageCache;

import java.util.List;

public class PurchaseShopAdapter extends BaseListAdapter<ProductList.ResultValueEntity.ProductListEntity.ContentEntity> {
    /**
     * One helper instance serves every row; each get call is given the row view and the widget id.
     */
    ViewHolder viewHolder = new ViewHolder();
/**
 * Needed for the window manager's screen size and to start the details activity.
 */
private  Activity act;
    public PurchaseShopAdapter(Activity context, List<ProductList.ResultValueEntity.ProductListEntity.ContentEntity> list) {
        super(context, list);
        act=context;
    }


    /**
     * Read through getTenantId when a tile is tapped, so the value at tap time is sent, not the
     * value at bind time.
     */
    private String tenantId;


    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Not set by the constructor; the ImageLoader built in bindView uses whatever setmQueue last
     * stored.
     */
    private RequestQueue mQueue ;

    public RequestQueue getmQueue() {
        return mQueue;
    }

    public void setmQueue(RequestQueue mQueue) {
        this.mQueue = mQueue;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.buyers_item_infos, null);
        }

        // Final so the click listener below keeps this row's entry.
        final ProductList.ResultValueEntity.ProductListEntity.ContentEntity data = list.get(position);

        final NetworkImageView ivPhoto = viewHolder.get(convertView, R.id.ivPhoto);



        // 獲取屏幕信息
        DisplayMetrics dm = new DisplayMetrics();
        // For example, a screen 1080 pixels wide gives a photo 540 pixels wide, with its height
        // wrapping the content.
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        data.getImageWidth();
        data.getImageHeight();
        //图片宽度取屏幕宽度的一半
        LinearLayout.LayoutParams imgvwMargin=new LinearLayout.LayoutParams((screenWidth/2), LinearLayout.LayoutParams.WRAP_CONTENT);
        ivPhoto.setLayoutParams(imgvwMargin);



        TextView tvName = viewHolder.get(convertView, R.id.tvProductNameL);
        TextView tvPrice = viewHolder.get(convertView, R.id.tvPrice);
        TextView tvMarketPrice = viewHolder.get(convertView, R.id.tvMarketPrice);
        TextView tvEPrice=viewHolder.get(convertView, R.id.tvEPrice);
        LinearLayout llytLeft=viewHolder.get(convertView, R.id.llytLeft);
        //第三方平台图标
        ImageView ivTm=viewHolder.get(convertView, R.id.ivTm);

        tvName.setText(data.getName());

        LruImageCache lruImageCache = LruImageCache.instance();
        ivPhoto.setDefaultImageResId(R.mipmap.bg_banner_2);
        ivPhoto.setErrorImageResId(R.mipmap.bg_banner_2);
        // A new loader is made per bind, but all of them share the mQueue and the cache from
        // LruImageCache.instance().
        ImageLoader mImageLoader = new ImageLoader(mQueue, lruImageCache);

        //设置图片
        ivPhoto.setImageUrl(data.getImage(), mImageLoader);
        //销售价
        tvPrice.setText("￥" + data.getPrice());
        //市场价
        tvMarketPrice.setText("市场价  ￥" + data.getMarketPrice());
        //第三方价格
        switch (data.getPriceType()) {
            case 0:
                //京东
                ivTm.setImageResource(R.mipmap.jd);
                tvEPrice.setText("京东价  ￥" + data.getEPrice());
                break;
            case 1:
                //天猫
                ivTm.setImageResource(R.mipmap.tm);
                tvEPrice.setText("天猫价  ￥" + data.getEPrice());
                break;
            case 2:
                //淘宝
                ivTm.setImageResource(R.mipmap.tb);
                tvEPrice.setText("淘宝价  ￥" + data.getEPrice());
                break;
            case 3:
                //官网
                ivTm.setImageResource(R.mipmap.md);
                tvEPrice.setText("官网价  ￥" + data.getEPrice());
                break;
            default:
                break;
        }



        //左边的点击事件
        llytLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, ProductDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tenantId",getTenantId());
                // The key "Id" carries the product id alongside "tenantId" to
                // ProductDetailsActivity.
                bundle.putString("Id",data.getId());

                intent.putExtras(bundle);
                act.startActivity(intent);

            }
        });

        return convertView;
    }
}
