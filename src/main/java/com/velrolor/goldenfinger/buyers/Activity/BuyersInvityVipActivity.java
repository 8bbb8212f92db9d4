/*
 * Shows the brand VIP page: it loads its layout, titles the header "开通品牌VIP" with an arrow icon,
 * and closes when the left header area is tapped.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;

public class BuyersInvityVipActivity extends BaseActivity {
    private TextView mPageTitle;
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyers_invity_vip);

        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);

        mPageTitle.setText("开通品牌VIP");
        btnsys.setImageResource(R.mipmap.arrow);
        // The whole left header area is the click target, not only the arrow button, and finish()
        // returns to the screen that started this one.
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
