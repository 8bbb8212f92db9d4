/*
 * Shows settlement tickets as radio buttons and lets one be chosen. The choice lives in each
 * entity's isCheck flag, and the chosen ticketId and shopKeeperId are kept as strings for callers
 * to read through the getters. The first bindView marks item 0 and records its ids. A click clears
 * every flag, sets the clicked one, records its ids and calls notifyDataSetChanged so all rows
 * redraw from the flags.
 */
package com.velrolor.goldenfinger.buyers.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseListAdapter;
import com.velrolor.goldenfinger.buyers.core.ViewHolder;
import com.velrolor.goldenfinger.buyers.model.GetTicketSettleEntity;

import java.util.List;

public class SdettlementAdapter extends BaseListAdapter<GetTicketSettleEntity.ResultValueEntity> {


    ViewHolder viewHolder = new ViewHolder();
/**
 * Overwritten on every bind with that row's entity; it is not kept per row.
 */
private GetTicketSettleEntity.ResultValueEntity data;
    private Activity act;

    public SdettlementAdapter(Activity context, List<GetTicketSettleEntity.ResultValueEntity> list) {
        super(context, list);
        act=context;
    }

    /**
     * Reassigned on each bind, so it holds the button of the row bound most recently; the setter
     * can also replace it.
     */
    private RadioButton rdbShopKeeper1;

    public RadioButton getRdbShopKeeper1() {
        return rdbShopKeeper1;
    }

    public void setRdbShopKeeper1(RadioButton rdbShopKeeper1) {
        this.rdbShopKeeper1 = rdbShopKeeper1;
    }

    private String ticketId;

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    private String shopKeeperId;

    public String getShopKeeperId() {
        return shopKeeperId;
    }

    public void setShopKeeperId(String shopKeeperId) {
        this.shopKeeperId = shopKeeperId;
    }
    /**
     * Makes the default selection happen once per adapter; the list must not be empty on the first
     * bind, since item 0 is read.
     */
    private boolean isFirst = true;
    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.buyers_item_settlement, null);
        }
        if(isFirst){
            list.get(0).setIsCheck(true);
            // Concatenating "" turns the id into a string, for example 42 gives "42" and a null id
            // gives "null".
            setTicketId(list.get(0).getTicketId() + "");
            setShopKeeperId(list.get(0).getShopKeeperId() + "");
            isFirst = false;
        }
         data = list.get(position);

        rdbShopKeeper1 = viewHolder.get(convertView, R.id.rdbShopKeeper1);
        rdbShopKeeper1.setText("VIP"+data.getShopkeeperName() + "的内购券");


        // On each redraw, the checked row records its ids again, so the stored ids follow the
        // flags.
        if(list.get(position).isCheck()){
            setTicketId(data.getTicketId() + "");
            setShopKeeperId(data.getShopKeeperId() + "");
        }
        rdbShopKeeper1.setChecked(list.get(position).isCheck());

        rdbShopKeeper1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecks whichever button the field holds at click time, before the flags are
                // reset.
                ShopKeeperl();
                setTicketId(list.get(position).getTicketId() + "");
                setShopKeeperId(list.get(position).getShopKeeperId() + "");
                // All flags are cleared and then one is set, so at most one ticket is checked
                // after a click.
                for(int i=0;i<list.size();i++){
                    list.get(i).setIsCheck(false);
                }
                list.get(position).setIsCheck(true);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private void ShopKeeperl() {
        rdbShopKeeper1.setChecked(false);
    }

}
