/*
 * Binds a list of group members to rows that show each member's name and a role label taken from
 * the member's type.
 */
package com.prirevio.kedai.kedaiguanjiastudent.RongIM.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.RongYunGroupMemberModel;

import java.util.List;

/**
 * 群成员：名字和身份（type 2 为老师）
 */
public class GroupMemberAdapter extends BaseAdapter {
    private Context context;
    private List<RongYunGroupMemberModel> list;

    public GroupMemberAdapter(Context context, List<RongYunGroupMemberModel> list) {
        this.context = context;
        // The list is held by reference, so changes made to it appear after notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and both texts are rewritten on every bind: type 2 shows 老师
        // and any other value shows 家长.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_member, null);
        }
        ((TextView) convertView.findViewById(R.id.item_member_name_tv)).setText(list.get(position).getName());
        ((TextView) convertView.findViewById(R.id.item_member_type_tv)).setText(list.get(position).getType() == 2 ? "老师" : "家长");
        return convertView;
    }
}
