// Stand-in for the RongCloud IM SDK (no registry serves it): the IM client and, in memory, its server.
// connect("rong-<userId>") makes that user the current user. Each user has his own conversations, kept per
// (type, target) with their messages and unread counts; only registered message types are sent. A private
// message sent also lands in the target user's own box (unread there). injectReceivedMessage hands the current user a message another client sent,
// as the server would, and calls the receive listener on the calling thread (the SDK's own receive thread on a device).
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private static OnReceiveMessageListener receiveMessageListener;
    // built-in types plus those registered; a message of another type is refused
    private static final List<Class<? extends MessageContent>> messageTypes =
            new ArrayList<Class<? extends MessageContent>>(Arrays.asList(TextMessage.class, ImageMessage.class));

    // user id -> "<type value>/<targetId>" -> conversation, oldest activity first
    private final Map<String, LinkedHashMap<String, Conversation>> boxes = new HashMap<>();
    // "<user id>/<type value>/<targetId>" -> messages, oldest first
    private final Map<String, List<Message>> messages = new HashMap<>();
    private String currentUserId;

    public enum ErrorCode {
        IPC_DISCONNECT(-2);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        if (token == null || !token.startsWith("rong-") || token.length() == 5) {
            instance.currentUserId = null;
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return instance;
        }
        instance.currentUserId = token.substring(5);
        if (callback != null) {
            callback.onSuccess(instance.currentUserId);
        }
        return instance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        if (!messageTypes.contains(type)) {
            messageTypes.add(type);
        }
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void logout() {
        disconnect();
    }

    public void disconnect() {
        currentUserId = null;
    }

    public void getConversationList(final ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        for (Conversation conversation : box(currentUserId).values()) {
            if (wanted.isEmpty() || wanted.contains(conversation.getConversationType())) {
                list.add(0, conversation);
            }
        }
        later(callback, list);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        later(callback, box(currentUserId).get(key(type, targetId)));
    }

    // Like the SDK, the answer of a query comes later, on the main thread (an error when nothing is connected).
    private <T> void later(final ResultCallback<T> callback, final T result) {
        final boolean connected = currentUserId != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(ErrorCode.IPC_DISCONNECT);
                }
            }
        });
    }

    // The newest count messages of a conversation, newest first.
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        if (currentUserId == null) {
            callback.onError(ErrorCode.IPC_DISCONNECT);
            return;
        }
        List<Message> all = messages(currentUserId, type, targetId);
        List<Message> list = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && list.size() < count; i--) {
            list.add(all.get(i));
        }
        callback.onSuccess(list);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Conversation conversation = currentUserId == null ? null : box(currentUserId).get(key(type, targetId));
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
        }
        if (callback != null) {
            callback.onSuccess(conversation != null);
        }
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (currentUserId == null || message.getTargetId() == null || message.getContent() == null
                || !messageTypes.contains(message.getContent().getClass())) {
            return;
        }
        long now = System.currentTimeMillis();
        message.setSenderUserId(currentUserId);
        message.setSentTime(now);
        store(currentUserId, message, false);
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE && !message.getTargetId().equals(currentUserId)) {
            Message copy = Message.obtain(currentUserId, message.getConversationType(), message.getContent());
            copy.setSenderUserId(currentUserId);
            copy.setSentTime(now);
            copy.setReceivedTime(now);
            store(message.getTargetId(), copy, true);
        }
    }

    // Test / other-client entry: the current user receives message (its targetId is the conversation target as this
    // user sees it: the sender for PRIVATE, the group for GROUP). It is stored and counted unread, then the
    // receive listener gets it on the calling thread. Returns false when no user is connected.
    public boolean injectReceivedMessage(final Message message) {
        if (currentUserId == null) {
            return false;
        }
        if (message.getSentTime() == 0) {
            message.setSentTime(System.currentTimeMillis());
        }
        message.setReceivedTime(System.currentTimeMillis());
        store(currentUserId, message, true);
        if (receiveMessageListener != null) {
            receiveMessageListener.onReceived(message, 0);
        }
        return true;
    }

    private void store(String userId, Message message, boolean unread) {
        String key = key(message.getConversationType(), message.getTargetId());
        LinkedHashMap<String, Conversation> box = box(userId);
        Conversation conversation = box.remove(key);
        if (conversation == null) {
            conversation = Conversation.obtain(message.getConversationType(), message.getTargetId(), null);
        }
        box.put(key, conversation);
        conversation.setLatestMessage(message.getContent());
        conversation.setReceivedTime(message.getReceivedTime() != 0 ? message.getReceivedTime() : message.getSentTime());
        if (unread) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        messages(userId, message.getConversationType(), message.getTargetId()).add(message);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getValue() + "/" + targetId;
    }

    private LinkedHashMap<String, Conversation> box(String userId) {
        LinkedHashMap<String, Conversation> box = boxes.get(userId);
        if (box == null) {
            box = new LinkedHashMap<>();
            boxes.put(userId, box);
        }
        return box;
    }

    private List<Message> messages(String userId, Conversation.ConversationType type, String targetId) {
        String key = userId + "/" + key(type, targetId);
        List<Message> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        return list;
    }
}
