/*
 * Lists cities, each row showing a city name above a non-scrolling grid of that city's areas, and
 * reports a tapped area through ChooseCityCallBack. Every bind builds a fresh CityChildAdapter
 * from the row's model, so the grid inside a recycled row switches to the new city's areas.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.CityAllModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.CityAreasModel;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiastudent.widget.NoScrollGridView;

import java.util.List;

/**
 * 描述：全部城市列表adapter
 */
public class AllCityListAdapter extends BaseAdapter {
    private Context context;
    private List<CityAllModel> list;
    private ChooseCityCallBack chooseCityCallBack;

    public AllCityListAdapter(Context context, List<CityAllModel> list, ChooseCityCallBack chooseCityCallBack) {
        this.context = context;
        this.list = list;
        this.chooseCityCallBack = chooseCityCallBack;
    }

    /**
     * A null list counts as empty, so no rows are drawn.
     */
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CityAllModel getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_all_city_list, null);
        }
        // Final so the anonymous listener can capture it; each bind installs a new listener, so
        // the captured city is the one the row currently shows.
        final CityAllModel model = getItem(position);
        TextView cityName = AdapterUtils.getHolderItem(convertView, R.id.item_city_name);
        NoScrollGridView gridView = AdapterUtils.getHolderItem(convertView, R.id.item_city_gv);
        cityName.setText(model.getCity());
        // Captured as well: the listener reads the tapped area's name and id from this list by
        // index.
        final List<CityAreasModel> arealist = model.getArea();
        CityChildAdapter cityChildAdapter = new CityChildAdapter(context, arealist);
        // setAdapter replaces whatever adapter the recycled grid held for an earlier city.
        gridView.setAdapter(cityChildAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int areaPosition, long id) {
                // areaPosition indexes this city's area list, not the outer list. The callback gets
                // the parent city id together with the chosen area's name and id, and must be
                // non-null.
                chooseCityCallBack.chooseCityClick(model.getCityId(),arealist.get(areaPosition).getName(),arealist.get(areaPosition).getId());
            }
        });
        return convertView;
    }
    public interface ChooseCityCallBack{
        void chooseCityClick(String cityid,String county,String countyId);
    }
}
