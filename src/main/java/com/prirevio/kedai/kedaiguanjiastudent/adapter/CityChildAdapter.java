/*
 * Supplies a grid with one text cell per area of a city, showing each area's name.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.CityAreasModel;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;

import java.util.List;

/**
 * 城市下的区县宫格。
 */
public class CityChildAdapter extends BaseAdapter {
    private Context context;
    private List<CityAreasModel> list;

    public CityChildAdapter(Context context, List<CityAreasModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public CityAreasModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching lets the cell use the grid's layout
            // parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_child, parent, false);
        }
        // The name is rewritten on every bind so that recycled cells show the correct area.
        TextView nameTv = AdapterUtils.getHolderItem(convertView, R.id.item_city_child_tv);
        nameTv.setText(getItem(position).getName());
        return convertView;
    }
}
