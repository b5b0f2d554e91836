// Stand-in for the RongCloud IM kit library (io.rong.imkit): the current user's conversations of
// the types named in its activity's rong://<package>/conversationlist?<type>=<aggregate> intent
// (all types without one), latest first, with title, unread count and the latest message's
// summary; a tap opens the conversation. Aggregated rows are not offered.
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private Conversation.ConversationType[] types;
    private final List<Conversation> conversations = new ArrayList<>();
    private final ConversationAdapter adapter = new ConversationAdapter();
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        List<Conversation.ConversationType> shown = new ArrayList<>();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (uri == null || uri.getQueryParameter(type.getName()) != null) {
                shown.add(type);
            }
        }
        types = shown.toArray(new Conversation.ConversationType[shown.size()]);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView empty = new TextView(getActivity());
        empty.setText("暂无会话");
        empty.setPadding(32, 32, 32, 32);
        ListView listView = new ListView(getActivity());
        listView.setEmptyView(empty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = conversations.get(position);
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(), conversation.getTargetId(),
                        RongIM.getInstance().getConversationTitle(conversation.getConversationType(), conversation.getTargetId()));
            }
        });
        root.addView(empty);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addObserver(refresher);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.removeObserver(refresher);
        super.onPause();
    }

    private void refresh() {
        conversations.clear();
        conversations.addAll(RongIMClient.getConversationList(types));
        adapter.notifyDataSetChanged();
    }

    private class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(32, 20, 32, 20);
                TextView title = new TextView(getActivity());
                title.setTextColor(Color.BLACK);
                title.setTextSize(16);
                row.addView(title);
                TextView summary = new TextView(getActivity());
                summary.setTextColor(Color.GRAY);
                summary.setSingleLine(true);
                row.addView(summary);
            }
            Conversation conversation = conversations.get(position);
            String title = RongIM.getInstance().getConversationTitle(conversation.getConversationType(), conversation.getTargetId());
            int unread = conversation.getUnreadMessageCount();
            ((TextView) row.getChildAt(0)).setText(unread > 0 ? title + "（" + unread + "条未读）" : title);
            IContainerItemProvider.MessageProvider provider =
                    RongIM.getInstance().getMessageTemplate(conversation.getLatestMessage().getContent().getClass());
            Spannable summary = provider != null ? provider.getContentSummary(conversation.getLatestMessage().getContent()) : null;
            ((TextView) row.getChildAt(1)).setText(summary != null ? summary : "");
            return row;
        }
    }
}
