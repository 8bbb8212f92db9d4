/*
 * Switches between three order lists (all, unpaid, shipped) inside one container, driven by three
 * tab labels. Each child fragment is created on first use and added under a fixed tag; every
 * switch detaches all existing children and attaches the chosen one, so only one is in the layout
 * at a time. After recreation the children are found again by tag so none is added twice. The
 * chosen tab's label uses the default text color and the others turn grey.
 */
package com.velrolor.goldenfinger.buyers.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseFragment;

/**
 * 买家订单碎片：全部（ReceivedOrderFragment）、待付款（WaitingToPayFragment）、待收货（WaitingToReceiveFragment）三个标签
 */
public class BuyersOrderFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Fixed tags let findFragmentByTag recover the child fragments after this fragment is
     * recreated.
     */
    private static final String TAG_ALL = "all";
    private static final String TAG_UNPAID = "unpaid";
    private static final String TAG_SHIPPED = "shipped";

    private TextView tvAll, tvUnpaid, tvShipped;
    private Fragment mFragmentAll, mFragmentUnpaid, mFragmentShipped;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.buyers_fragment_buyers_order, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvAll = (TextView) getView().findViewById(R.id.tv_buyers_fragment_buyers_order_all);
        tvUnpaid = (TextView) getView().findViewById(R.id.tv_buyers_fragment_buyers_order_unpaid);
        tvShipped = (TextView) getView().findViewById(R.id.tv_buyers_fragment_buyers_order_shipped);
        tvAll.setOnClickListener(this);
        tvUnpaid.setOnClickListener(this);
        tvShipped.setOnClickListener(this);

        //恢复时取回已有的子碎片
        FragmentManager fm = getChildFragmentManager();
        mFragmentAll = fm.findFragmentByTag(TAG_ALL);
        mFragmentUnpaid = fm.findFragmentByTag(TAG_UNPAID);
        mFragmentShipped = fm.findFragmentByTag(TAG_SHIPPED);
        // Always opens on the all tab, also after recreation.
        setSelect(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buyers_fragment_buyers_order_all:
                // Tab indexes: 0 all, 1 unpaid, 2 shipped.
                setSelect(0);
                break;
            case R.id.tv_buyers_fragment_buyers_order_unpaid:
                setSelect(1);
                break;
            case R.id.tv_buyers_fragment_buyers_order_shipped:
                setSelect(2);
                break;
            default:
                break;
        }
    }

    /**
     * 显示第 i 个标签的订单
     */
    private void setSelect(int i) {
        // One transaction detaches all children, adds or attaches the selected one and is
        // committed at the end; an index outside 0 to 2 commits with every child detached and
        // every label grey.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        hideFragment(transaction);
        resetColor();
        switch (i) {
            case 0:
                // First use creates and adds the child under its tag; e.g. the first tap on unpaid
                // adds a WaitingToPayFragment tagged unpaid while the all list is detached.
                if (mFragmentAll == null) {
                    mFragmentAll = new ReceivedOrderFragment();
                    transaction.add(R.id.fl_buyers_fragment_buyers_order_content, mFragmentAll, TAG_ALL);
                } else {
                    // A child that already exists is reattached, which rebuilds its view.
                    transaction.attach(mFragmentAll);
                }
                tvAll.setTextColor(getResources().getColor(R.color.textdefault));
                break;
            case 1:
                if (mFragmentUnpaid == null) {
                    mFragmentUnpaid = new WaitingToPayFragment();
                    transaction.add(R.id.fl_buyers_fragment_buyers_order_content, mFragmentUnpaid, TAG_UNPAID);
                } else {
                    transaction.attach(mFragmentUnpaid);
                }
                tvUnpaid.setTextColor(getResources().getColor(R.color.textdefault));
                break;
            case 2:
                if (mFragmentShipped == null) {
                    mFragmentShipped = new WaitingToReceiveFragment();
                    transaction.add(R.id.fl_buyers_fragment_buyers_order_content, mFragmentShipped, TAG_SHIPPED);
                } else {
                    transaction.attach(mFragmentShipped);
                }
                tvShipped.setTextColor(getResources().getColor(R.color.textdefault));
                break;
            default:
                break;
        }
        // commit only schedules the transaction, while the fields already point at the new child.
        transaction.commit();
    }

    /**
     * 卸下所有子碎片，再次显示时重建视图并在 onResume 中重新加载
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Only existing children are detached; a null field means that child was never added.
        if (mFragmentAll != null) {
            transaction.detach(mFragmentAll);
        }
        if (mFragmentUnpaid != null) {
            transaction.detach(mFragmentUnpaid);
        }
        if (mFragmentShipped != null) {
            transaction.detach(mFragmentShipped);
        }
    }

    private void resetColor() {
        tvAll.setTextColor(getResources().getColor(R.color.textGrey));
        tvUnpaid.setTextColor(getResources().getColor(R.color.textGrey));
        tvShipped.setTextColor(getResources().getColor(R.color.textGrey));
    }
}
