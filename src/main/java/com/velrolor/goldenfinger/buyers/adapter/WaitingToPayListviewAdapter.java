/*
 * Binds each PersonOrder to a list row that shows its creation date, the paid amount after a "￥"
 * sign, the payment method name, the status name and a thumbnail. The thumbnail is loaded through
 * Volley with the RequestQueue given to the constructor and the shared LruImageCache. The row's
 * button opens OredrePayActivity and passes the order number and paid amount as extras.
 */
package com.velrolor.goldenfinger.buyers.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.Activity.OredrePayActivity;
import com.velrolor.goldenfinger.buyers.core.BaseListAdapter;
import com.velrolor.goldenfinger.buyers.core.ViewHolder;
import com.velrolor.goldenfinger.seller.model.PersonOrder;
import com.velrolor.goldenfinger.util.LruImageCache;

import java.util.List;

/**
 *描述:这是查询个人订单列表 适配器
 */
public class WaitingToPayListviewAdapter extends BaseListAdapter<PersonOrder> {
	private Activity act;
	private RequestQueue mQueue;
	/**
	 * One holder instance serves every row of this adapter.
	 */
	ViewHolder viewHolder = new ViewHolder();

	public WaitingToPayListviewAdapter(Activity context, List<PersonOrder> list, RequestQueue mQueue) {
		super(context, list);
		this.act=context;
		this.mQueue=mQueue;
	}
	
	
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.buyers_activity_waiting_to_pay_fragment_listview_item, null);
		}
		final PersonOrder data = list.get(position);
		TextView tv_time = viewHolder.get(convertView, R.id.tv_buyers_activity_waiting_to_pay_fragment_listview_item_time);
		TextView tv_amountPaid=viewHolder.get(convertView,R.id.tv_buyers_activity_waiting_to_pay_fragment_listview_amount_paid);
		TextView tv_name = viewHolder.get(convertView, R.id.tv_buyers_activity_waiting_to_pay_fragment_listview_payment_method_name);
		TextView tv_state = viewHolder.get(convertView, R.id.tv_buyers_activity_waiting_to_pay_fragment_listview_item_state);
		NetworkImageView jiaGongImage = viewHolder.get(convertView, R.id.ni_buyers_activity_waiting_to_pay_fragment_listview_thumbnail);
		Button btn = viewHolder.get(convertView, R.id.btn_buyers_activity_waiting_to_pay_fragment_listview_item_btn3);

		// Each field goes through toString(), so a null date, amount, method or status name throws
		// NullPointerException while binding.
		tv_time.setText(data.getCreateDate().toString());
		tv_amountPaid.setText("￥"+data.getAmountPaid().toString());



		tv_name.setText(data.getPaymentMethodName().toString());
		tv_state.setText(data.getOrderStatusName().toString());
		// The same head picture is shown while the image loads and if the load fails.
		jiaGongImage.setDefaultImageResId(R.mipmap.head_pic3);
		jiaGongImage.setErrorImageResId(R.mipmap.head_pic3);
		jiaGongImage.setScaleType(ImageView.ScaleType.FIT_XY);
		
		String imgUrl=data.getThumbnail();
		/**-------------------------图片加载------------------------*/
	    LruImageCache lruImageCache = LruImageCache.instance();
	    // A new ImageLoader is made on each bind, but it wraps the single cache instance, so
	    // images fetched for earlier rows can be served from that cache.
	    ImageLoader mImageLoader = new ImageLoader(mQueue, lruImageCache);
	    jiaGongImage.setImageUrl(imgUrl, mImageLoader);
		/**-------------------------图片加载------------------------*/

	    btn.setText("立即支付");
	    // A fresh listener is set on each bind, so a recycled button always points at the order of
	    // the row it now shows.
	    btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提交订单和支付
				Intent intent=new Intent(act, OredrePayActivity.class);
				intent.putExtra("orderNo",data.getOrderNo());
				// The extra keeps whatever type getAmountPaid returns, so the receiving activity
				// must read it with the matching getter.
				intent.putExtra("amountPaid",data.getAmountPaid());
				act.startActivity(intent);
			}
		});
	return convertView;
	}
}
