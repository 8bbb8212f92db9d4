/*
 * Shows the products of an order as rows where the user chooses how many of each to return, using
 * a checkbox, a minus control and a plus control. It also keeps two TextViews owned by the caller
 * up to date with the total return count and total return money. Each control writes its change
 * into the row's PersonOrderDetails (the return quantity string and the checked flag). It then
 * recomputes both totals over the whole list and calls notifyDataSetChanged, so every row is
 * redrawn from the model. The list items are therefore the single source of state, and the row
 * widgets only mirror them.
 */
package com.velrolor.goldenfinger.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.seller.model.PersonOrderDetails;
import com.velrolor.goldenfinger.util.LruImageCache;

import java.util.List;

public class ReturnOrderDetailsListviewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Shared with the caller; the click handlers change these items in place rather than copying
     * them.
     */
    private List<PersonOrderDetails> mDataList;
    private RequestQueue mQueue;
    // 退货数量
    private TextView returnQuantity;
    /**
     * Both views belong to the enclosing screen; the adapter overwrites their text after every
     * minus, plus or checkbox click.
     */
    private TextView returnMoney;


    public ReturnOrderDetailsListviewAdapter(Context context, List<PersonOrderDetails> mDataList, RequestQueue mQueue, TextView returnQuantity,TextView returnMoney) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mDataList = mDataList;
        this.mQueue = mQueue;

        this.returnQuantity = returnQuantity;
        this.returnMoney = returnMoney;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        // Inflate and look up views only for a fresh row; a recycled row gets its holder back from
        // the tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.return_order_details_listview_item, null);

            mHolder.tvFullName = (TextView) convertView.findViewById(R.id.tv_return_order_details_listview_item_fullname);
            mHolder.tvPackagUnitName = (TextView) convertView.findViewById(R.id.tv_return_order_details_listview_item_packagunitName);//单位
            mHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_seller_activity_order_details_price); //单价

            mHolder.niThumbnail = (NetworkImageView) convertView.findViewById(R.id.ni_return_order_details_listview_item_thumbnail);

            mHolder.checkboxLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_return_order_details_listview_item_checkbox);
            mHolder.llDel = (LinearLayout) convertView.findViewById(R.id.ll_return_order_details_listview_item_del);
            mHolder.llPlus = (LinearLayout) convertView.findViewById(R.id.ll_return_order_details_listview_item_plus);
            mHolder.checkbox = (CheckBox) convertView.findViewById(R.id.cb_return_order_details_listview_item_checkbox);

            mHolder.etNum = (EditText) convertView.findViewById(R.id.et_return_order_details_listview_item_num);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set visibility because a recycled row may still carry the other state from
        // its previous item.
        if (mDataList.get(position).getOrderDetailsChockBoxOrNotChockBox()) {
            mHolder.checkboxLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mHolder.checkboxLinearLayout.setVisibility(View.GONE);
        }

        mHolder.tvFullName.setText(mDataList.get(position).getFullName().toString());
        mHolder.tvPackagUnitName.setText(mDataList.get(position).getPackagUnitName().toString());
        // The price is shown as the final price string with a yen sign in front.
        mHolder.tvPrice.setText("￥" + mDataList.get(position).getFinalPrice().toString());

        mHolder.niThumbnail.setDefaultImageResId(R.mipmap.head_pic3);
        mHolder.niThumbnail.setErrorImageResId(R.mipmap.head_pic3);
        mHolder.niThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        String imgUrl = mDataList.get(position).getThumbnail();
        LruImageCache lruImageCache = LruImageCache.instance();
        // A new ImageLoader is built on each bind, but it always wraps the cache returned by
        // LruImageCache.instance(), so loaded images are shared across rows.
        ImageLoader mImageLoader = new ImageLoader(mQueue, lruImageCache);
        mHolder.niThumbnail.setImageUrl(imgUrl, mImageLoader);

        // The quantity field and the checkbox are both set from the model, so a recycled row
        // cannot keep the previous item's values.
        mHolder.etNum.setText(mDataList.get(position).getReturnQuantity());
        if(mDataList.get(position).getReChockBoxOrNotChockBox()) {
            mHolder.checkbox.setChecked(true);
        } else {
            mHolder.checkbox.setChecked(false);
        }

        // 减号的点击
        mHolder.llDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String tempStrRQ = mDataList.get(position).getReturnQuantity();
                String tempStrQ = mDataList.get(position).getQuantity();
                // Both quantities must be integer strings; parseInt throws before anything in the
                // model is changed.
                int tempRQ = Integer.parseInt(tempStrRQ);
                int tempQ = Integer.parseInt(tempStrQ);

                int tempSRQ = tempRQ;
                --tempSRQ;
                // Floors the value at zero: for example, 1 becomes 0 and clears the checkbox, and
                // 0 becomes -1, which is clamped back to 0.
                if(tempSRQ < 1) {
                    tempSRQ = 0;
                }
                // 退货数量为0, 取消checkbox
                if(tempSRQ == 0) {
                    mDataList.get(position).setReChockBoxOrNotChockBox(false);
                }
                mDataList.get(position).setReturnQuantity("" + tempSRQ);

                // Each item adds its return quantity to the count and quantity times final price
                // to the money. For example, items (2 at 3.5) and (1 at 10) give 3 and 17.0. If an
                // item's price fails to parse, its quantity has already been counted but it adds
                // no money.
                int returnQuantityRecount = 0;
                float allReturnMoney = 0;
                for (int i = 0; i < mDataList.size(); i++) {
                    try {
                        returnQuantityRecount += Integer.parseInt(mDataList.get(i).getReturnQuantity());
                        float tempPrice = Float.parseFloat(mDataList.get(i).getFinalPrice()); // 产品单价
                        allReturnMoney += tempPrice * Integer.parseInt(mDataList.get(i).getReturnQuantity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                returnQuantity.setText("" + returnQuantityRecount);
                // Float concatenation writes values such as 17.0.
                returnMoney.setText("" + allReturnMoney);

                // Rebinding redraws the changed quantity field and checkbox from the model.
                notifyDataSetChanged();
            }
        });
        // 加号的点击
        mHolder.llPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 操作数量, chbox选定
                mDataList.get(position).setReChockBoxOrNotChockBox(true);

                String tempStrRQ = mDataList.get(position).getReturnQuantity();
                String tempStrQ = mDataList.get(position).getQuantity();
                int tempRQ = Integer.parseInt(tempStrRQ);
                int tempQ = Integer.parseInt(tempStrQ);

                int tempSRQ = tempRQ;
                ++tempSRQ;
                // Caps the value at the ordered quantity: with 3 ordered, a return of 3 becomes 4
                // and is clamped back to 3.
                if(tempSRQ > tempQ) {
                    tempSRQ = tempQ;
                }

                mDataList.get(position).setReturnQuantity("" + tempSRQ);

                int returnQuantityRecount = 0;
                float allReturnMoney = 0;
                for (int i = 0; i < mDataList.size(); i++) {
                    try {
                        returnQuantityRecount += Integer.parseInt(mDataList.get(i).getReturnQuantity());
                        float tempPrice = Float.parseFloat(mDataList.get(i).getFinalPrice()); // 产品单价
                        allReturnMoney += tempPrice * Integer.parseInt(mDataList.get(i).getReturnQuantity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                returnQuantity.setText("" + returnQuantityRecount);
                returnMoney.setText("" + allReturnMoney);

                notifyDataSetChanged();
            }
        });
        // checkbox的点击
        mHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int returnQuantityRecount = 0;
                float allReturnMoney = 0;
                // Toggles between returning nothing and returning the whole ordered quantity; for
                // example, checking an item with quantity 5 sets its return quantity to 5.
                if (mDataList.get(position).getReChockBoxOrNotChockBox()) {
                    mDataList.get(position).setReChockBoxOrNotChockBox(false);
                    mDataList.get(position).setReturnQuantity("" + 0);
                } else {
                    mDataList.get(position).setReChockBoxOrNotChockBox(true);
                    mDataList.get(position).setReturnQuantity(mDataList.get(position).getQuantity());
                }
                // Computes the same totals as the minus and plus handlers, but without a try
                // block, so a parse error here propagates out of onClick instead of being skipped.
                for (int i = 0; i < mDataList.size(); i++) {
                    returnQuantityRecount += Integer.parseInt(mDataList.get(i).getReturnQuantity());

                    float tempPrice = Float.parseFloat(mDataList.get(i).getFinalPrice()); // 产品单价
                    allReturnMoney += tempPrice * Integer.parseInt(mDataList.get(i).getReturnQuantity());
                }
                returnQuantity.setText("" + returnQuantityRecount);

                returnMoney.setText("" + allReturnMoney);

                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Views cached per row at inflation and reused on each bind.
     */
    class ViewHolder {

        public CheckBox checkbox;
        // 产品名
        public TextView tvFullName;
        // 单位
        public TextView tvPackagUnitName;
        // 单价
        public TextView tvPrice;
        // 几件
        public TextView tvQuantity;
        public NetworkImageView niThumbnail;
        public LinearLayout checkboxLinearLayout;

        // 减少退货数量
        public LinearLayout llDel;
        // 增加退货数量
        public LinearLayout llPlus;
        // 退货数量
        public EditText etNum;
        public ImageView ivDeletebtn;
    }
}
