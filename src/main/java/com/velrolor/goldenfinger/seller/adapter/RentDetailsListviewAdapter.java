/*
 * Binds a list of RentDetails records to list rows, one row per record, filling six text fields
 * from that record each time a row is shown. A row is inflated only when the list offers no
 * recycled view to reuse. In that case its six TextViews are looked up once and cached in a
 * ViewHolder stored as the view's tag, so a reused row skips the lookups. The adapter reads the
 * list live on every call and keeps no other state of its own.
 */
package com.velrolor.goldenfinger.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.seller.model.RentDetails;

import java.util.List;

public class RentDetailsListviewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's list is kept by reference, so getCount and getView always reflect its current
     * contents; the caller must call notifyDataSetChanged after changing it.
     */
    private List<RentDetails> mDataList;
    private RequestQueue mQueue;

    public RentDetailsListviewAdapter(Context context, List<RentDetails> data, RequestQueue requestQueue) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mDataList = data;
        this.mQueue = requestQueue;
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
        // The position doubles as the row id, so an id follows the slot, not the record, if the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A null convertView means the list has no recycled row to offer, so a new one is inflated
        // and its views are cached; otherwise the cached holder is taken from the tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.seller_activity_rent_details_listview_item, null);

            mHolder.tvrentDate = (TextView) convertView.findViewById(R.id.tv_seller_activity_rent_details_listview_item_rentDate);
            mHolder.tvrentStat = (TextView) convertView.findViewById(R.id.tv_seller_activity_rent_details_listview_item_rentStat);
            mHolder.tvactual = (TextView) convertView.findViewById(R.id.tv_seller_activity_rent_details_listview_item_actual);
            mHolder.tvsystem = (TextView) convertView.findViewById(R.id.tv_seller_activity_rent_details_listview_item_system);
            mHolder.tvrent = (TextView) convertView.findViewById(R.id.tv_seller_activity_rent_details_listview_item_rent);
            mHolder.tvtips = (TextView) convertView.findViewById(R.id.tv_seller_activity_rent_details_listview_item_tips);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Every field is rewritten on each bind because a recycled row still shows the previous
        // record's text. Each getter must return non-null, since toString is called on all six
        // values.
        mHolder.tvrentDate.setText(mDataList.get(position).getRentDate().toString());
        mHolder.tvrentStat.setText(mDataList.get(position).getRentStat().toString());
        mHolder.tvactual.setText(mDataList.get(position).getActual().toString());
        mHolder.tvsystem.setText(mDataList.get(position).getSystem().toString());
        mHolder.tvrent.setText(mDataList.get(position).getRent().toString());
        mHolder.tvtips.setText(mDataList.get(position).getTips().toString());
        return convertView;
    }

    /**
     * Per-row cache of the six text views, created once at inflation and reused on each bind.
     */
    class ViewHolder {

        public TextView tvrentDate;
        public TextView tvrentStat;
        public TextView tvactual;
        public TextView tvsystem;
        public TextView tvrent;
        public TextView tvtips;
    }
}
