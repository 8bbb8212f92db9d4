/*
 * Inflates the shop-apply invitation layout, sets the header title and back-arrow image, and lets
 * a tap anywhere on the header's left area close the activity.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;

public class A1TestActivity extends BaseActivity {
    private TextView mPageTitle;
    private ImageButton btn_sys;
    private LinearLayout leftLinLayout;
    private Button btnShopApply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_shop_apply_invitation);
        // initWidget has to run after setContentView, because findViewById searches only the
        // layout already set; called earlier, each lookup would return null and the setText call
        // would throw.
        initWidget();
        initData();
	}


	private void initWidget() {
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btn_sys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        btnShopApply = (Button) findViewById(R.id.btnShopApply);
        mPageTitle.setText("申请开通VIP");
        btn_sys.setImageResource(R.mipmap.arrow);
        // The whole left layout, not only the arrow image, is the tap target for going back;
        // finish() closes this activity and returns to the screen that started it.
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnShopApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    private void initData() {
    }
}
