/*
 * Binds notices to rows of title, content and a formatted receive time. The list can be swapped
 * with setmDataList, and every row formats its time through one shared date pattern.
 */
package com.velrolor.goldenfinger.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.model.NoticeMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 消息中心的系统消息和企业公告列表：标题、内容和收到时间
 */
public class MessageFragmentListviewAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<NoticeMessage> mDataList;
    /**
     * Minute precision in the device's default time zone: seconds are dropped, so 10:05:59 shows
     * as 10:05.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public MessageFragmentListviewAdapter(Context context, List<NoticeMessage> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        mDataList = dataList;
    }

    /**
     * 重新读取消息后换上新的列表
     */
    public void setmDataList(List<NoticeMessage> mDataList) {
        // Only swaps the reference; the caller must call notifyDataSetChanged afterwards, or the
        // list keeps showing the old count and rows.
        this.mDataList = mDataList;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated once per recycled slot; later binds reuse the holder taken from the tag.
            convertView = mLayoutInflater.inflate(R.layout.seller_activity_message_fragment_listview_item, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_seller_activity_message_fragment_listview_item_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_seller_activity_message_fragment_listview_item_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_seller_activity_message_fragment_listview_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NoticeMessage noticeMessage = mDataList.get(position);
        holder.tvTitle.setText(noticeMessage.getTitle());
        holder.tvContent.setText(noticeMessage.getContent());
        // The receive time is passed to new Date, so it is taken as milliseconds since the epoch:
        // 60000 means one minute past it.
        holder.tvTime.setText(mDateFormat.format(new Date(noticeMessage.getReceivedTime())));
        return convertView;
    }

    class ViewHolder {
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvTime;
    }
}
