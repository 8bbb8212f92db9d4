/*
 * Implements the count, item and id methods of an adapter over a List and forwards getView to the
 * subclass's bindView.
 */
package com.velrolor.goldenfinger.buyers.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类
 * 子类只需实现 bindView；list 为适配器持有的数据（调用者自己负责 notifyDataSetChanged）。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> list;

    public BaseListAdapter(Context context, List<T> list) {
        this.mContext = context;
        // A null list becomes an empty one so getCount and addAll never see null.
        this.list = list != null ? list : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    /**
     * 绑定一行的视图
     */
    public abstract View bindView(int position, View convertView, ViewGroup parent);

    /**
     * 适配器正在使用的数据（可直接修改）
     */
    public List<T> getList() {
        // Returns the live list, so callers can clear and refill it in place.
        return list;
    }

    /**
     * 在末尾追加数据
     */
    public void addAll(List<T> data) {
        if (data != null) {
            list.addAll(data);
        }
    }

    /**
     * 以 data 替换当前数据
     */
    public void setList(List<T> data) {
        // Replaces the reference only; a list obtained earlier from getList no longer backs the
        // adapter.
        this.list = data != null ? data : new ArrayList<T>();
    }
}
