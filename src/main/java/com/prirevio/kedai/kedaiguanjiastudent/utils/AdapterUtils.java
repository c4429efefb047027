/*
 * Caches a list row's child views in a SparseArray kept as the row's tag and keyed by resource id,
 * so repeated getView calls skip findViewById.
 */
package com.prirevio.kedai.kedaiguanjiastudent.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 在listview==getView()中使用
 *
 */
public class AdapterUtils {
    @SuppressWarnings("unchecked")
    public static <T extends View> T getHolderItem(View convertView, int resId) {
        // The row's tag must be unset or this array; any other tag object fails the cast.
        SparseArray<View> arr = (SparseArray<View>) convertView.getTag();
        if (arr == null) {
            arr = new SparseArray<View>();
            convertView.setTag(arr);
        }
        T view = (T) arr.get(resId);
        if (view == null) {
            view = convertView.findViewById(resId);
            arr.put(resId, view);
        }
        return view;
    }
}
