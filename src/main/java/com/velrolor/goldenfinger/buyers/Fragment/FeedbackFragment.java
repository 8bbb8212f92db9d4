/*
 * An activity despite its name: it sets a fixed title, a back arrow that finishes it, and places a
 * ProblemFragment in its content container.
 */
package com.velrolor.goldenfinger.buyers.Fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;

/**
 * 意见反馈界面（两个设置界面都把它当作 Activity 打开），内容是 ProblemFragment
 */
public class FeedbackFragment extends BaseActivity {

    private TextView img_title;
    private ImageButton btn_sys;
    private LinearLayout leftLinLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_feedback);
        img_title = (TextView) findViewById(R.id.img_title);
        btn_sys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        img_title.setText("意见反馈");
        btn_sys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // ProblemFragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_buyers_activity_feedback_content, new ProblemFragment())
                    .commit();
        }
    }
}
