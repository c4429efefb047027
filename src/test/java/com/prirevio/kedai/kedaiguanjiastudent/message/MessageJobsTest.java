/*
 * Drives the message tab of MainActivity and the chat screens against the IM client, injecting
 * received messages through RongIMClient and reading the tab's ListView rows back by target id.
 * messageTab logs in, starts MainActivity through mainController, and waits until the IM is
 * connected as that user. It then runs an optional hook before the tab is opened, and waits for
 * the list and for every dialog to close. The row, position and rowText helpers read the tab's
 * adapter, while unread reads the IM's stored conversation, so tests can compare what the list
 * shows with what the IM counts. Chat tests open ConversationActivity from the intent that
 * RongIM.startConversation produces.
 */
package com.prirevio.kedai.kedaiguanjiastudent.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.AppTestBase;
import com.prirevio.kedai.kedaiguanjiastudent.MyApplication;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.RongIM.ClassroomPresenceActivity;
import com.prirevio.kedai.kedaiguanjiastudent.RongIM.ConversationActivity;
import com.prirevio.kedai.kedaiguanjiastudent.RongIM.GroupMembers;
import com.prirevio.kedai.kedaiguanjiastudent.RongIM.MyNoticeMessage;
import com.prirevio.kedai.kedaiguanjiastudent.model.RongyunGroupModel;
import com.prirevio.kedai.kedaiguanjiastudent.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserModel;
import com.prirevio.kedai.kedaiguanjiastudent.utils.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Message tab and chat: IM connect, the merged list, opening chats, live messages, chat plugins, members, contacts. */
public class MessageJobsTest extends AppTestBase {
    /**
     * Shorthands for the two conversation types the tests inject and open.
     */
    private static final Conversation.ConversationType GROUP = Conversation.ConversationType.GROUP, PRIVATE = Conversation.ConversationType.PRIVATE;
    /**
     * Set by messageTab and kept so a test can pause, resume or destroy the MainActivity it built.
     */
    private ActivityController<MainActivity> mainController;

    // ---- helpers

    /** Logged in, MainActivity started (it connects the IM as the user), and the message tab shown and loaded. */
    private MainActivity messageTab(String phone, Runnable beforeTab) {
        final UserModel user = login(phone, "123456");
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        // The IM reports the current user id as a string, so the numeric id is turned into text
        // before comparing; the current user info must also be set, since later steps read it.
        waitUntil(() -> (user.getId() + "").equals(RongIMClient.getInstance().getCurrentUserId()) && RongIM.getInstance().getCurrentUserInfo() != null);
        // The hook runs after connecting but before the tab loads, so messages injected here are
        // already in the IM when the tab builds its merged list.
        if (beforeTab != null) beforeTab.run();
        MainActivity main = mainController.get();
        main.findViewById(R.id.message_tab).performClick();
        // list() returns null until the tab fragment and its view exist, which lets this poll
        // start before the tab is built.
        waitUntil(() -> list(main) != null && !loading());
        return main;
    }

    private static Fragment tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("3");
    }

    private static ListView list(MainActivity main) {
        // Both the fragment and its view are checked, so callers get null instead of an exception
        // while the tab is still being created.
        return tab(main) == null || tab(main).getView() == null ? null : (ListView) tab(main).getView().findViewById(R.id.listview);
    }

    private static RongyunGroupModel row(MainActivity main, String targetId) {
        ListView lv = list(main);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            RongyunGroupModel m = (RongyunGroupModel) lv.getAdapter().getItem(i);
            // Rows are matched by groupId as text; for group rows this is the group id, and for
            // private rows it is the peer's user id, as the lookups by sender id show.
            if ((m.getGroupId() + "").equals(targetId)) return m;
        }
        // Null when no row has that id; most callers dereference the result, so they expect the
        // row to exist.
        return null;
    }

    private static int position(MainActivity main, String targetId) {
        // The adapter items are copied into a list and searched for the row object found above;
        // the result is -1 when the row is missing.
        return ((java.util.List<?>) listItems(list(main))).indexOf(row(main, targetId));
    }

    private static java.util.List<Object> listItems(ListView lv) {
        java.util.List<Object> items = new java.util.ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) items.add(lv.getAdapter().getItem(i));
        return items;
    }

    /** Any loading view still shown: the home and nearby tabs show their own while the message tab loads. */
    private static boolean loading() {
        // Any showing dialog counts, so the wait in messageTab also covers the loading dialogs of
        // the other tabs.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return true;
        return false;
    }

    private static Message incoming(Conversation.ConversationType type, String target, String sender, String name, String text) {
        TextMessage content = TextMessage.obtain(text);
        // Sender info travels inside the content, so the tab can title and picture a private row
        // from the message itself.
        content.setUserInfo(new UserInfo(sender, name, Uri.parse("http://images.example/" + sender + ".png")));
        Message m = Message.obtain(target, type, content);
        m.setSenderUserId(sender);
        return m;
    }

    private static int unread(Conversation.ConversationType type, String target) {
        // The one-element array lets the callback hand its result out; idle() runs the queued
        // callback before the value is read.
        final Conversation[] c = new Conversation[1];
        RongIMClient.getInstance().getConversation(type, target, new RongIMClient.ResultCallback<Conversation>() {
            public void onSuccess(Conversation conversation) { c[0] = conversation; }
            public void onError(RongIMClient.ErrorCode e) { }
        });
        idle();
        // Returns -1 when the IM has no such conversation or answered with an error.
        return c[0] == null ? -1 : c[0].getUnreadMessageCount();
    }

    private static String rowText(MainActivity main, String targetId) {
        return ConversationActivity.getMessageText(row(main, targetId).getContent().getMessageContent());
    }

    private static ConversationActivity chat(Conversation.ConversationType type, String target, String title) {
        // A plain activity only serves as the starting point for the intent; it is never the chat
        // itself.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RongIM.getInstance().startConversation(from, type, target, title);
        Intent intent = nextStarted(from);
        // Resolving through the package manager proves that the manifest routes the conversation
        // intent to ConversationActivity before the test builds that activity by hand.
        assertEquals(ConversationActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
    }

    private static String unique(String tag) {
        // The nanoTime suffix keeps texts distinct between tests and runs, so a last-message check
        // can't pass on an older message.
        return tag + System.nanoTime();
    }

    // ---- one test a job

    @Test
    public void loginConnectsImAndTabMergesServerGroupsWithImConversations() {
        final String groupText = unique("g"), privateText = unique("p");
        MainActivity main = messageTab("13800000002", () -> {
            // The IM user id for this phone is "2", which is also the prefix later seen on sent
            // chat lines.
            assertEquals("2", RongIM.getInstance().getCurrentUserInfo().getUserId());
            MyApplication.setMessageLinstener(null);
            // Group 1001 gets a message from 9001, and the private peer 9002 sends one itself; the
            // tab must merge both with the groups from the server.
            RongIMClient.getInstance().injectReceivedMessage(incoming(GROUP, "1001", "9001", "王老师", groupText));
            RongIMClient.getInstance().injectReceivedMessage(incoming(PRIVATE, "9002", "9002", "x", privateText));
        });
        // Waits until the private row's title is the asserted one rather than the injected name x,
        // so the title does not come from the message.
        waitUntil(() -> row(main, "9002") != null && "李老师".equals(row(main, "9002").getContent().getUIConversationTitle()));
        RongyunGroupModel group = row(main, "1001");
        assertEquals("三年级2班家长群", group.getName());
        assertEquals(groupText, rowText(main, "1001"));
        // The row's unread count must equal the IM's own count, not merely be positive.
        assertEquals(unread(GROUP, "1001"), group.getUnreadMessageCount());
        assertTrue(group.getUnreadMessageCount() >= 1);
        assertNotNull(row(main, "1002"));
        assertEquals(privateText, rowText(main, "9002"));
        assertEquals(unread(PRIVATE, "9002"), row(main, "9002").getUnreadMessageCount());
        assertTrue(row(main, "9002").getAvatar().endsWith("teacher_9002.png"));
        // The private peer's info is cached in ACache under the peer's id.
        assertNotNull(ACache.get(main).getAsObject("9002"));
        // getView renders the row as the list would, so the displayed content text is checked and
        // not only the model.
        View shown = list(main).getAdapter().getView(position(main, "1001"), null, list(main));
        assertEquals(groupText, ((TextView) shown.findViewById(R.id.item_group_content_tv)).getText().toString());
        assertEquals(View.GONE, tab(main).getView().findViewById(R.id.img_isEmpty).getVisibility());
    }

    @Test
    public void rowOpensItsChatClearsUnreadAndIsRefreshedOnReturn() {
        MainActivity main = messageTab("13800000002", () -> {
            MyApplication.setMessageLinstener(null);
            RongIMClient.getInstance().injectReceivedMessage(incoming(GROUP, "1002", "9002", "李老师", unique("in")));
        });
        int pos = position(main, "1002");
        // The click zeroes the row's unread count in the model at once, before the chat opens.
        list(main).performItemClick(null, pos, pos);
        assertEquals(0, row(main, "1002").getUnreadMessageCount());
        Intent intent = nextStarted(main);
        assertEquals("rong://" + main.getPackageName() + "/conversation/group?targetId=1002&title=" + Uri.encode("合唱团交流群"), intent.getDataString());
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        // Opening the chat also clears the unread count the IM stores for that group.
        assertEquals(0, unread(GROUP, "1002"));
        String sent = unique("reply");
        ((EditText) chat.findViewById(R.id.conversation_input_et)).setText(sent);
        click(chat, R.id.conversation_send_btn);
        // Pausing and then resuming acts as returning to the tab; the resume reloads the list, so
        // the sent reply becomes the row's last text.
        mainController.pause().resume();
        waitUntil(() -> sent.equals(rowText(main, "1002")));
        assertEquals(0, row(main, "1002").getUnreadMessageCount());
    }

    @Test
    public void liveMessagesChangeTheListOnTheMainThreadOnly() throws Exception {
        MainActivity main = messageTab("13800000002", null);
        int before = row(main, "1001").getUnreadMessageCount();
        // Sender ids 700000 to 799999 here, and 800000 to 899999 in the next test, keep new
        // private peers apart; for example, nanoTime ending in 12345 gives 712345.
        String text = unique("live"), sender = "" + (700000 + System.nanoTime() % 100000);
        // The message is injected from another thread, as the IM SDK delivers it, and the thread
        // is joined so the injection has finished before the asserts.
        Thread sdk = new Thread(() -> RongIMClient.getInstance().injectReceivedMessage(incoming(GROUP, "1001", "9001", "王老师", text)));
        sdk.start();
        sdk.join();
        // The count has not moved yet, because the list changes only on the main thread, which
        // runs when waitUntil idles it.
        assertEquals(before, row(main, "1001").getUnreadMessageCount());
        waitUntil(() -> row(main, "1001").getUnreadMessageCount() == before + 1);
        assertEquals(text, rowText(main, "1001"));
        assertEquals("三年级2班家长群", row(main, "1001").getContent().getUIConversationTitle());

        int rows = list(main).getAdapter().getCount();
        Thread sdk2 = new Thread(() -> RongIMClient.getInstance().injectReceivedMessage(incoming(PRIVATE, sender, sender, "新同学家长", "你好")));
        sdk2.start();
        sdk2.join();
        // The same holds for a new peer: no row is added off the main thread.
        assertEquals(rows, list(main).getAdapter().getCount());
        waitUntil(() -> row(main, sender) != null);
        assertEquals("新同学家长", row(main, sender).getContent().getUIConversationTitle());
        // A peer with no earlier row starts at one unread message.
        assertEquals(1, row(main, sender).getUnreadMessageCount());
    }

    @Test
    public void messageWithoutSenderInfoGetsItsRowAndNoneReachesAClosedTab() {
        MainActivity main = messageTab("13800000002", null);
        String sender = "" + (800000 + System.nanoTime() % 100000);
        for (int i = 0; i < 2; i++) {
            // The content has no UserInfo, so the row must be built from the message alone.
            Message bare = Message.obtain(sender, PRIVATE, TextMessage.obtain("你好" + i));
            bare.setSenderUserId(sender);
            RongIMClient.getInstance().injectReceivedMessage(bare);
            // Idling after each injection keeps the two in order; the row then counts 2 and shows
            // the second text.
            idle();
        }
        assertEquals(2, row(main, sender).getUnreadMessageCount());
        assertEquals("你好1", rowText(main, sender));

        // The tab's activity is destroyed first; the later injection must still return true, so
        // nothing left behind by the tab breaks delivery.
        mainController.pause().stop().destroy();
        assertTrue(RongIMClient.getInstance().injectReceivedMessage(incoming(GROUP, "1001", "9001", "王老师", unique("late"))));
    }

    @Test
    public void chatSendsNoticesAndPicturesFromPlusPanelAndProvidersServeThem() throws Exception {
        login("13800000002", "123456");
        // Connects directly, since these chat tests never open MainActivity.
        RongIM.connect("rong-2", null);
        ConversationActivity chat = chat(PRIVATE, "9001", "王老师");
        String text = unique("点名");
        ((EditText) chat.findViewById(R.id.conversation_input_et)).setText(text);
        click(chat, R.id.conversation_send_btn);
        ListView messages = (ListView) chat.findViewById(R.id.conversation_message_lv);
        // Chat list items are strings made of the sender id, a full-width colon and the text.
        assertTrue(listItems(messages).contains("2：" + text));
        idle();
        final Message[] last = new Message[1];
        RongIMClient.getInstance().getLatestMessages(PRIVATE, "9001", 1, new RongIMClient.ResultCallback<java.util.List<Message>>() {
            public void onSuccess(java.util.List<Message> list) { last[0] = list.get(0); }
            public void onError(RongIMClient.ErrorCode e) { }
        });
        // The typed text is stored as a MyNoticeMessage whose extra marks it as a roll-call
        // notice.
        assertEquals("点名通知", ((MyNoticeMessage) last[0].getContent()).getExtra());
        assertEquals(text, ((MyNoticeMessage) last[0].getContent()).getContent());

        click(chat, R.id.conversation_plus_btn);
        ViewGroup plus = (ViewGroup) chat.findViewById(R.id.conversation_extension);
        assertEquals(View.VISIBLE, plus.getVisibility());
        // Judged by the intents they start below, the plus panel's children are the gallery at 0,
        // classroom presence at 1 and the camera at 2.
        assertEquals(Arrays.asList("相册", "课堂风采", "拍照"), Arrays.asList(((TextView) plus.getChildAt(0)).getText().toString(),
                ((TextView) plus.getChildAt(1)).getText().toString(), ((TextView) plus.getChildAt(2)).getText().toString()));

        plus.getChildAt(2).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names its output file, and the test writes the picture there as a
        // camera would.
        File picture = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(picture)) { out.write("jpeg-bytes".getBytes()); }
        // Both provider authorities must serve the same file.
        for (String authority : new String[]{"com.prirevio.kedai.kedaiguanjiastudent.provider", "com.prirevio.kedai.kedaiguanjiastudent.FileProvider"}) {
            Uri served = FileProvider.getUriForFile(chat, authority, picture);
            // read, not closed: closing a descriptor needs --add-opens java.base/java.io on this JDK
            InputStream in = new java.io.FileInputStream(chat.getContentResolver().openFileDescriptor(served, "r").getFileDescriptor());
            assertEquals("jpeg-bytes", new Scanner(in).useDelimiter("\\A").next());
        }
        // The camera result carries no data, so the app must use the file it named itself.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);

        click(chat, R.id.conversation_plus_btn);
        plus.getChildAt(0).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(1005, gallery.requestCode);
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // One picture from the camera and one from the gallery, both shown as picture lines from
        // user 2.
        assertEquals(2, java.util.Collections.frequency(listItems(messages), "2：[图片]"));

        plus.getChildAt(1).performClick();
        Intent presence = nextStarted(chat);
        assertEquals(ClassroomPresenceActivity.class.getName(), presence.getComponent().getClassName());
        assertEquals("9001", presence.getStringExtra("targetId"));
        assertEquals("1", presence.getStringExtra("type"));
        Activity pictures = Robolectric.buildActivity(ClassroomPresenceActivity.class, presence).setup().get();
        // The presence list holds the two pictures just sent.
        assertEquals(2, ((ListView) pictures.findViewById(R.id.classroom_presence_lv)).getAdapter().getCount());
    }

    @Test
    public void groupMembersShowMembersAndNoticeAndOnlyTeachersOpenPrivateChats() {
        login("13800000002", "123456");
        RongIM.connect("rong-2", null);
        ConversationActivity chat = chat(GROUP, "1001", "三年级2班家长群");
        // The title bar's right button opens the member list.
        click(chat, R.id.top_submit_btn);
        Intent intent = nextStarted(chat);
        assertEquals(GroupMembers.class.getName(), intent.getComponent().getClassName());
        GroupMembers members = Robolectric.buildActivity(GroupMembers.class, intent).setup().get();
        ListViewLike grid = new ListViewLike((android.widget.AdapterView<?>) members.findViewById(R.id.grid_member));
        // Members load asynchronously; this group has three.
        waitUntil(() -> grid.view.getAdapter().getCount() == 3);
        assertEquals("本周五家长会", text(members, R.id.tv_notice));
        assertEquals("三年级2班家长群", text(members, R.id.tv_className));
        // Clicking one's own id only shows a toast.
        grid.click("2");
        assertEquals("您点击了自己。", latestToast());
        grid.click("1");
        // A member who is not a teacher is refused, and the screen stays open.
        assertEquals("只能和老师进行私聊。", latestToast());
        assertFalse(members.isFinishing());
        grid.click("9001");
        assertEquals("rong://" + members.getPackageName() + "/conversation/private?targetId=9001&title=" + Uri.encode("王老师"), nextStarted(members).getDataString());
        assertTrue(members.isFinishing());
        assertEquals(2, shadowOf(members).getResultCode());
    }

    // ---- rules the jobs rest on

    @Test
    public void noGroupShowsEmptyPictureAndImFailureTakesSpinnerDown() {
        // A fresh account belongs to no group, so the empty picture shows, the top button is
        // hidden and the list has no rows.
        MainActivity main = messageTab(newAccount("1376", "123456"), null);
        View empty = tab(main).getView().findViewById(R.id.img_isEmpty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, tab(main).getView().findViewById(R.id.top_submit_btn).getVisibility());
        assertEquals(0, list(main).getAdapter().getCount());
        // With the IM disconnected, leaving the tab and coming back reloads it; the wait requires
        // every dialog to close even though the IM request fails.
        RongIMClient.getInstance().disconnect();
        main.findViewById(R.id.home_tab).performClick();
        main.findViewById(R.id.message_tab).performClick();
        idle();
        waitUntil(() -> !loading());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** An AdapterView's rows by member user id. */
    private static class ListViewLike {
        /**
         * Kept so a test can poll its adapter while members load.
         */
        final android.widget.AdapterView<?> view;

        ListViewLike(android.widget.AdapterView<?> view) {
            this.view = view;
        }

        void click(String userId) {
            for (int i = 0; i < view.getAdapter().getCount(); i++) {
                Object m = view.getAdapter().getItem(i);
                // Items are RongYunGroupMemberModel, and the user id is compared as text.
                if (userId.equals("" + ((com.prirevio.kedai.kedaiguanjiastudent.model.RongYunGroupMemberModel) m).getUserId())) {
                    view.performItemClick(null, i, i);
                    // idle() lets the click's toast or activity start land before the caller
                    // checks it.
                    idle();
                    return;
                }
            }
            // Fails the test rather than clicking nothing when the id is absent.
            fail("no member " + userId);
        }
    }
}
