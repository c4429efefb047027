/*
 * Lists Baidu map POI results, one row per PoiInfo, with the name above the address. The caller's
 * list is kept by reference, so changes to it appear only after the adapter is told its data
 * changed. Rows are recycled, and both text views are rewritten each time a row is bound.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;

import java.util.List;

/**
 * 地图选点的地址列表：名称和详细地址。
 */
public class MapAddressAdapter extends BaseAdapter {
    private Context context;
    private List<PoiInfo> list;

    public MapAddressAdapter(Context context, List<PoiInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows skip inflation; both texts are set again below, so no text from the
            // row's earlier item is left behind.
            convertView = View.inflate(context, R.layout.item_map_address, null);
        }
        PoiInfo poiInfo = getItem(position);
        TextView nameTv = AdapterUtils.getHolderItem(convertView, R.id.item_map_address_name_tv);
        TextView addressTv = AdapterUtils.getHolderItem(convertView, R.id.item_map_address_tv);
        // PoiInfo exposes name and address as public fields, not getters.
        nameTv.setText(poiInfo.name);
        addressTv.setText(poiInfo.address);
        return convertView;
    }
}
