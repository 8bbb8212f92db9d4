/*
 * Shows shipment tracking entries as a vertical timeline in which each row holds an event's text
 * and time. Rows are recycled with a holder stored in the view's tag. The two connector views are
 * hidden at the ends of the list, so the line is cut off at both ends.
 */
package com.velrolor.goldenfinger.buyers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.model.LogisticsDetails;

import java.util.List;

/**
 * 物流信息ListviewAdapter
 */

public class LogisticsDetailsListviewAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<LogisticsDetails> mDataList;
    private Context context;
    private RequestQueue mQueue;

    public LogisticsDetailsListviewAdapter(Context context, List<LogisticsDetails> mDataList, RequestQueue mQueue) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(this.context);
        this.mDataList = mDataList;
        this.mQueue = mQueue;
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
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once for each inflated row and cached in the tag, so later binds
        // skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate (R.layout.logistics_details_listview_item, null);
            holder.tvContent = (TextView) convertView.findViewById (R.id.tv_logistics_details_listview_item_content);
            holder.tvTime = (TextView) convertView.findViewById (R.id.tv_logistics_details_listview_item_time);
            holder.line1 = convertView.findViewById (R.id.v_logistics_details_listview_item_line1);
            holder.line2 = convertView.findViewById (R.id.v_logistics_details_listview_item_line2);
            convertView.setTag (holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both values go through toString, so each entry needs non-null content and time.
        holder.tvContent.setText (mDataList.get (position).getLogisticsDetailsContent().toString());
        holder.tvTime.setText (mDataList.get (position).getLogisticsDetailsTime().toString());
        // With three entries, row 0 hides line1, row 2 hides line2, and row 1 shows both. A single
        // entry matches only the first branch, so its line2 stays visible. INVISIBLE keeps the
        // view's space, so the row layout stays aligned.
        if (position == 0) {
            holder.line1.setVisibility(View.INVISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
        } else if(position == mDataList.size() - 1) {
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.INVISIBLE);
        }
        else {
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    /**
     * Inner holder for the four views of one row, separate from the shared ViewHolder helper used
     * by the other adapters.
     */
    class ViewHolder {

        public TextView tvContent;
        public TextView tvTime;
        public View line1;
        public View line2;

    }
}
