/*
 * Base fragment that keeps its host activity in act from onAttach on, so act is null before
 * attachment, and offers showActivity to start another screen without extras.
 */
package com.velrolor.goldenfinger.buyers.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * 所有碎片的基类
 * act 指向宿主界面，从 onAttach 起可用。
 */
public class BaseFragment extends Fragment {

    /**
     * 宿主界面
     */
    protected Activity act;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = getActivity();
    }

    /**
     * 从 from 打开 cls 界面
     */
    public void showActivity(Activity from, Class<?> cls) {
        Intent intent = new Intent(from, cls);
        from.startActivity(intent);
    }
}
