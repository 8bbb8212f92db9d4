/*
 * Shows each shopping-cart entry as a list row with name, specification, item image, a count field
 * and price lines that are multiplied by the count, and keeps cart-wide totals in two outside
 * TextViews. bindView fills a row only when the entity's token matches the "token" string in
 * MainActivity.mainSharedPreferences, and it reads the stored count back through GoodsHelper.
 * Minus, plus and close clicks write the change to GoodsHelper first and then call total(), which
 * sums every entry and refreshes the list. The binding flag stops total() from refreshing the list
 * while a row is still being bound.
 */
package com.velrolor.goldenfinger.buyers.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseListAdapter;
import com.velrolor.goldenfinger.buyers.core.ViewHolder;
import com.velrolor.goldenfinger.buyers.model.GoodsEntity;
import com.velrolor.goldenfinger.buyers.sqlite.GoodsHelper;
import com.velrolor.goldenfinger.util.LruImageCache;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.List;

public class ShopCartAdapter extends BaseListAdapter<GoodsEntity> {
	private TextView tvTotalAmount, tvProvince;
	private Activity act;
	/**
	 * These three running sums are reset and rebuilt from the whole list by every total() call, so
	 * values set from outside last only until the next call.
	 */
	private int goodsTotalNum;
	private double TotalAmount;
	private double Province;
	private RequestQueue mQueue;
	/**
	 * Reassigned on every bindView, so these hold the price views of the row bound most recently.
	 */
	private TextView tvGoodsPrice;
	private TextView tvMarketPrice;
	private RelativeLayout rtltShopCart;
	private LinearLayout llytShopcartNull;
	/**
	 * Set to true only around the total() call in bindView.
	 */
	private boolean binding;
	ViewHolder viewHolder = new ViewHolder();

	public ShopCartAdapter(Activity context, List<GoodsEntity> list,
			TextView tvTotalAmount, TextView tvProvince) {
		super(context, list);
		this.act = context;
		this.tvTotalAmount = tvTotalAmount;
		this.tvProvince = tvProvince;
	}

	public RelativeLayout getRtltShopCart() {
		return rtltShopCart;
	}

	public void setRtltShopCart(RelativeLayout rtltShopCart) {
		this.rtltShopCart = rtltShopCart;
	}

	public LinearLayout getLlytShopcartNull() {
		return llytShopcartNull;
	}

	public void setLlytShopcartNull(LinearLayout llytShopcartNull) {
		this.llytShopcartNull = llytShopcartNull;
	}

	public TextView getTvTotalAmount() {
		return tvTotalAmount;
	}

	public void setTvTotalAmount(TextView tvTotalAmount) {
		this.tvTotalAmount = tvTotalAmount;
	}

	public TextView getTvProvince() {
		return tvProvince;
	}

	public void setTvProvince(TextView tvProvince) {
		this.tvProvince = tvProvince;
	}

	public int getGoodsTotalNum() {
		return goodsTotalNum;
	}

	public void setGoodsTotalNum(int goodsTotalNum) {
		this.goodsTotalNum = goodsTotalNum;
	}

	public double getProvince() {
		return Province;
	}

	public void setProvince(double province) {
		Province = province;
	}

	public double getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		TotalAmount = totalAmount;
	}

	public RequestQueue getmQueue() {
		return mQueue;
	}

	public void setmQueue(RequestQueue mQueue) {
		this.mQueue = mQueue;
	}

	@Override
	public View bindView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.buyers_item_shopcart, null);
		}

		// The same token string is used to filter rows here and to key every GoodsHelper read,
		// update and delete below.
		final SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
		final GoodsEntity data = list.get(position);
		final NetworkImageView ivGoodsImage = viewHolder.get(convertView,
				R.id.ivGoodsImage);
		TextView tvGoodsName = viewHolder.get(convertView, R.id.tvGoodsName);
		TextView tvSpecifications = viewHolder.get(convertView,
				R.id.tvSpecifications);
		tvGoodsPrice = viewHolder.get(convertView, R.id.tvGoodsPrice);
		tvMarketPrice = viewHolder.get(convertView, R.id.tvMarketPrice);
		LinearLayout llytDelete = viewHolder.get(convertView, R.id.llytDelete);
		final EditText edtNum = viewHolder.get(convertView, R.id.edtNum);
		LinearLayout llytPlus = viewHolder.get(convertView, R.id.llytPlus);
		ImageView ivClose = viewHolder.get(convertView, R.id.ivClose);
		// Rows whose entity is null, or whose token differs, keep whatever a recycled view last
		// showed, yet they still get the click listeners below.
		if (data != null && data.getToken().equals(sharedPreferences.getString("token", ""))) {
			tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			edtNum.setEnabled(false);  //不可编辑
			
			
			LruImageCache lruImageCache = LruImageCache.instance();
			ivGoodsImage.setDefaultImageResId(R.mipmap.bg_banner_2);
			ivGoodsImage.setErrorImageResId(R.mipmap.bg_banner_2);
		    ImageLoader mImageLoader = new ImageLoader(mQueue, lruImageCache);
		    ivGoodsImage.setImageUrl(data.getGoodsImage(), mImageLoader);
		    
		    tvGoodsName.setText(data.getGoodsName());
		    tvSpecifications.setText(data.getSpecifications());
		    // Line total is the count times the unit price as doubles, e.g. "3" and "9.5" show
		    // 28.5; a non-numeric string throws NumberFormatException.
		    tvGoodsPrice.setText((Integer.parseInt(data.getGoodsNum())*(Double.parseDouble(data.getGoodsPrice())))+"");
		    tvMarketPrice.setText((Integer.parseInt(data.getGoodsNum())*(Double.parseDouble(data.getMarketPrice())))+"");
		    edtNum.setText(data.getGoodsNum());
            
		    
		    GoodsHelper goodsHelper = new GoodsHelper(act);
		    // The stored count for this goods id and token replaces the entity's count, so the
		    // price texts just set are overwritten with the stored value.
		    int num = Integer.parseInt(goodsHelper.selectNumByToken(data.getGoodsId(), sharedPreferences.getString("token", "")));
		    tvGoodsPrice.setText((num*(Double.parseDouble(data.getGoodsPrice())))+"");
		    tvMarketPrice.setText((num*(Double.parseDouble(data.getMarketPrice())))+"");
		    
		    // While a row is bound, total() only shows the totals and does not bind the rows again.
		    binding = true;
		    // total() also writes num back into the entity, so the cart totals follow the stored
		    // count.
		    total(num,data);
		    binding = false;
		}
		

		//删除商品数量自减
		llytDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!TipUtil.isEmpty(edtNum.getText().toString())) {
					int num = Integer.parseInt(edtNum.getText().toString());
					// Decreasing stops at 1; an entry is taken out only through the close icon.
					if(num>1){
						num--;
						edtNum.setText(num + "");
						GoodsHelper goodsHelper = new GoodsHelper(act);
						goodsHelper.updateByToken(num+"", data.getGoodsId(), sharedPreferences.getString("token", ""));		
						total(num,data);
					}
				}

			}
		});
		
		
		//添加 商品数量加加
		llytPlus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (!TipUtil.isEmpty(edtNum.getText().toString())) {
					// No upper bound is checked before the new count is stored.
					int num = Integer.parseInt(edtNum.getText().toString())+1;
					
					edtNum.setText(num + "");
					GoodsHelper goodsHelper = new GoodsHelper(act);
					goodsHelper.updateByToken(num+"", data.getGoodsId(), sharedPreferences.getString("token", ""));	
					total(num,data);
				}
				
				
			}
		});
		
		
		//关闭删除商品
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				GoodsHelper goodsHelper = new GoodsHelper(act);
				goodsHelper.deleteByToken(data.getGoodsId(), sharedPreferences.getString("token", ""));
				
				Log.e("list", list.size()+"");
				
				// Removes by the position captured when this row was bound; notifyDataSetChanged
				// then binds every row again.
				list.remove(position);
				notifyDataSetChanged();
				
				// Both layouts must first be given through setLlytShopcartNull and
				// setRtltShopCart, because the getters return the fields as they were set.
				if(list.size() == 0){
					getLlytShopcartNull().setVisibility(View.VISIBLE);
					getRtltShopCart().setVisibility(View.GONE);
				}else{
					getRtltShopCart().setVisibility(View.VISIBLE);
					getLlytShopcartNull().setVisibility(View.GONE);
				}
			}
		});
		
		
		
		//对编辑框进行监听
		edtNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TipUtil.isEmpty(edtNum.getText().toString())) {
					int num = Integer.parseInt(edtNum.getText().toString());
					edtNum.setText(num + "");
					GoodsHelper goodsHelper = new GoodsHelper(act);
					goodsHelper.updateByToken(num+"", data.getGoodsId(), sharedPreferences.getString("token", ""));	
					total(num,data);
				}
			}
		});
		

		return convertView;
	}

	
	//计算点击后的总价和总金额
	private void total(int num,GoodsEntity data) {
		
		// The changed entry gets its new count before the loop, so the sums include it.
		data.setGoodsNum(num+"");
		setTotalAmount(0);
		setProvince(0);
		setGoodsTotalNum(0);

		// Example: item A price 10.0, market 15.0, count 2 and item B price 5.0, market 8.0, count
		// 1 give TotalAmount 25.0, Province 38.0 and goodsTotalNum 3.
		for (int i = 0; i < list.size(); i++) {
			double goodsPrice = Double.parseDouble(list.get(i).getGoodsPrice());
			double goodsTotalNum = Double.parseDouble(list.get(i).getGoodsNum());
			double marketPrice = Double.parseDouble(list.get(i).getMarketPrice());
			setTotalAmount(getTotalAmount() + goodsPrice * goodsTotalNum);
			setProvince(getProvince() + marketPrice * goodsTotalNum);
			setGoodsTotalNum(getGoodsTotalNum()+(int)goodsTotalNum);
		}
	
		tvTotalAmount.setText(getTotalAmount() + "");
		// Shows market sum minus price sum, 13.0 in the example above.
		tvProvince.setText((getProvince() - getTotalAmount()) + "");
		
		// Outside a bind the list is refreshed, so every row rebinds and recomputes its price
		// texts from the stored counts.
		if (!binding) notifyDataSetChanged();//刷新列表
	}
}
