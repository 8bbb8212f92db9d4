/*
 * Static page titled with the income-and-expenditure string resource. It fetches nothing. Both the
 * back row in the title bar and the exit button call finish(), returning to whichever activity
 * launched it.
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

public class MyBonus extends BaseActivity {

    //页面布局
    private TextView mPageTitle;
    private Button btnExit;
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bonus);

        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        btnExit = (Button) findViewById(R.id.btn_exit);


        // setText with a resource id resolves the string for the current locale at run time.
        mPageTitle.setText(R.string.seller_activity_home_fragment_my_income_and_expenditure);
        btnsys.setImageResource(R.mipmap.arrow);

        leftLinLayout.setOnClickListener(

                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }

                });

        // Same action as the back row, so either control leaves the page.
        btnExit.setOnClickListener(

                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }

                });
    }
}
