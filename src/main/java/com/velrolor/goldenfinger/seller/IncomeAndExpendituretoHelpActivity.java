/*
 * Shows a static income-and-expenditure help page whose only behavior is a header area that closes
 * the screen.
 */
package com.velrolor.goldenfinger.seller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;

public class IncomeAndExpendituretoHelpActivity extends BaseActivity {

    private TextView mPageTitle;
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_income_and_expenditureto_help);
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);

        mPageTitle.setText("收支说明");//标题
        btnsys.setImageResource(R.mipmap.arrow);

        // The left header area acts as a back button: finish() returns to the screen that opened
        // this one.
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
