// Stand-in for the RongCloud IM client library (io.rong.imlib): one message of a conversation.
// The sender and time are filled in when RongIMClient stores it.
package io.rong.imlib.model;

import io.rong.imlib.RongIMClient;

public class Message {
    public enum MessageDirection { SEND, RECEIVE }

    private final String targetId;
    private final Conversation.ConversationType conversationType;
    private final MessageContent content;
    private String senderUserId;
    private long sentTime;

    private Message(String targetId, Conversation.ConversationType conversationType, MessageContent content) {
        this.targetId = targetId;
        this.conversationType = conversationType;
        this.content = content;
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        return new Message(targetId, type, content);
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    /** SEND when the connected user sent it. */
    public MessageDirection getMessageDirection() {
        return senderUserId != null && senderUserId.equals(RongIMClient.getCurrentUserId())
                ? MessageDirection.SEND : MessageDirection.RECEIVE;
    }
}
