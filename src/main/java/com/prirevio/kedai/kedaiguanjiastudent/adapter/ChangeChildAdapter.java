/*
 * Lists children by name and grade with a sex-based icon, binding each row from the caller's list
 * kept by reference; it handles no clicks itself.
 */
package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.VerificationFindChildModel;
import com.prirevio.kedai.kedaiguanjiastudent.utils.AdapterUtils;

import java.util.List;

/**切换孩子
 * 上课人切换adapter
 */
public class ChangeChildAdapter extends BaseAdapter {
    private Context context;
    private List<VerificationFindChildModel> childModelList;

    public ChangeChildAdapter(Context context, List<VerificationFindChildModel> childModelList) {
        this.context = context;
        this.childModelList = childModelList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return childModelList == null ? 0 : childModelList.size();
    }

    @Override
    public VerificationFindChildModel getItem(int position) {
        // Returns null only for a null list, when getCount is already zero.
        return childModelList == null ? null : childModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_change_child, null);
        }
        VerificationFindChildModel model = getItem(position);
        TextView nameTv = AdapterUtils.getHolderItem(convertView, R.id.child_name_tv);
        TextView gradeTv = AdapterUtils.getHolderItem(convertView, R.id.child_grade_tv);
        ImageView icon = AdapterUtils.getHolderItem(convertView, R.id.child_icon);
        // Name and grade are set unconditionally, so a recycled row always takes the current
        // child's text.
        nameTv.setText(model.getName());
        gradeTv.setText(model.getGradeName());
        // Sex 1 selects the boy icon and 2 the girl icon; no other value changes the icon.
        if (model.getSex() == 1) {
            icon.setImageResource(R.mipmap.boy_icon);
        } else if (model.getSex() == 2) {
            icon.setImageResource(R.mipmap.girl_icon);
        }
        return convertView;
    }
}
