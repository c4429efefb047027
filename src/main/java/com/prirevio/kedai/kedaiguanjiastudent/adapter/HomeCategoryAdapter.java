/*
 * Fills a grid with HomeBannerModel items, one cell per item, each showing a picture loaded over
 * the network and a label. getCount gives the list size. getView reuses a recycled cell when it
 * gets one, finds the cell's two child views and binds them again for the current position. The
 * list is kept by reference, so the grid reads the caller's own list each time it binds a cell.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.HomeBannerModel;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 首页分类宫格：图标加名称。
 */
public class HomeCategoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null is allowed and gives an empty grid, because getCount returns 0 for it.
     */
    private List<HomeBannerModel> list;

    public HomeCategoryAdapter(Context context, List<HomeBannerModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public HomeBannerModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids move when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so any layout_ attributes on the layout's root view are
            // dropped.
            convertView = View.inflate(context, R.layout.item_home_category, null);
        }
        HomeBannerModel model = getItem(position);
        ImageView icon = AdapterUtils.getHolderItem(convertView, R.id.item_home_category_iv);
        TextView name = AdapterUtils.getHolderItem(convertView, R.id.item_home_category_tv);
        // The same default image shows while the picture loads and stays if the load fails;
        // loading into a recycled ImageView replaces any earlier request for that view.
        Picasso.with(context).load(StringUtils.buildImageUrl(model.getDetailPicture()))
                .error(R.mipmap.default_iv).placeholder(R.mipmap.default_iv).into(icon);
        name.setText(model.getName());
        return convertView;
    }
}
