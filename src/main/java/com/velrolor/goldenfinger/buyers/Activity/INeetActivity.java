/*
 * Shows a coupon screen labelled with a shop's short name and the recommending VIP, and offers to
 * dial the shopkeeper. All three values come from the starting intent's extras. initWidget fills
 * the labels and wires the call button. Before opening the dialer, the button compares the
 * shopkeeper's number with the "tel" value saved in MainActivity's preferences.
 */
package com.velrolor.goldenfinger.buyers.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.util.TipUtil;

public class INeetActivity extends BaseActivity {
    private TextView mPageTitle;
    private ImageButton btn_sys;
    private LinearLayout leftLinLayout;
    private Button btnCallPhone;
    private TextView tvShopkeeper;
    private TextView mLeftTextView;
    private Button btnShopApply;
    private TextView tvZhiBang;

    /**
     * 上一个界面传过来的值
     */
    private String recommendName;
    private String shopkeeperMobile;
    private String tenantShortName;
    private SharedPreferences sharedPreferences;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_ineed);

        //解析bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            recommendName=bundle.getString("recommendName");
            shopkeeperMobile=bundle.getString("shopkeeperMobile");
            // Each of these stays null when the activity is started without extras.
            tenantShortName = bundle.getString("tenantShortName");
        }
        initWidget();
        initData();
    }

    private void initWidget() {

        mPageTitle=(TextView) findViewById(R.id.img_title);
        btn_sys=(ImageButton)findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        btnCallPhone=(Button)findViewById(R.id.btnCallPhone);
        tvShopkeeper=(TextView)findViewById(R.id.tvShopkeeper);
        tvZhiBang=(TextView)findViewById(R.id.tvZhiBang);
        // Assigned before the click listener below is registered, which reads it only at click
        // time.
        sharedPreferences = MainActivity.mainSharedPreferences;

        mPageTitle.setText("券券");
        btn_sys.setImageResource(R.mipmap.arrow);
        tvZhiBang.setText(tenantShortName + "内购券");
        // A missing recommender falls back to the generic user label.
        if (recommendName == null) {
            tvShopkeeper.setText("VIP：指帮用户");
        } else {
            tvShopkeeper.setText("VIP：" + recommendName);
        }


        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //跳转界面拨号
        btnCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the stored phone number equals the shopkeeper's, the coupon is the user's
                // own, so a toast is shown instead of dialing; an absent "tel" compares as the
                // empty string.
                if (sharedPreferences.getString("tel","").equals(shopkeeperMobile)) {
                    TipUtil.showToast("该券是你本人的", act, Toast.LENGTH_LONG);
                } else {
                    // ACTION_DIAL only opens the dialer with the number filled in and needs no
                    // call permission; the user still presses call.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + shopkeeperMobile));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

    }

    private void initData(){

    }
}
