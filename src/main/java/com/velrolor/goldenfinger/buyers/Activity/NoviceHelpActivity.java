/*
 * Help page that only sets up its title bar. onCreate sets the layout, then initWidget finds the
 * title, icon and back row, sets the page title and makes the back row call finish().
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;

public class NoviceHelpActivity extends BaseActivity{
	
	private TextView mPageTitle;
	private ImageButton btn_sys;
	private TextView mLeftTextView;
	private LinearLayout leftLinLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.buyers_activity_novice_help);
		// initWidget must follow setContentView, because findViewById searches the layout set
		// there and returns null before it.
		initWidget();
		initData();
		
		
		
	}
	
	private void initWidget(){
		mPageTitle = (TextView) findViewById(R.id.img_title);
		btn_sys = (ImageButton) findViewById(R.id.btn_sys);
		leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
		
		mPageTitle.setText("新手帮助");
		btn_sys.setImageResource(R.mipmap.arrow);
		leftLinLayout.setOnClickListener(
				new android.view.View.OnClickListener(){
					
						@Override
						public void onClick(View v){
							finish();
						}
				});
	}
	
	private void initData(){
		
	}
}
