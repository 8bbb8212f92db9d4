/*
 * Displays a fixed-title product-detail screen whose only behaviour is a header back area that
 * closes the activity.
 */
package com.velrolor.goldenfinger.seller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;

/**
 * @ClassName: CommodityDetailsActivity
 * @Description:商品详情
 */
public class CommodityDetailsActivity extends BaseActivity {
    private TextView mPageTitle;
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.seller_activity_commodity_details);


        mPageTitle=(TextView)this.findViewById(R.id.img_title);
        btnsys=(ImageButton)this.findViewById(R.id.btn_sys);
        leftLinLayout=(LinearLayout)this.findViewById(R.id.leftLinLayout);



        // The title text and the arrow icon are set in code, not by the layout.
        mPageTitle.setText("商品详情");
        btnsys.setImageResource(R.mipmap.arrow);
        // Tapping the left header area finishes the activity and returns to the previous screen.
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommodityDetailsActivity.this.finish();
            }
        });


    }

}
