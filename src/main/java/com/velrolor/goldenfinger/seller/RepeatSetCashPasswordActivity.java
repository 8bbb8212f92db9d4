/*
 * Shows the second entry step for the cash withdrawal password, reusing the set-password layout
 * with its title and hint changed to ask for the password again. Back closes the screen. The
 * top-right confirm opens SetCashProtectionActivity and only passes a settingpasswordtype extra of
 * "1".
 */
package com.velrolor.goldenfinger.seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;

public class RepeatSetCashPasswordActivity extends BaseActivity{
    private LinearLayout leftLinLayout;

    private TextView mPageTitle;
    private TextView tvHint; //提示

    private LinearLayout rightLinLayout;
    private TextView rightTextView;

    // 系统默认显示图片
	private ImageButton btnsys;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_activity_set_cash_password);
		
		mPageTitle = (TextView)findViewById(R.id.img_title);
		btnsys=(ImageButton)findViewById(R.id.btn_sys);
		leftLinLayout=(LinearLayout)findViewById(R.id.leftLinLayout);
		tvHint=(TextView)findViewById(R.id.tv_seller_activity_set_cash_password_hint); //提示

        rightLinLayout=(LinearLayout)findViewById(R.id.rightLinLayout);
        rightTextView=(TextView)findViewById(R.id.tv_app_top_right);

		mPageTitle.setText("再次输入提现密码");
		tvHint.setText("再次输入提现密码");

        rightTextView.setText("确认");

        // Nothing typed on this screen is put into the intent; the receiving screen gets just the
        // type flag "1".
        rightLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("settingpasswordtype", "1");
                intent.setClass(RepeatSetCashPasswordActivity.this,SetCashProtectionActivity.class);
                startActivity(intent);
            }
        });

	    btnsys.setImageResource(R.mipmap.arrow);
	    leftLinLayout.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
                finish();
	        }
	    });

	}
	
}
