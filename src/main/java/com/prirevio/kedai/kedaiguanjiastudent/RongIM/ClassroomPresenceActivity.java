/*
 * Shows the images from the latest 100 messages of one chat as a scrolling list of full-width
 * pictures. Only images whose local file is known are included. The chat is identified by the
 * intent extras type (a conversation type value as a decimal string) and targetId. The message
 * query fills pictureList asynchronously; the adapter reads that same list, so the adapter is
 * notified only after the callback has added to it.
 */
package com.prirevio.kedai.kedaiguanjiastudent.RongIM;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;
import com.squareup.picasso.Picasso;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂风采：该聊天里发过的图片
 */
public class ClassroomPresenceActivity extends BaseActivity {
    /**
     * Filled once by the query callback and read by the adapter; it stays empty if the query
     * fails.
     */
    private List<Uri> pictureList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom_presence);
        setPageTitle("课堂风采");
        backActivity();
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return pictureList.size();
            }

            @Override
            public Object getItem(int position) {
                return pictureList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is and only its image is reloaded, so size and
                // crop are set only when a view is first created.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(ClassroomPresenceActivity.this);
                    // Each row is 600 pixels tall and as wide as the list, with the picture
                    // cropped to fill it.
                    imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                Picasso.with(ClassroomPresenceActivity.this).load(pictureList.get(position)).into(imageView);
                return imageView;
            }
        };
        ((ListView) findViewById(R.id.classroom_presence_lv)).setAdapter(adapter);
        // Integer.parseInt throws if the type extra is missing or not a number, so onCreate ends
        // before the query is made.
        Conversation.ConversationType type = Conversation.ConversationType.setValue(Integer.parseInt(getIntent().getStringExtra("type")));
        RongIMClient.getInstance().getLatestMessages(type, getIntent().getStringExtra("targetId"), 100, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                for (Message message : messages) {
                    // Images without a local URI are skipped, so pictures never stored on this
                    // device are not listed.
                    if (message.getContent() instanceof ImageMessage && ((ImageMessage) message.getContent()).getLocalUri() != null) {
                        pictureList.add(((ImageMessage) message.getContent()).getLocalUri());
                    }
                }
                // Only a successful query updates the empty-text view; it is shown only when no
                // image message qualified.
                findViewById(R.id.classroom_presence_empty_tv).setVisibility(pictureList.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On error the list stays empty and the empty-text view is left as the layout set
                // it.
                toastMessage("聊天服务未连接");
            }
        });
    }
}
