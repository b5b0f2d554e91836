// Stand-in for the RongCloud IM client library (io.rong.imlib): a small in-process IM. Connecting
// with a token makes that token the current user id. Messages, joined groups and read marks live in
// memory for the life of the process; every user of this process sees the same store, so a message
// one user sends reaches the others when they connect.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIMClient {
    public enum ErrorCode { NOT_CONNECTED, PARAMETER_ERROR, UNKNOWN_MESSAGE_TYPE }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    /** Typing of other users would come from the server; in-process no one else types, so it is kept only. */
    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId,
                                   Collection<TypingMessage.TypingStatus> typingStatusSet);
    }

    private static String currentUserId;
    private static final List<Message> messages = new ArrayList<>();
    private static final Map<String, Set<String>> joinedGroups = new HashMap<>();
    private static final Map<String, Long> readTimes = new HashMap<>();
    private static final Set<Class<?>> messageTypes = new HashSet<>();
    private static final List<Runnable> observers = new ArrayList<>();
    private static TypingStatusListener typingStatusListener;
    private static long lastSentTime;

    /** Starts with an empty store (called by RongIM.init). */
    public static void init() {
        currentUserId = null;
        messages.clear();
        joinedGroups.clear();
        readTimes.clear();
        messageTypes.clear();
        observers.clear();
        typingStatusListener = null;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    public static void connect(String token, ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        currentUserId = token;
        notifyObservers();
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public static void logout() {
        currentUserId = null;
        notifyObservers();
    }

    public static String getCurrentUserId() {
        return currentUserId;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        messageTypes.add(type);
    }

    public static void joinGroup(String groupId, OperationCallback callback) {
        if (currentUserId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        if (!joinedGroups.containsKey(currentUserId)) {
            joinedGroups.put(currentUserId, new HashSet<String>());
        }
        joinedGroups.get(currentUserId).add(groupId);
        notifyObservers();
        callback.onSuccess();
    }

    /** Stores the message as sent by the current user; returns null on success. */
    public static ErrorCode sendMessage(Message message) {
        if (currentUserId == null) {
            return ErrorCode.NOT_CONNECTED;
        }
        MessageContent content = message.getContent();
        if (message.getTargetId() == null || message.getConversationType() == null || content == null) {
            return ErrorCode.PARAMETER_ERROR;
        }
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (tag == null || !messageTypes.contains(content.getClass())) {
            return ErrorCode.UNKNOWN_MESSAGE_TYPE;
        }
        lastSentTime = Math.max(System.currentTimeMillis(), lastSentTime + 1);
        message.setSenderUserId(currentUserId);
        message.setSentTime(lastSentTime);
        if ((tag.flag() & MessageTag.ISPERSISTED) != 0) {
            messages.add(message);
        }
        notifyObservers();
        return null;
    }

    /** The messages of one conversation of the current user, oldest first. */
    public static List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> result = new ArrayList<>();
        if (currentUserId == null) {
            return result;
        }
        for (Message message : messages) {
            if (message.getConversationType() == type && targetId.equals(targetOf(message, currentUserId))) {
                result.add(message);
            }
        }
        return result;
    }

    /**
     * The current user's conversations of the given types, latest first. A group shows once the user
     * joined it or wrote in it.
     */
    public static List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> result = new ArrayList<>();
        if (currentUserId == null) {
            return result;
        }
        Set<String> groups = new HashSet<>();
        if (joinedGroups.containsKey(currentUserId)) {
            groups.addAll(joinedGroups.get(currentUserId));
        }
        for (Message message : messages) {
            if (message.getConversationType() != Conversation.ConversationType.PRIVATE
                    && currentUserId.equals(message.getSenderUserId())) {
                groups.add(message.getTargetId());
            }
        }
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        Map<String, Conversation> conversations = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            String targetId = targetOf(message, currentUserId);
            if (!wanted.contains(message.getConversationType()) || targetId == null
                    || (message.getConversationType() != Conversation.ConversationType.PRIVATE && !groups.contains(targetId))) {
                continue;
            }
            String key = key(currentUserId, message.getConversationType(), targetId);
            Conversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new Conversation(message.getConversationType(), targetId, message);
                conversations.put(key, conversation);
            }
            if (isUnread(message, key)) {
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            }
        }
        result.addAll(conversations.values());
        return result;
    }

    public static int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation conversation : getConversationList(types)) {
            count += conversation.getUnreadMessageCount();
        }
        return count;
    }

    /** Marks everything in the conversation as read by the current user. */
    public static void markRead(Conversation.ConversationType type, String targetId) {
        List<Message> list = getMessages(type, targetId);
        if (list.isEmpty()) {
            return;
        }
        String key = key(currentUserId, type, targetId);
        long latest = list.get(list.size() - 1).getSentTime();
        Long read = readTimes.get(key);
        if (read == null || read < latest) {
            readTimes.put(key, latest);
            notifyObservers();
        }
    }

    /** For a private message: whether its receiver has opened the conversation since it was sent. */
    public static boolean isReadByReceiver(Message message) {
        Long read = readTimes.get(key(message.getTargetId(), message.getConversationType(), message.getSenderUserId()));
        return read != null && read >= message.getSentTime();
    }

    /** Observers run on every change of the store. */
    public static void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public static void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    /** Runs the observers, e.g. when user info changed. */
    public static void notifyObservers() {
        for (Runnable observer : new ArrayList<>(observers)) {
            observer.run();
        }
    }

    private static boolean isUnread(Message message, String key) {
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        Long read = readTimes.get(key);
        return (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED && !currentUserId.equals(message.getSenderUserId())
                && (read == null || read < message.getSentTime());
    }

    /** The group, or for a private message the other person; null when the user takes no part. */
    private static String targetOf(Message message, String userId) {
        if (message.getConversationType() != Conversation.ConversationType.PRIVATE
                || userId.equals(message.getSenderUserId())) {
            return message.getTargetId();
        }
        return userId.equals(message.getTargetId()) ? message.getSenderUserId() : null;
    }

    private static String key(String userId, Conversation.ConversationType type, String targetId) {
        return userId + "/" + type.getName() + "/" + targetId;
    }
}
