/*
 * Shows a description screen with a header area that closes it and a button that opens the phone
 * dialer with a fixed number filled in.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;

/**
 * 赠送说明
 */
public class PresentDescription extends BaseActivity {
    private ImageButton btnsys;  // 返回箭头
    private TextView mPageTitle;  // 标题
    private LinearLayout leftLinLayout;
    private Button btnTel;  // 联系热线

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_present_description);

        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        btnTel = (Button) findViewById(R.id.btn_tel);

        mPageTitle.setText(R.string.seller_activity_present_description);
        btnsys.setImageResource(R.mipmap.arrow);

        // The whole left header area acts as the back control and finishes this screen.
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer, so the user still has to press call, and
                // no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number is given as a tel: URI so that the dialer recognises it.
                Uri data = Uri.parse("tel:" + "5550100000");
                intent.setData(data);
                startActivity(intent);
            }
        });
    }
}
