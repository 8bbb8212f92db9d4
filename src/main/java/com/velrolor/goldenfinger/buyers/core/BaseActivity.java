package com.velrolor.goldenfinger.buyers.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类
 * act 指向当前界面本身，可当作 Context 或 Activity 使用；showActivity 打开另一个界面。
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 当前界面
     */
    protected Activity act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
    }

    /**
     * 从 from 打开 cls 界面
     */
    public void showActivity(Activity from, Class<?> cls) {
        Intent intent = new Intent(from, cls);
        from.startActivity(intent);
    }

    /**
     * 从 from 打开 cls 界面，并带上 extras（目标界面用 getIntent().getExtras() 读取）
     */
    public void showActivity(Activity from, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(from, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
    }
}
