package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.squareup.picasso.Picasso;

/**
 * 图片宫格（证书、考级图片等）。
 */
public class PicAdapter extends BaseAdapter {
    private Context context;
    private String[] urls;

    public PicAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.length;
    }

    @Override
    public String getItem(int position) {
        return urls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_pic, null);
        }
        ImageView picIv = (ImageView) AdapterUtils.getHolderItem(convertView, R.id.item_pic_iv);
        Picasso.with(context).load(StringUtils.buildImageUrl(getItem(position))).fit().centerCrop()
                .error(R.mipmap.default_iv).placeholder(R.mipmap.default_iv).into(picIv);
        return convertView;
    }
}
