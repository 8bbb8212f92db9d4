/*
 * Fills each row of a personal-centre order list from a PersonOrder: creation date, amount paid,
 * payment method, status name and a thumbnail. bindView inflates the waiting-to-pay item layout
 * when no recycled view is given. It finds widgets through the shared ViewHolder helper, and the
 * thumbnail loads through Volley with the queue passed to the constructor. The row's button panel
 * is hidden on every bind.
 */
package com.velrolor.goldenfinger.buyers.adapter;

import android.app.Activity;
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
import com.velrolor.goldenfinger.seller.model.PersonOrder;
import com.velrolor.goldenfinger.util.LruImageCache;

import java.util.List;

/**
 * 个人中心--待接受订单fragment--的listviewAdapter
 */
public class ReceivedOrderListviewAdapter extends BaseListAdapter<PersonOrder> {
    /**
     * Shared helper; each get call is given the row view and the widget id.
     */
    ViewHolder viewHolder = new ViewHolder();
    private Activity act;

    public ReceivedOrderListviewAdapter(Activity context, List<PersonOrder> list, RequestQueue mQueue) {
        super(context, list);
        this.act = context;
        // Stores the queue used for every thumbnail's ImageLoader; the field is declared just
        // below.
        this.mQueue = mQueue;

    }

    private RequestQueue mQueue;

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.buyers_activity_waiting_to_pay_fragment_listview_item, null);
        }

        final PersonOrder personOrderOrder = list.get(position);

        //时间
        TextView tvTime = viewHolder.get(convertView, R.id.tv_buyers_activity_waiting_to_pay_fragment_listview_item_time);
        //成交额
        TextView tvAmountPaid = viewHolder.get(convertView, R.id.tv_buyers_activity_waiting_to_pay_fragment_listview_amount_paid);
        //付款方式
        TextView tvPaymentMethodName = viewHolder.get(convertView, R.id.tv_buyers_activity_waiting_to_pay_fragment_listview_payment_method_name);
        //状态
        TextView tvOrderStatusName = viewHolder.get(convertView, R.id.tv_buyers_activity_waiting_to_pay_fragment_listview_item_state);
        //缩略图
        NetworkImageView niThumbnail = viewHolder.get(convertView, R.id.ni_buyers_activity_waiting_to_pay_fragment_listview_thumbnail);

        // 按钮的LinearLayout
        LinearLayout btnsLayout = viewHolder.get(convertView, R.id.ll_buyers_activity_waiting_to_pay_fragment_listview_item_btns_layout);

        // Each of these four getters must return non-null, since toString is called on the result.
        tvTime.setText(personOrderOrder.getCreateDate().toString());
        // An amount of 12.5 shows as "￥12.5".
        tvAmountPaid.setText("￥" + personOrderOrder.getAmountPaid().toString());
        tvPaymentMethodName.setText(personOrderOrder.getPaymentMethodName().toString());
        tvOrderStatusName.setText(personOrderOrder.getOrderStatusName().toString());
        //图片
        niThumbnail.setDefaultImageResId(R.mipmap.head_pic3);
        niThumbnail.setErrorImageResId(R.mipmap.head_pic3);
        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
        niThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        String imgUrl = personOrderOrder.getThumbnail();
        LruImageCache lruImageCache = LruImageCache.instance();
        ImageLoader mImageLoader = new ImageLoader(mQueue, lruImageCache);
        niThumbnail.setImageUrl(imgUrl, mImageLoader);

        // Hidden on every bind, so no row in this list ever shows the buttons.
        btnsLayout.setVisibility(View.GONE);

        return convertView;
    }
}
