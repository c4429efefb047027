/*
 * Binds each address row from the list the caller passed, kept by reference, and reports taps on
 * the default mark as positions in that list; the caller updates the list and calls
 * notifyDataSetChanged. Only the mark is clickable, and the callback must be non-null before the
 * first tap.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.UserAddressModel;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;

import java.util.List;

/**
 * Address rows showing region, street address and a default mark; tapping the mark reports the row
 * to the DefaultAddressCallBack.
 */
public class ChangeAddressAdapter extends BaseAdapter {
    private Context context;
    private List<UserAddressModel> list;
    private DefaultAddressCallBack defaultAddressCallBack;

    public ChangeAddressAdapter(Context context, List<UserAddressModel> list, DefaultAddressCallBack defaultAddressCallBack) {
        this.context = context;
        this.list = list;
        this.defaultAddressCallBack = defaultAddressCallBack;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return list == null ? 0 : list.size();
    }

    @Override
    public UserAddressModel getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflated only for a fresh row; recycled rows reuse their item_change_address views.
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.item_change_address,null);
        }
        UserAddressModel model = getItem(position);
        TextView address = AdapterUtils.getHolderItem(convertView,R.id.address_tv);
        ImageView checkIv = AdapterUtils.getHolderItem(convertView,R.id.check_iv);
        TextView contentTv = AdapterUtils.getHolderItem(convertView,R.id.content_tv);

        // Province, city and district joined by single spaces, the same format AddressAdapter
        // uses.
        address.setText(model.getProvinceName() + " " + model.getCityName() + " " + model.getDistrictName());
        contentTv.setText(model.getAddress());
        // Both branches set the icon so a recycled row drops the previous row's default mark.
        if (model.isDefaults()) {
            checkIv.setImageResource(R.mipmap.check_yellow);
        } else {
            checkIv.setImageResource(R.mipmap.check_grey);
        }
        // A new listener per bind keeps the reported position matching the row now shown.
        checkIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultAddressCallBack.defauteAddressClick(position);
            }
        });
        return convertView;
    }

    public interface DefaultAddressCallBack {
        void defauteAddressClick(int position);
    }
}
