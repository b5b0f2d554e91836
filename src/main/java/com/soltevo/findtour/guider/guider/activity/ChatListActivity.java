/*
 * Shows the chat-list screen. On devices older than KitKat it first hides the title bar and goes
 * fullscreen. It then attaches ChatListModelView, inflates the chat-list layout and sets the title
 * to 聊天.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.ChatListModelView;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class ChatListActivity extends BaseActivity {
    private static final String TAG = ChatListActivity.class.getSimpleName();

    private ConversationListFragment mConversationListFragment = null;
    private Conversation.ConversationType[] mConversationsTypes = null;
    private boolean isDebug;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this block stays ahead of
        // super.onCreate and setContentLayout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setModel(new ChatListModelView());
        setContentLayout(R.layout.activity_chat_list);
        // The title is set after setContentLayout; initNav adds nothing.
        titleView.setText("聊天");


    }
    @Override
    public void initNav() {
    }
}
