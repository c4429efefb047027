/*
 * Chat screen that reads the conversation type, target and title from its opening URI. It attaches
 * a view-less conversation fragment for sending and shows the latest messages as plain text lines.
 * loadMessages is the only refresh path: onResume, the send button and a finished photo all call
 * it, and each call replaces the whole list. The plus button toggles an extension bar with one
 * label per plugin of every registered module. Photo plugins call getTakePhoto(String) before
 * picking, and takeSuccess uses the stored tag to send the chosen image.
 */
package com.prirevio.kedai.kedaiguanjiastudent.RongIM;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.TResult;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseTakePhotoActivity;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 聊天页面：由 RongIM.startConversation 的 rong://<包名>/conversation/<类型>?targetId=..&title=.. 打开
 */
public class ConversationActivity extends BaseTakePhotoActivity {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    /**
     * Set by getTakePhoto(String) and read in takeSuccess, which requires it to be non-null.
     */
    private String photoTag;
    private ConversationFragment fragment;
    private RongExtension extension;
    private EditText inputEt;
    /**
     * Shared with the ArrayAdapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<String> messageList = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        Uri uri = getIntent().getData();
        // The last path segment is upper-cased into an enum name, so .../conversation/group gives
        // GROUP. A segment that names no type makes valueOf throw.
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        title = uri.getQueryParameter("title");
        setPageTitle(title);
        backActivity();
        // Only group chats get the members button, which passes the group id and title on.
        if (conversationType == Conversation.ConversationType.GROUP) {
            submitBtnVisible("群成员", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ConversationActivity.this, GroupMembers.class)
                            .putExtra("groupId", targetId).putExtra("title", title));
                }
            });
        }
        // After recreation the fragment manager already holds the tagged fragment, so a new one is
        // added only when none exists. It has no container, and commitNow attaches it before
        // setUri runs.
        fragment = (ConversationFragment) getSupportFragmentManager().findFragmentByTag("conversation");
        if (fragment == null) {
            fragment = new MyNoticeFragment();
            getSupportFragmentManager().beginTransaction().add(fragment, "conversation").commitNow();
        }
        fragment.setUri(uri);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messageList);
        ((ListView) findViewById(R.id.conversation_message_lv)).setAdapter(adapter);
        inputEt = findViewById(R.id.conversation_input_et);
        findViewById(R.id.conversation_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment sends the text, and the box is then cleared and the list reloaded
                // at once, without waiting for the send result.
                fragment.onSendToggleClick(v, inputEt.getText().toString());
                inputEt.setText("");
                loadMessages();
            }
        });
        extension = findViewById(R.id.conversation_extension);
        extension.setConversation(conversationType, targetId);
        findViewById(R.id.conversation_plus_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between visible and gone; takeSuccess also hides the bar after sending.
                extension.setVisibility(extension.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // Creates one label per plugin, in module order. With width 0 and weight 1, every label
        // gets an equal share of the bar's width.
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(conversationType)) {
                TextView pluginTv = new TextView(this);
                pluginTv.setGravity(Gravity.CENTER);
                pluginTv.setText(plugin.obtainTitle(this));
                pluginTv.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(this), null, null);
                pluginTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        plugin.onClick(fragment, extension);
                    }
                });
                extension.addView(pluginTv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears unread status each time the screen resumes, with no callback, and then reloads.
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        loadMessages();
    }

    private void loadMessages() {
        RongIMClient.getInstance().getLatestMessages(conversationType, targetId, 100, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                messageList.clear();
                // Walks from last to first, so the list shows messages in the reverse of the order
                // the query returned.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Message message = messages.get(i);
                    // Falls back to the sender id when the message carries no user info, so that
                    // line reads senderId：text.
                    String name = message.getContent().getUserInfo() != null ? message.getContent().getUserInfo().getName() : message.getSenderUserId();
                    messageList.add(name + "：" + getMessageText(message.getContent()));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On error, the previously loaded lines stay on screen.
                toastMessage("聊天服务未连接");
            }
        });
    }

    /**
     * 消息的显示文字
     */
    public static String getMessageText(MessageContent content) {
        // Text and notice messages show their content, images show a fixed label, and any other
        // type or a null content yields an empty string.
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof MyNoticeMessage) {
            return ((MyNoticeMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        }
        return "";
    }

    /**
     * 供 + 号的拍照、相册插件使用；tag 为 "<会话类型值>,<targetId>"，选好的图片发到该会话
     */
    public TakePhoto getTakePhoto(String tag) {
        // Each call replaces the stored tag that takeSuccess will use.
        photoTag = tag;
        return getTakePhoto();
    }

    @Override
    public void takeSuccess(TResult result) {
        // Splits at the first comma only, so the tag 1,ab,c gives type value 1 and target ab,c.
        String[] tag = photoTag.split(",", 2);
        // The compressed file is preferred; the original path is used when there is no compressed
        // one.
        String path = result.getImage().getCompressPath() != null ? result.getImage().getCompressPath() : result.getImage().getOriginalPath();
        Uri file = Uri.fromFile(new File(path));
        // The same file URI serves as both thumbnail and local image. The message goes to the
        // tagged chat, which is not required to be the chat this screen shows.
        Message message = Message.obtain(tag[1], Conversation.ConversationType.setValue(Integer.parseInt(tag[0])), ImageMessage.obtain(file, file));
        // Sent with no callbacks, so a failed send is not reported here.
        RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
        extension.setVisibility(View.GONE);
        loadMessages();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        toastMessage(msg);
    }
}
