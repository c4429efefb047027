/*
 * Shows user addresses, one row each with a region line, a street address and a default-address
 * mark, and passes each tap on a row's edit, delete or mark icon to the matching caller-supplied
 * callback as that row's position. The adapter keeps the list reference it was given, so those
 * positions index the caller's own list; the caller changes that list and then calls
 * notifyDataSetChanged to redraw.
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

public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<UserAddressModel> addressModels;
    private DeleteCallBack deleteCallBack;
    private EditCallBack editCallBack;
    private DefaultAddressCallBack defaultAddressCallBack;

    /**
     * Callbacks are stored as given; a null one throws NullPointerException only when its icon is
     * tapped.
     */
    public AddressAdapter(Context context, List<UserAddressModel> addressModels, DeleteCallBack deleteCallBack, EditCallBack editCallBack, DefaultAddressCallBack defaultAddressCallBack) {
        this.context = context;
        this.addressModels = addressModels;
        this.deleteCallBack = deleteCallBack;
        this.editCallBack = editCallBack;
        this.defaultAddressCallBack = defaultAddressCallBack;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn and getItem's null result is never
        // bound.
        return addressModels == null ? 0 : addressModels.size();
    }

    @Override
    public UserAddressModel getItem(int position) {
        return addressModels == null ? null : addressModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated; a recycled convertView already holds item_address_set, so
        // the views below are fetched from it directly.
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.item_address_set,null);
        }
        final UserAddressModel model = getItem(position);
        TextView contentTv = AdapterUtils.getHolderItem(convertView,R.id.item_address_content);
        TextView addressTv = AdapterUtils.getHolderItem(convertView,R.id.item_address_bottom);
        ImageView editTv = AdapterUtils.getHolderItem(convertView,R.id.edit_tv);
        ImageView delTv = AdapterUtils.getHolderItem(convertView,R.id.delete_tv);
        ImageView checkIcon = AdapterUtils.getHolderItem(convertView,R.id.check_icon);
        // The region line joins province, city and district with single spaces, e.g. Guangdong,
        // Shenzhen and Nanshan give "Guangdong Shenzhen Nanshan".
        contentTv.setText(model.getProvinceName() + " " + model.getCityName() + " " + model.getDistrictName());
        addressTv.setText(model.getAddress());
        // Both branches set the icon because a recycled row may still show the previous address's
        // mark.
        if (model.isDefaults()) {
            checkIcon.setImageResource(R.mipmap.check_yellow);
        } else {
            checkIcon.setImageResource(R.mipmap.check_grey);
        }
        // Listeners are replaced on each bind so a recycled row reports the position it shows now,
        // not the one it was first built for.
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultAddressCallBack.defauteAddressClick(position);
            }
        });
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editCallBack.editClick(position);
            }
        });
        delTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCallBack.deleteClick(position);
            }
        });
        return convertView;
    }

    public interface DeleteCallBack {
        void deleteClick(int position);
    }

    public interface EditCallBack {
        void editClick(int position);
    }

    public interface DefaultAddressCallBack {
        void defauteAddressClick(int position);
    }
}
