/*
 * Shows a guide screen whose start button opens MainActivity.
 */
package com.velrolor.goldenfinger;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velrolor.goldenfinger.buyers.core.BaseActivity;

/**
 * 引导页：只在第一次启动时显示，结束后进入 MainActivity
 */
public class GuidePageActivity extends BaseActivity {

    private Button btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        btnStart = (Button) findViewById(R.id.btn_activity_guide_page_start);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivity(act, MainActivity.class);
                // Finishing after starting MainActivity keeps the guide off the back stack, so
                // Back from the main screen does not return here.
                finish();
            }
        });
    }
}
