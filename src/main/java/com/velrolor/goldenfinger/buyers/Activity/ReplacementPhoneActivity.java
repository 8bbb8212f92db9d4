/*
 * Lets the user start changing the account's phone number. The back area closes the screen. The
 * next button opens a confirmation dialog, and confirming moves on to VerificationCodeActivity.
 * onCreate does the setup through initWidget and then initData.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;

public class ReplacementPhoneActivity extends BaseActivity {
	private TextView img_title;
	private ImageButton btn_sys;
	private LinearLayout leftLinLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyers_activity_replacement_phone);
		initWidget();
		initData();
	}

	private void initWidget() {
		img_title = (TextView) findViewById(R.id.img_title);
		btn_sys = (ImageButton) findViewById(R.id.btn_sys);
		leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
		img_title.setText("更改手机号");
		btn_sys.setImageResource(R.mipmap.arrow);

		/************ 返回键功能 *****************/
		leftLinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReplacementPhoneActivity.this.finish();
			}
		});

		Button btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出提示框
				AlertDialog.Builder builder = new AlertDialog.Builder(act);

				builder.setTitle("确认手机号码");
				// The number in this message is fixed text and is not read from any input on the
				// screen.
				builder.setMessage("我们将发送验证码短信到这个号码：\n" + "+8613800000000");
				/***************** 肯定按钮事件 *****************/
				builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// AlertDialog buttons close the dialog on their own, so this handler only
						// starts the next activity, and this screen stays beneath it.
						showActivity(act, VerificationCodeActivity.class);
					}
				});
				/***************** 取消按钮事件 *****************/
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				// With cancelable turned off, neither the back key nor a tap outside closes the
				// dialog; only its two buttons do.
				builder.setCancelable(false);

				AlertDialog alertDialog = builder.create();
				alertDialog.show();

			}
		});
	}

	private void initData() {

	}
}
