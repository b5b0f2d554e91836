// Stand-in for the RongCloud IM kit library (io.rong.imkit): the app-facing side of the in-process
// IM (see RongIMClient): user info, message providers, sending, and the rong:// launches of the
// conversation and conversation-list screens, whose intents the manifest routes to the app's
// activities (ChatActivity, ChatListActivity).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    public enum SentMessageErrorCode { NOT_CONNECTED, PARAMETER_ERROR, UNKNOWN_MESSAGE_TYPE }

    public interface OnSendMessageListener {
        /** May change the message; returning null drops it. */
        Message onSend(Message message);

        /** errorCode is null when the message was sent. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    /** Each method returns true when it handled the event itself. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    private static RongIM instance;
    private final List<IContainerItemProvider.MessageProvider> templates = new ArrayList<>();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Map<String, String> titles = new HashMap<>();
    private UserInfoProvider userInfoProvider;
    private boolean cacheUserInfo;
    private UserInfo currentUserInfo;
    private boolean attachUserInfo;
    private IGroupMembersProvider groupMembersProvider;
    private OnSendMessageListener sendMessageListener;
    private ConversationBehaviorListener conversationBehaviorListener;

    /** Starts the IM with an empty store; text messages are known from the start. */
    public static void init(Context context) {
        instance = new RongIM();
        RongIMClient.init();
        RongExtensionManager.init();
        registerMessageType(TextMessage.class);
        registerMessageTemplate(new TextMessageItemProvider());
    }

    /** Null until init. */
    public static RongIM getInstance() {
        return instance;
    }

    /** The token becomes the current user id. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** The provider's ProviderTag names the content type it draws. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        instance.templates.add(provider);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        instance.userInfoProvider = provider;
        instance.cacheUserInfo = isCacheUserInfo;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        instance.conversationBehaviorListener = listener;
    }

    public ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        for (IContainerItemProvider.MessageProvider provider : templates) {
            ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
            if (tag != null && tag.messageContent() == type) {
                return provider;
            }
        }
        return null;
    }

    public List<IContainerItemProvider.MessageProvider> getMessageTemplates() {
        return templates;
    }

    public String getCurrentUserId() {
        return RongIMClient.getCurrentUserId();
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    /** Shown screens redraw with it. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
        RongIMClient.notifyObservers();
    }

    /** From the cache, else from the app's provider (cached when the provider was set so). */
    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = userInfoCache.get(userId);
        if (userInfo == null && userInfoProvider != null) {
            userInfo = userInfoProvider.getUserInfo(userId);
            if (userInfo != null && cacheUserInfo) {
                userInfoCache.put(userInfo.getUserId(), userInfo);
            }
        }
        return userInfo;
    }

    /** When true, each sent message carries the current user info, so receivers show it without asking. */
    public void setMessageAttachedUserInfo(boolean attach) {
        attachUserInfo = attach;
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        groupMembersProvider = provider;
    }

    /** Asks the app for the group's members and caches their user info. */
    public void loadGroupMembers(String groupId) {
        if (groupMembersProvider != null) {
            groupMembersProvider.getGroupMembers(groupId, new IGroupMemberCallback() {
                @Override
                public void onGetGroupMembersResult(List<UserInfo> members) {
                    for (UserInfo member : members) {
                        refreshUserInfoCache(member);
                    }
                }
            });
        }
    }

    public void joinGroup(String groupId, String groupName, RongIMClient.OperationCallback callback) {
        titles.put(Conversation.ConversationType.GROUP.getName() + "/" + groupId, groupName);
        RongIMClient.joinGroup(groupId, callback);
    }

    /** The title given when the conversation was last opened, else the peer's name, else its id. */
    public String getConversationTitle(Conversation.ConversationType type, String targetId) {
        String title = titles.get(type.getName() + "/" + targetId);
        if (title == null) {
            UserInfo userInfo = type == Conversation.ConversationType.PRIVATE ? getUserInfo(targetId) : null;
            title = userInfo != null ? userInfo.getName() : targetId;
        }
        return title;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /** Delivered in-process at once, so no offline push is made: pushContent and pushData go unused. */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        if (sendMessageListener != null) {
            message = sendMessageListener.onSend(message);
            if (message == null) {
                return;
            }
        }
        if (attachUserInfo && currentUserInfo != null && message.getContent() != null) {
            message.getContent().setUserInfo(currentUserInfo);
        }
        if (callback != null) {
            callback.onAttached(message);
        }
        RongIMClient.ErrorCode error = RongIMClient.sendMessage(message);
        if (callback != null) {
            if (error == null) {
                callback.onSuccess(message);
            } else {
                callback.onError(message, error);
            }
        }
        if (sendMessageListener != null) {
            sendMessageListener.onSent(message, error == null ? null : SentMessageErrorCode.valueOf(error.name()));
        }
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    /** Opens rong://<package>/conversation/<type>?targetId=..&title=.. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        titles.put(type.getName() + "/" + targetId, title);
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title).build();
        start(context, uri);
    }

    /** Opens rong://<package>/conversationlist with one query parameter per type shown (value: aggregate). */
    public void startConversationList(Context context, Map<String, Boolean> supportedConversation) {
        Uri.Builder builder = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversationlist");
        for (Map.Entry<String, Boolean> entry : supportedConversation.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        start(context, builder.build());
    }

    /** Tells the observer the unread count of those types now and on every change. */
    public void addUnReadMessageCountChangedObserver(final IUnReadMessageObserver observer,
                                                     final Conversation.ConversationType... types) {
        Runnable counter = new Runnable() {
            @Override
            public void run() {
                observer.onCountChanged(RongIMClient.getUnreadCount(types));
            }
        };
        RongIMClient.addObserver(counter);
        counter.run();
    }

    public void logout() {
        currentUserInfo = null;
        RongIMClient.logout();
    }

    private void start(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
