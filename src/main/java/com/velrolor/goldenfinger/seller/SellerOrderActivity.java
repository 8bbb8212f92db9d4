/*
 * Hosts OrderFragment full-screen in the window's content area.
 */
package com.velrolor.goldenfinger.seller;

import android.os.Bundle;

import com.velrolor.goldenfinger.buyers.core.BaseActivity;

/**
 * 预收分享奖金（本店订单）：OrderFragment 的宿主，它的返回键结束本界面
 */
public class SellerOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the existing fragment, so adding one only
        // on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OrderFragment()).commit();
        }
    }
}
