/*
 * Shows filter options as a grid of text cells with at most one cell highlighted. The single field
 * checkPosition holds the selection. refreshCheck stores a new position and asks the grid to
 * redraw, and each getView call compares its own position with it to choose the selected state,
 * text color and background.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.NearByOtherModel;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;

import java.util.ArrayList;

/**
 * 附近筛选弹窗的选项宫格，选中项高亮；refreshCheck(-1) 为不选。
 */
public class PopupGrideViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NearByOtherModel> list;
    /**
     * -1 matches no position, so nothing is highlighted until refreshCheck is called.
     */
    private int checkPosition = -1;

    public PopupGrideViewAdapter(Context context, ArrayList<NearByOtherModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Any value outside 0..getCount()-1, such as -1, clears the highlight because no cell's
     * position equals it.
     */
    public void refreshCheck(int position) {
        checkPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public NearByOtherModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching it keeps the layout params the grid
            // expects.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_gride_view, parent, false);
        }
        TextView nameTv = AdapterUtils.getHolderItem(convertView, R.id.item_popup_gride_view_tv);
        nameTv.setText(getItem(position).getName());
        // Both branches set all three properties, so a recycled cell that was highlighted returns
        // to normal. Example: after refreshCheck(2), cell 2 gets white text on 0xffff8a00, and
        // every other cell gets 0xff666666 text on 0xfff2f2f2.
        boolean checked = position == checkPosition;
        nameTv.setSelected(checked);
        nameTv.setTextColor(checked ? Color.WHITE : 0xff666666);
        nameTv.setBackgroundColor(checked ? 0xffff8a00 : 0xfff2f2f2);
        return convertView;
    }
}
