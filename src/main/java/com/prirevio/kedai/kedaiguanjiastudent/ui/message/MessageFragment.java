/*
 * Shows the message tab as one list that merges the user's chat groups, fetched from the app
 * server, with the group and private conversations held by the RongIM SDK. When the activity is
 * created it registers an app-wide message listener, binds the list to an adapter and calls
 * getGroup. getGroup fills the list with server groups, merges in SDK group conversation data,
 * then calls getPrivateList to append one entry per private conversation, taking each partner's
 * name and avatar from ACache or the server. Incoming messages update or append entries through
 * updataList. Tapping an entry opens the chat and records chosenPosition, which onResume uses to
 * refresh that entry and, after a group chat, to reload everything if the number of private
 * conversations grew.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.message;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.prirevio.kedai.kedaiguanjiastudent.MyApplication;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.RongIM.Friend;
import com.prirevio.kedai.kedaiguanjiastudent.RongIM.adapter.RongyunGroupAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.RongyunGroupModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.RongyunUserInfoModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetRongyunGrouptListResp;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetRongyunUserInfoResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseFragment;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.utils.ACache;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {
    private View view;
    private ListView listView;
    private RongyunGroupAdapter adapter;
    /**
     * Backing list for the adapter: group entries from the server come first, then private entries
     * appended by getPrivateList or updataList. Private entries reuse the groupId field to hold
     * the partner's numeric target id.
     */
    private List<RongyunGroupModel> list;
    private ViewPager pager;
    private List<Friend> userIdList;
    private ConversationListFragment fragment;
    private FrameLayout fragment_layout;
    private Fragment mConversationFragment = null;
    private Fragment messageFragment;
    /**
     * Index in list of the entry last tapped, or -1 when none is pending. getLastMessage resets it
     * to -1 once that entry has been refreshed.
     */
    private int chosenPosition = -1;
    /**
     * Created in onAttach and set to null in onDestroy. It maps a target id to a
     * RongyunUserInfoModel.
     */
    private ACache aCache;
    private ImageView img_isEmpty;

    /**
     * Registered in MyApplication by onActivityCreated and cleared in onDestroy.
     */
    private MyApplication.MessageLinstener messageLinstener;
    /**
     * Number of private entries appended during the last load. getGroup resets it to zero and
     * insertPrivateList compares it with the SDK's current private count.
     */
    private int privateConversation = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_message, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cache is set up here, before any view or network callback needs it.
        aCache = ACache.get(activity);
    }

    private void initView() {
        setPageTitle("消息");

        listView = getView().findViewById(R.id.listview);
        pager = getView().findViewById(R.id.viewpager);

        // Shown when the server returns no groups and hidden once any entry exists.
        img_isEmpty = (ImageView) findViewById(R.id.img_isEmpty);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the badge locally before the chat opens. The adapter is refreshed later,
                // when onResume refreshes this entry.
                list.get(position).setUnreadMessageCount(0);
                chosenPosition = position;

                // A server group with no matching SDK conversation has null content, so it can
                // only be opened as a group chat.
                if (list.get(position).getContent() == null) {
                    RongIM.getInstance().startGroupChat(getActivity(), list.get(position).getGroupId() + "", list.get(position).getName());
                } else {
                    if (list.get(position).getContent().getConversationType().equals(Conversation.ConversationType.GROUP)) {
                        RongIM.getInstance().startGroupChat(getActivity(), list.get(position).getGroupId() + "", list.get(position).getName());
                    } else {
                        // Private entries open the chat with the SDK target id and the title
                        // already resolved from the cache or the server.
                        RongIM.getInstance().startPrivateChat(getActivity(), list.get(position).getContent().getConversationTargetId(), list.get(position).getContent().getUIConversationTitle());
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every time the tab becomes visible again through show/hide, the whole list is rebuilt
        // from scratch.
        if (!hidden) {
            getGroup();
        }
    }


    private void getPrivateList() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {

                // A null result simply ends loading. The group entries already in the list stay as
                // they are.
                if (conversations != null) {
                    for (int i = 0; i < conversations.size(); i++) {
                        RongyunGroupModel rongyunGroupModel = new RongyunGroupModel();
                        final UIConversation conversation = UIConversation.obtain(conversations.get(i), false);
                        rongyunGroupModel.setContent(UIConversation.obtain(conversations.get(i), false));
                        if (conversation.getMessageContent().getUserInfo() != null) {
                            // Ids are compared as strings, e.g. logged-in id 7 becomes "7". When
                            // the current user sent the latest message, the avatar is blanked so
                            // that it is later filled with the partner's avatar from the cache or
                            // the server.
                            if (!conversation.getMessageContent().getUserInfo().getUserId().equals(UserToken.getInstance().getUserModel().getId() + "")) {
                                rongyunGroupModel.setAvatar(conversation.getMessageContent().getUserInfo().getPortraitUri().toString());
                            } else {
                                rongyunGroupModel.setAvatar("");
                            }
                        }
                        rongyunGroupModel.setCreateDate(conversations.get(i).getReceivedTime() + "");
                        // Integer.parseInt requires the target id to be a plain decimal number. A
                        // non-numeric id throws NumberFormatException inside this callback.
                        rongyunGroupModel.setGroupId(Integer.parseInt(conversations.get(i).getTargetId()));
                        rongyunGroupModel.setUnreadMessageCount(conversations.get(i).getUnreadMessageCount());
                        list.add(rongyunGroupModel);
                        // Counts only the private entries added in this pass, which is possible
                        // because getGroup reset the counter before the reload.
                        privateConversation++;
                        // Use the cached user info if present, otherwise fetch it from the server
                        if (aCache.getAsObject(conversation.getConversationTargetId() + "") != null) {
                            RongyunUserInfoModel rongyunUserInfoModel = (RongyunUserInfoModel) aCache.getAsObject(conversation.getConversationTargetId() + "");
                            conversation.setUIConversationTitle(rongyunUserInfoModel.getName());
                            list.get(list.size() - 1).setAvatar(StringUtils.buildImageUrl(rongyunUserInfoModel.getAvatar()));
                            list.get(list.size() - 1).setContent(conversation);
                        } else {
                            // Passes the index of the entry just appended so that the asynchronous
                            // reply updates this same row.
                            getUserInfo(conversation.getConversationTargetId() + "", list.size() - 1, conversation);
                        }

                    }
                    // The loading view opened by getGroup is dismissed only here, or on an error,
                    // after groups and private entries are both in place.
                    dismissLoadingView();
                    adapter.notifyDataSetChanged();
                } else {
                    dismissLoadingView();
                    adapter.notifyDataSetChanged();
                }


            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                dismissLoadingView();
            }
        }, Conversation.ConversationType.PRIVATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        aCache = null;
        // The listener is static in MyApplication: released here, so no message reaches a destroyed tab.
        MyApplication.setMessageLinstener(null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        messageLinstener = new MyApplication.MessageLinstener() {
            @Override
            public void messageReceive(final Message message, final int left) {
                // The IM SDK calls this on its receive thread; the list and views change on the main thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updataList(message, left);
                    }
                });
            }
        };
        MyApplication.setMessageLinstener(messageLinstener);

        // The list is created once per fragment instance and reused if the view is rebuilt. The
        // adapter, however, is bound anew each time.
        if (list == null) {
            list = new ArrayList<>();
        }
        adapter = new RongyunGroupAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        // The first load happens here and not in onResume, because chosenPosition is still -1 at
        // that point and onResume does nothing.
        getGroup();
    }

    private Fragment initConversationList() {
        if (mConversationFragment == null) {
            ConversationListFragment listFragment = new ConversationListFragment();
            Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName)
                    .buildUpon().appendPath("conversationList")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                    .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                    .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                    .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                    .build();
            listFragment.setUri(uri);
            return listFragment;
        } else {
            return mConversationFragment;
        }
    }

    class MyFragmentAdapter extends FragmentStatePagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    private void addFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragment = (ConversationListFragment) initConversationList();

        pager.setAdapter(new MyFragmentAdapter(fragmentManager));
        insert();
    }

    private void getGroup() {
        // Resetting the counter before the request keeps privateConversation equal to the number
        // of private rows in the list that is about to be rebuilt.
        showLoadingView();
        privateConversation = 0;
        RetrofitFactory.getInstance().getRongYunGroupLIST(UserToken.getInstance().getUserModel().getId() + "")
                .compose(RxSchedulers.io_main(getActivity())).compose(this.<GetRongyunGrouptListResp>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RequestCallback<GetRongyunGrouptListResp>(getActivity()) {
                    @Override
                    protected void onRequestSuccess(GetRongyunGrouptListResp response) {
                        final List<RongyunGroupModel> groupModels = response.getRongYunGroupModelList;
                        if (groupModels != null) {
                            // The list is emptied only after a non-null reply arrives, so a failed
                            // request leaves the previous entries on screen.
                            list.clear();
                            if (groupModels.size() == 0) {
                                img_isEmpty.setVisibility(View.VISIBLE);
                            } else {
                                img_isEmpty.setVisibility(View.GONE);
                            }
                            list.addAll(groupModels);
                            // Only GROUP conversations are requested here. Private ones are added
                            // afterwards by getPrivateList.
                            RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                                @Override
                                public void onSuccess(List<Conversation> conversations) {
                                    if (conversations != null) {
                                        for (int i = 0; i < conversations.size(); i++) {
                                            for (int j = 0; j < list.size(); j++) {
                                                // An SDK conversation is matched to a server group
                                                // when its target id equals the group id as text,
                                                // e.g. groupId 42 matches target "42". The break
                                                // stops at the first match.
                                                if (conversations.get(i).getTargetId().equals(list.get(j).getGroupId() + "")) {
                                                    // Giving the SDK conversation the server's name and
                                                    // avatar makes the UIConversation built next use
                                                    // them.
                                                    conversations.get(i).setConversationTitle(list.get(j).getName());
                                                    conversations.get(i).setPortraitUrl(list.get(j).getAvatar());

                                                    final UIConversation conversation = UIConversation.obtain(conversations.get(i), false);

                                                    if (conversations.get(i).getLatestMessage() != null && conversations.get(i).getLatestMessage().getUserInfo() != null) {
                                                        // Records the latest sender's name for this group in
                                                        // RongUserInfoManager only when no entry exists yet.
                                                        // An existing entry is left unchanged.
                                                        final GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(conversations.get(i).getTargetId(), conversations.get(i).getLatestMessage().getUserInfo().getUserId());

                                                        if (groupUserInfo == null) {
                                                            conversation.updateConversation(conversations.get(i).getLatestMessage().getUserInfo());
                                                            RongUserInfoManager.getInstance().setGroupUserInfo(new GroupUserInfo(conversations.get(i).getTargetId(), conversations.get(i).getLatestMessage().getUserInfo().getUserId(), conversations.get(i).getLatestMessage().getUserInfo().getName()));
                                                        }
                                                    }
                                                    // The SDK's unread count replaces whatever count the
                                                    // server entry carried.
                                                    list.get(j).setUnreadMessageCount(conversation.getUnReadMessageCount());

                                                    list.get(j).setContent(conversation);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    pager.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    // Private entries are fetched only after group matching is
                                    // done, so they always follow the groups in the list. The
                                    // loading view stays up until that call finishes.
                                    getPrivateList();
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    // On this error getPrivateList is not called, so the list
                                    // holds only the server groups, without SDK data.
                                    dismissLoadingView();
                                }
                            }, Conversation.ConversationType.GROUP);
                        } else {
                            // A null group list counts as empty: the old entries stay and the
                            // empty image is shown.
                            dismissLoadingView();
                            img_isEmpty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onRequestFailed(GetRongyunGrouptListResp response) {
                        // A failed reply shows the server's own message, while a transport error
                        // shows a fixed text.
                        toastMessage(response.getMessage());
                        dismissLoadingView();
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage("登陆失败");
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh the conversation that was opened before returning here
        if (chosenPosition != -1) {
            // Null content means the group had no SDK conversation when the list was built, so it
            // is looked up as GROUP.
            if (list.get(chosenPosition).getContent() != null) {
                // The entry's groupId is used as the target id, which also works for private
                // entries because they store the parsed target id there.
                getLastMessage(list.get(chosenPosition).getGroupId() + "", list.get(chosenPosition).getContent().getConversationType());

                if (list.get(chosenPosition).getContent().getConversationType() == Conversation.ConversationType.GROUP) {
                    // Only after a group chat is the private conversation count checked. Returning
                    // from a private chat refreshes just that entry.
                    insertPrivateList();
                }
            } else {
                getLastMessage(list.get(chosenPosition).getGroupId() + "", Conversation.ConversationType.GROUP);
                insertPrivateList();
            }
        }
    }

    /**
     * Called on the main thread by the listener in onActivityCreated. An existing entry is matched
     * by id text alone, and if none matches a new one is appended. The left argument is not read.
     */
    private void updataList(final Message message, final int left) {
        Boolean isAdd = true;
        for (int i = 0; i < list.size(); i++) {

            if ((list.get(i).getGroupId() + "").equals(message.getTargetId())) {
                // Each message adds one to the badge. The badge is reset below if this
                // conversation is the one currently open.
                list.get(i).setUnreadMessageCount(list.get(i).getUnreadMessageCount() + 1);
                list.get(i).setCreateDate(message.getSentTime() + "");
                // The entry's content is replaced by a conversation built from this message, so
                // the row shows it as the latest message.
                final UIConversation conversation = UIConversation.obtain(message, false);

                if (message.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                    conversation.setUIConversationTitle(list.get(i).getName());
                } else if (message.getContent().getUserInfo() != null) {
                    list.get(i).setAvatar(message.getContent().getUserInfo().getPortraitUri().toString());
                    conversation.setUIConversationTitle(message.getContent().getUserInfo().getName());
                }
                list.get(i).setContent(conversation);
                // While the tapped chat is open, chosenPosition still points at it, so its
                // messages leave the badge at zero.
                if (chosenPosition == i) {
                    list.get(i).setUnreadMessageCount(0);
                }
                isAdd = false;
                break;
            }
        }
        // No entry matched, so the message starts a new conversation row with one unread message.
        // The empty image is hidden because the list is no longer empty.
        if (isAdd) {
            if (img_isEmpty.getVisibility() == View.VISIBLE) {
                img_isEmpty.setVisibility(View.GONE);
            }
            RongyunGroupModel rongyunGroupModel = new RongyunGroupModel();
            UIConversation conversation = UIConversation.obtain(message, false);

            if (message.getContent().getUserInfo() != null) {
                conversation.setUIConversationTitle(message.getContent().getUserInfo().getName());
                rongyunGroupModel.setAvatar(message.getContent().getUserInfo().getPortraitUri().toString());
            }
            rongyunGroupModel.setContent(conversation);
            // The same numeric-id rule as in getPrivateList applies: a non-numeric target id
            // throws NumberFormatException.
            rongyunGroupModel.setGroupId(Integer.parseInt(message.getTargetId()));
            // New rows use the received time, whereas updated rows use the sent time.
            rongyunGroupModel.setCreateDate(message.getReceivedTime() + "");
            rongyunGroupModel.setUnreadMessageCount(1);
            list.add(rongyunGroupModel);
        }

        // When this already runs on the main thread, runOnUiThread runs the Runnable immediately.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void insert() {
    }


    /**
     * Fetches the current state of one conversation and writes it into the entry at
     * chosenPosition, then clears chosenPosition.
     */
    private void getLastMessage(String targeid, Conversation.ConversationType conversationType) {
        RongIMClient.getInstance().getConversation(conversationType, targeid, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // The callback is asynchronous, so chosenPosition is checked again because another
                // refresh may have cleared it. If the conversation is null, chosenPosition stays
                // set.
                if (chosenPosition != -1) {
                    if (conversation != null) {
                        conversation.setConversationTitle(list.get(chosenPosition).getName());
                        conversation.setPortraitUrl(list.get(chosenPosition).getAvatar());
                        final UIConversation uiConversation = UIConversation.obtain(conversation, false);
                        if (uiConversation.getMessageContent() != null) {
                            if (uiConversation.getMessageContent().getUserInfo() != null) {
                                if (list.get(chosenPosition).getContent() != null) {
                                    // Keeps the title the row already shows, such as a private
                                    // partner's name from the cache, in place of the SDK's title.
                                    uiConversation.setUIConversationTitle(list.get(chosenPosition).getContent().getUIConversationTitle());
                                } else {
                                    uiConversation.setUIConversationTitle(list.get(chosenPosition).getName());
                                }
                            } else {
                                // When the latest message carries no sender, a UserInfo built from
                                // the entry's id, name and avatar is attached to it instead.
                                uiConversation.getMessageContent().setUserInfo(new UserInfo(list.get(chosenPosition).getGroupId() + "", list.get(chosenPosition).getName(), Uri.parse(list.get(chosenPosition).getAvatar())));
                            }

                            if (conversation.getLatestMessage() != null && conversation.getLatestMessage().getUserInfo() != null) {
                                uiConversation.updateConversation(conversation.getLatestMessage().getUserInfo());
                                final GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(conversation.getTargetId(), conversation.getLatestMessage().getUserInfo().getUserId());

                                if (groupUserInfo == null) {
                                    // As in getGroup, the sender's group name is stored only if
                                    // none was stored yet.
                                    RongUserInfoManager.getInstance().setGroupUserInfo(new GroupUserInfo(conversation.getTargetId(), conversation.getLatestMessage().getUserInfo().getUserId(), conversation.getLatestMessage().getUserInfo().getName()));
                                }
                            }


                            list.get(chosenPosition).setContent(uiConversation);
                            // Clearing the index stops the next onResume from refreshing the row
                            // again and lets updataList count unread messages for it normally.
                            chosenPosition = -1;
                            adapter.notifyDataSetChanged();


                        } else {
                            // With no message content the row is left unchanged, but the pending
                            // index is still cleared.
                            chosenPosition = -1;
                        }


                    }
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Resolves a private partner's name and avatar from the server, caches the result and writes
     * it into the row at position. position is the index at the time of the call.
     */
    private void getUserInfo(final String userId, final int position, final UIConversation con) {
        RetrofitFactory.getInstance().getRongyunInfo(userId)
                .compose(RxSchedulers.io_main(getActivity())).compose(this.<GetRongyunUserInfoResp>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RequestCallback<GetRongyunUserInfoResp>(getActivity()) {
                    @Override
                    protected void onRequestSuccess(GetRongyunUserInfoResp response) {
                        final List<RongyunUserInfoModel> userModels = response.getRongyunUserInfoData;
                        if (userModels != null && userModels.size() > 0) {
                            // The record is stored under the same key that getPrivateList checks,
                            // so later loads skip this request. Only the first record is used.
                            aCache.put(userId, userModels.get(0));
                            con.setUIConversationTitle(userModels.get(0).getName());
                            // StringUtils.buildImageUrl is applied to the server's avatar value,
                            // just as on the cache path in getPrivateList.
                            list.get(position).setAvatar(StringUtils.buildImageUrl(userModels.get(0).getAvatar()));
                            list.get(position).setContent(con);
                            adapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    protected void onRequestFailed(GetRongyunUserInfoResp response) {
                        // A failure leaves the row with the title and avatar it was first given.
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        toastMessage("登陆失败");
                    }
                });
    }

    /**
     * Rebuilds the list through getGroup only if the SDK now reports more private conversations
     * than the last load added. For example, if 3 were added and the SDK now reports 4, getGroup
     * runs again; if it still reports 3, nothing happens.
     */
    private void insertPrivateList() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations != null) {
                    if (privateConversation < conversations.size()) {
                        getGroup();
                    }

                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // The list is left as it was; only the loading view is dismissed.
                dismissLoadingView();
            }
        }, Conversation.ConversationType.PRIVATE);
    }
}
