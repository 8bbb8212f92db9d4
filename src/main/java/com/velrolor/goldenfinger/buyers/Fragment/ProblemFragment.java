/*
 * Shows the buyer's problem page by inflating its layout.
 */
package com.velrolor.goldenfinger.buyers.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseFragment;

/**
 * 问题碎片
 */
public class ProblemFragment extends BaseFragment {

    /**
     * 定义button控件
     */
    private Button btnSubmit;

    /**
     * 重写父类实现方法
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view.
        return inflater.inflate(R.layout.buyers_fragment_problem, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The button is looked up through act rather than through this fragment's getView().
        btnSubmit = (Button)act.findViewById(R.id.btnSubmit);
    }
}
