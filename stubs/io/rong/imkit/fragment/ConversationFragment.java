// Stand-in for the RongCloud IM kit library (io.rong.imkit): one conversation, as named by its
// activity's rong://<package>/conversation/<type>?targetId=.. intent: the message list (each
// message drawn by its registered provider, under the sender's name) and the input bar with the
// plus panel (RongExtension). Opening it marks the conversation read.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private RongExtension extension;
    private final List<Message> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
        ListView listView = new ListView(getActivity());
        listView.setDivider(null);
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(this, conversationType, targetId);
        extension.setBackgroundColor(Color.WHITE);
        root.addView(extension);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addObserver(refresher);
        if (conversationType == Conversation.ConversationType.GROUP) {
            RongIM.getInstance().loadGroupMembers(targetId);
        }
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.removeObserver(refresher);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityResult(requestCode, resultCode, data);
    }

    private void refresh() {
        messages.clear();
        messages.addAll(RongIMClient.getMessages(conversationType, targetId));
        adapter.notifyDataSetChanged();
        RongIMClient.markRead(conversationType, targetId);
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return RongIM.getInstance().getMessageTemplates().size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return RongIM.getInstance().getMessageTemplates().indexOf(provider(messages.get(position))) + 1;
        }

        private IContainerItemProvider.MessageProvider provider(Message message) {
            return RongIM.getInstance().getMessageTemplate(message.getContent().getClass());
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Message message = messages.get(position);
            final IContainerItemProvider.MessageProvider provider = provider(message);
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(24, 12, 24, 12);
                TextView name = new TextView(getActivity());
                name.setTextColor(Color.GRAY);
                row.addView(name);
                FrameLayout content = new FrameLayout(getActivity());
                content.addView(provider != null ? provider.newView(getActivity(), content) : new TextView(getActivity()),
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                row.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                TextView state = new TextView(getActivity());
                state.setTextColor(Color.GRAY);
                state.setTextSize(12);
                row.addView(state);
            }
            boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
            row.setGravity(sent ? Gravity.END : Gravity.START);

            UserInfo info = message.getContent().getUserInfo() != null
                    ? message.getContent().getUserInfo() : RongIM.getInstance().getUserInfo(message.getSenderUserId());
            final UserInfo sender = info != null ? info : new UserInfo(message.getSenderUserId(), message.getSenderUserId(), null);
            TextView name = (TextView) row.getChildAt(0);
            name.setText(sender.getName());
            // The sender's name takes the place of the portrait. RongCloud's message list shows
            // the sender's avatar, and portrait clicks are reported through onUserPortraitClick;
            // this stub draws no avatar.
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getInstance().getConversationBehaviorListener();
                    if (listener != null) {
                        listener.onUserPortraitClick(getActivity(), conversationType, sender);
                    }
                }
            });
            name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getInstance().getConversationBehaviorListener();
                    return listener != null && listener.onUserPortraitLongClick(getActivity(), conversationType, sender);
                }
            });

            final View contentView = ((FrameLayout) row.getChildAt(1)).getChildAt(0);
            final UIMessage uiMessage = new UIMessage(message);
            if (provider == null) {
                ((TextView) contentView).setText("[" + message.getContent().getClass().getSimpleName() + "]");
            } else {
                provider.bindView(contentView, position, message.getContent(), uiMessage);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RongIM.ConversationBehaviorListener listener = RongIM.getInstance().getConversationBehaviorListener();
                        if (listener == null || !listener.onMessageClick(getActivity(), v, message)) {
                            provider.onItemClick(v, position, message.getContent(), uiMessage);
                        }
                    }
                });
                contentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        RongIM.ConversationBehaviorListener listener = RongIM.getInstance().getConversationBehaviorListener();
                        if (listener == null || !listener.onMessageLongClick(getActivity(), v, message)) {
                            provider.onItemLongClick(v, position, message.getContent(), uiMessage);
                        }
                        return true;
                    }
                });
            }

            TextView state = (TextView) row.getChildAt(2);
            ProviderTag tag = provider != null ? provider.getClass().getAnnotation(ProviderTag.class) : null;
            boolean showState = sent && tag != null && tag.showReadState()
                    && conversationType == Conversation.ConversationType.PRIVATE;
            state.setVisibility(showState ? View.VISIBLE : View.GONE);
            state.setText(showState && RongIMClient.isReadByReceiver(message) ? "已读" : "未读");
            return row;
        }
    }
}
