/*
 * Shows a static password-recovery screen with no input handling of its own: the header closes it,
 * and the save button opens SetCashPasswordActivity with a settingpasswordtype extra of "2".
 */
package com.velrolor.goldenfinger.seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;

public class RetrievePasswordActivity extends BaseActivity {
    private TextView mPageTitle;
    private ImageButton btnsys;
    private LinearLayout leftLinLayout;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_retrieve_password);
        mPageTitle = (TextView) findViewById(R.id.img_title);
        btnsys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        // Despite the variable name, this button only navigates and stores nothing.
        btnSave= (Button) findViewById(R.id.btn_activity_set_cash_protection_save);
        mPageTitle.setText("找回提现密码");
        btnsys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetrievePasswordActivity.this.finish();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The extra is a String rather than an int, so the receiver must read it with
                // getStringExtra; this activity is not finished, so Back from the next screen
                // returns here.
                intent.putExtra("settingpasswordtype", "2");
                intent.setClass(RetrievePasswordActivity.this,SetCashPasswordActivity.class);
                startActivity(intent);
            }
        });
    }
}
