/*
 * Looks up a child view of a list row once and caches it in a SparseArray stored as the row's tag.
 */
package com.velrolor.goldenfinger.buyers.core;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的控件缓存
 * 每一行的控件保存在该行 convertView 的 tag 里，因此一个 ViewHolder 可以服务所有行。
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag must be empty or this cache; any other tag object fails the cast.
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
