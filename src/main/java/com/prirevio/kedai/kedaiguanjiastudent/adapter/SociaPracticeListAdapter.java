/*
 * Renders BannerListModel entries as social-practice rows in a ListView. Each row has a
 * Picasso-loaded logo plus name, introduction, first class time, distance, fee and base name.
 * Items are read by position from the list given to the constructor each time a row is bound, and
 * the adapter has no click handling.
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

public class SociaPracticeListAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the caller makes to this list appear on the next bind.
     */
    private List<BannerListModel> listModels;
    private int[] datas = new int[]{1, 1, 1, 1, 1,};
    private Context context;

    public SociaPracticeListAdapter(Context context, List<BannerListModel> listModels) {
        this.context = context;
        this.listModels = listModels;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks for a row.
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
        // A new row is inflated only when none is recycled. A reused row has every field reset
        // below, which keeps old values from showing.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_socia_practice_list, null);
        }
        BannerListModel model = getItem(position);
        ImageView iv_type2_icon = AdapterUtils.getHolderItem(convertView, R.id.type2_icon);
        TextView type2_name_tv = AdapterUtils.getHolderItem(convertView, R.id.type2_name_tv);
        TextView type2_content = AdapterUtils.getHolderItem(convertView, R.id.type2_content);
        TextView type2_time = AdapterUtils.getHolderItem(convertView, R.id.type2_time); //获取时间
        TextView type2_distance = AdapterUtils.getHolderItem(convertView, R.id.type2_distance);
        TextView type2_price = AdapterUtils.getHolderItem(convertView, R.id.type2_price);
        TextView type2_address = AdapterUtils.getHolderItem(convertView, R.id.type2_address);
        // The URL is built from the model's logo field by StringUtils.buildImageUrl, and the
        // default_iv drawable replaces a failed load.
        Picasso.with(context).load(StringUtils.buildImageUrl(model.getLogo())).
                error(R.mipmap.default_iv).
                error(R.mipmap.default_iv)
                .into(iv_type2_icon);
        type2_name_tv.setText(model.getName());
        type2_content.setText(model.getIntroduction());
        // firstClassTime is shown exactly as the model returns it, with no formatting here.
        type2_time.setText(model.getFirstClassTime());
        // The distance is wrapped in a label: a distance of 2.5 shows "距离2.5KM", and the value is
        // not rounded here.
        type2_distance.setText("距离" + model.getDistance() + "KM");
        // This price comes from fee1 with a ¥ prefix, not from totleFee as in the course lists.
        type2_price.setText("¥" + model.getFee1());
        type2_address.setText(model.getBaseName());
        return convertView;
    }
}
