/*
 * Personal-info screen: it titles the page, makes the back area finish the activity, and opens
 * ReplacementPhoneActivity from the replacement button.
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

public class PersonalActivity extends BaseActivity {

    private LinearLayout leftLinLayout;
    private ImageButton btn_sys;
    private TextView img_title;
    private Button btnReplacement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initWidget, since every findViewById there reads from it.
        setContentView(R.layout.buyers_activity_personal);
        initWidget();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        // All view setup lives here; the screen loads no data of its own.
        img_title = (TextView) findViewById(R.id.img_title);
        btn_sys = (ImageButton) findViewById(R.id.btn_sys);;
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        img_title.setText("个人信息");
        btn_sys.setImageResource(R.mipmap.arrow);
        //返回键
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnReplacement=(Button)findViewById(R.id.btnReplacement);
        btnReplacement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation only; the phone change itself is handled by the opened activity.
                showActivity(act, ReplacementPhoneActivity.class);
            }
        });
    }

    private void initData() {

    }
}
