/*
 * Shows a list of BannerListModel courses as ListView rows. Each row has a name, a price, an
 * organization name cut to fit, and a logo loaded by Picasso. Rows are recycled and rebound from
 * the item at their position, with no click handling.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.BannerListModel;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SelectedCourseAdapter extends BaseAdapter {

    private List<BannerListModel> listModels;
    private int[] datas = new int[]{1, 1, 1, 1, 1,};
    private Context context;

    public SelectedCourseAdapter(Context context, List<BannerListModel> listModels) {
        this.context = context;
        this.listModels = listModels;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no row is requested.
        return listModels == null ? 0 : listModels.size();
    }

    @Override
    public BannerListModel getItem(int position) {
        return listModels == null ? null : listModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in. Otherwise every field of the
        // reused row is overwritten below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_selectes_course, null);
        }
        BannerListModel model = getItem(position);
        ImageView iv = AdapterUtils.getHolderItem(convertView, R.id.item_home_list_iv);
        TextView contentTv = AdapterUtils.getHolderItem(convertView, R.id.content_tv);
        TextView priceTv = AdapterUtils.getHolderItem(convertView, R.id.price_tv);
        TextView schoolTv = AdapterUtils.getHolderItem(convertView, R.id.school_tv);

        contentTv.setText(model.getName());
        // Concatenating with an empty string turns the fee into text whatever its type, with no
        // currency prefix.
        priceTv.setText("" + model.getTotleFee());
        String schoolString = model.getOrganizationName();
        // Names over 10 characters keep their first 9 plus "...", so a 12-character name shows 9
        // characters and an ellipsis while a 10-character name is shown whole. A null organization
        // name throws NullPointerException here.
        if (schoolString.length() > 10) {
            schoolTv.setText(schoolString.substring(0, 9) + "...");
        } else {
            schoolTv.setText(model.getOrganizationName());
        }

        // Picasso loads the logo into the reused ImageView, replacing any earlier request for that
        // view, and shows default_iv if the load fails.
        Picasso.with(context).load(StringUtils.buildImageUrl(model.getLogo())).error(R.mipmap.default_iv).into(iv);
        return convertView;
    }
}
