/*
 * Fills ListView rows for a list of Volume records with content, remaining count, a Volley-loaded
 * logo, and an agree and a refuse button. getView inflates the listview2 row only when no recycled
 * view is offered and caches its views in a ViewHolder tag. On each call it rebinds the text and
 * image, then puts one new click listener on both buttons. That listener tells the buttons apart
 * by identity and shows a long toast, through TipUtil, made of the item's content and a fixed
 * label. The list is read directly, so a tap reads whatever it holds at that row's index.
 */
package com.velrolor.goldenfinger.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.seller.model.Volume;
import com.velrolor.goldenfinger.util.LruImageCache;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.List;

public class InviteFriendsToBuyListviewAdapter2 extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<Volume> mDataList;
    private Context context;
    private RequestQueue mQueue;

    public InviteFriendsToBuyListviewAdapter2(Context context, List<Volume> dataList, RequestQueue queue) {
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

    /**
     * The position is final because the click listener built at the end of this method reads it
     * when a button is tapped.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated and their views looked up only when convertView is null, including
        // both buttons; a recycled row returns its holder through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.seller_activity_invite_friends_to_buy_listview2_item, null);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_seller_activity_invite_friends_to_buy_listview_item_content);
            holder.tvRemaining = (TextView) convertView.findViewById(R.id.tv_seller_activity_invite_friends_to_buy_listview_item_remaining);

            holder.niLogo = (NetworkImageView) convertView.findViewById(R.id.ni_seller_activity_invite_friends_to_buy_listview_item_logo);

            holder.btnRefuse = (Button) convertView.findViewById(R.id.btn_seller_activity_invite_friends_to_buy_listview2_item_refuse);
            holder.btnAgree = (Button) convertView.findViewById(R.id.btn_seller_activity_invite_friends_to_buy_listview2_item_agree);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Content must be non-null since toString is called on it; remaining goes through
        // String.valueOf, so a remaining value of 2 shows as "2".
        holder.tvContent.setText(this.mDataList.get(position).getContent().toString());
        holder.tvRemaining.setText(String.valueOf(this.mDataList.get(position).getRemaining()));

        // Default and error images are set on every bind, and the same head_pic3 resource covers
        // loading and a failed load.
        holder.niLogo.setDefaultImageResId(R.mipmap.head_pic3);
        holder.niLogo.setErrorImageResId(R.mipmap.head_pic3);
        holder.niLogo.setScaleType(ImageView.ScaleType.FIT_XY);
        String imgUrl = this.mDataList.get(position).getLogo();
        // A new ImageLoader is built per bind but shares the LruImageCache instance, so a logo
        // already held in that cache can be reused without a new request.
        ImageLoader.ImageCache lruImageCache = LruImageCache.instance();
        ImageLoader mImageLoader = new ImageLoader(this.mQueue, lruImageCache);
        holder.niLogo.setImageUrl(imgUrl, mImageLoader);

        // The holder is copied into a final local so the anonymous listener can compare the
        // clicked view against this row's two buttons.
        final ViewHolder finalHolder = holder;
        // A fresh listener is created on every bind and replaces the previous one on both buttons,
        // so when a row is recycled to show position 7, its buttons report item 7, not the item it
        // showed before.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The item's content is fetched again at click time, so the toast reflects
                // whatever the list holds at this index when tapped and needs that content to be
                // non-null; a click on neither button shows nothing.
                if (v == finalHolder.btnAgree) {
                    TipUtil.showToast(mDataList.get(position).getContent().toString() + "同意", context, Toast.LENGTH_LONG);
                }
                else if (v == finalHolder.btnRefuse) {
                    TipUtil.showToast(mDataList.get(position).getContent().toString() + "拒绝", context, Toast.LENGTH_LONG);
                }
            }
        };
        holder.btnAgree.setOnClickListener(onClickListener);
        holder.btnRefuse.setOnClickListener(onClickListener);
        return convertView;
    }

    class ViewHolder {

        public TextView tvContent;
        public TextView tvRemaining;
        public NetworkImageView niLogo;
        public ImageView ivLogo;
        public ImageView ivDeletebtn;
        public Button btnAgree;
        public Button btnRefuse;
    }
}
