/*
 * Binds conversation entries to rows showing avatar, title, last message text, time and an unread
 * badge. Title, text and time come from the entry's conversation content when it is present,
 * falling back to the model's name and empty strings. The text comes from
 * ConversationActivity.getMessageText, so each message type reads the same way it does on the chat
 * screen.
 */
package com.prirevio.kedai.kedaiguanjiastudent.RongIM.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.RongIM.ConversationActivity;
import com.prirevio.kedai.kedaiguanjiastudent.model.RongyunGroupModel;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消息页：群组和私聊会话列表
 */
public class RongyunGroupAdapter extends BaseAdapter {
    private Context context;
    private List<RongyunGroupModel> list;

    public RongyunGroupAdapter(Context context, List<RongyunGroupModel> list) {
        this.context = context;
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_rongyun_group, null);
        }
        RongyunGroupModel model = list.get(position);
        ImageView avatarIv = convertView.findViewById(R.id.item_group_avatar_iv);
        // An empty or null avatar shows the default icon directly; otherwise Picasso loads the
        // avatar with that icon as its placeholder.
        if (TextUtils.isEmpty(model.getAvatar())) {
            avatarIv.setImageResource(R.mipmap.user_default_icon);
        } else {
            Picasso.with(context).load(model.getAvatar()).placeholder(R.mipmap.user_default_icon).into(avatarIv);
        }
        String title = model.getName();
        // Content and time start empty on every bind so that a recycled row never keeps the
        // previous entry's values.
        String content = "";
        String time = "";
        if (model.getContent() != null) {
            if (model.getContent().getUIConversationTitle() != null) {
                title = model.getContent().getUIConversationTitle();
            }
            content = ConversationActivity.getMessageText(model.getContent().getMessageContent());
            // A time of 0 or less leaves the field blank; otherwise the milliseconds are shown as
            // month-day hours:minutes in the China locale.
            if (model.getContent().getUIConversationTime() > 0) {
                time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(model.getContent().getUIConversationTime()));
            }
        }
        ((TextView) convertView.findViewById(R.id.item_group_name_tv)).setText(title);
        ((TextView) convertView.findViewById(R.id.item_group_content_tv)).setText(content);
        ((TextView) convertView.findViewById(R.id.item_group_time_tv)).setText(time);
        TextView unreadTv = convertView.findViewById(R.id.item_group_unread_tv);
        // The count is always written, but the badge is hidden when the count is 0.
        unreadTv.setText(model.getUnreadMessageCount() + "");
        unreadTv.setVisibility(model.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
