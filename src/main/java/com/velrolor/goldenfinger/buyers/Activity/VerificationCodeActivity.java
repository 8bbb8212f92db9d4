/*
 * Shows a screen titled for entering a verification code, with a back button that closes it.
 * Submit only shows a short toast saying the phone number was changed; it does not read a field or
 * send a request, and initData has no body.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;

public class VerificationCodeActivity extends BaseActivity {
    private TextView img_title;
    private ImageButton btn_sys;
    private LinearLayout leftLinLayout;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_verification_code);

        initWidget();
        initData();

    }

    private void initWidget() {
        img_title = (TextView)findViewById(R.id.img_title);
        btn_sys = (ImageButton)findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout)findViewById(R.id.leftLinLayout);

        img_title.setText("填写验证码");
        btn_sys.setImageResource(R.mipmap.arrow);

        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSubmit = (Button)findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast is shown whatever the screen contains, and the activity stays open.
                Toast.makeText(act,"手机号码更换成功",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initData() {

    }
}
