/*
 * Binds invoice content options as radio buttons, each reflecting its item's check flag, and turns
 * a tap into a single selection over the whole list.
 */
package com.velrolor.goldenfinger.buyers.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.android.volley.RequestQueue;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseListAdapter;
import com.velrolor.goldenfinger.buyers.core.ViewHolder;
import com.velrolor.goldenfinger.buyers.model.InvoiceInformation;

import java.util.List;

/**
 * 发票内容列表适配器：单选，选中的一项 getIscheck() 为 true
 */
public class InvoiceInformationListviewAdapter extends BaseListAdapter<InvoiceInformation> {
    private RequestQueue mQueue;
    ViewHolder viewHolder = new ViewHolder();

    public InvoiceInformationListviewAdapter(Activity context, List<InvoiceInformation> list, RequestQueue mQueue) {
        super(context, list);
        this.mQueue = mQueue;
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their inflated layout; ViewHolder caches the radio button in the
        // row's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.buyers_activity_invoice_information_listview_item, null);
        }
        InvoiceInformation data = list.get(position);
        RadioButton rbContent = viewHolder.get(convertView, R.id.rb_buyers_activity_invoice_information_listview_item_content);
        rbContent.setText(data.getInvoiceContent());
        rbContent.setChecked(data.getIscheck());
        // A new listener is set on every bind so it captures this row's position, not the position
        // the recycled view had before.
        rbContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //只能选中一项
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setIscheck(false);
                }
                list.get(position).setIscheck(true);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
