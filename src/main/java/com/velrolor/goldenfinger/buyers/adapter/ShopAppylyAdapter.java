package com.velrolor.goldenfinger.buyers.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseListAdapter;
import com.velrolor.goldenfinger.buyers.core.ViewHolder;
import com.velrolor.goldenfinger.buyers.model.CheckBeShopkeeperEntity;

import java.util.List;

/**
 * Lists recommenders one per row, putting each RecommandManEntity's name into tvRecomamndName.
 * bindView inflates buyers_item_shop_market when no recycled view is given, then looks up the text
 * view through the shared ViewHolder helper.
 */
public class ShopAppylyAdapter extends BaseListAdapter<CheckBeShopkeeperEntity.ResultValueEntity.RecommandManEntity> {
    ViewHolder viewHolder = new ViewHolder();
    private Activity act;
    public ShopAppylyAdapter(Activity context, List<CheckBeShopkeeperEntity.ResultValueEntity.RecommandManEntity> list) {
        super(context, list);
        this.act=context;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.buyers_item_shop_market, null);
        }

        // Read by position from the inherited list; the text is set on every bind, so a recycled
        // row shows its current entry.
        final CheckBeShopkeeperEntity.ResultValueEntity.RecommandManEntity data = list.get(position);
        //      姓名
        TextView tvRecomamndName = viewHolder.get(convertView, R.id.tvRecomamndName);
        tvRecomamndName.setText(data.getRecomamndName());


        return convertView;
    }

}
