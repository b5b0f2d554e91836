/*
 * Runs one RongIM conversation screen whose type, target and title come from the launching
 * intent's URI. For group chats it starts an asynchronous membership check that fills memberState,
 * and adds a button that opens GroupIntroActivity. RongIM typing callbacks post codes to a
 * Handler, which switches the title between the original text and typing hints. A portrait click
 * fetches guide details and opens WebViewActivity. The EventBus registration made in onCreate is
 * dropped in onDestroy, and a GroupEvent of type 2 closes the screen.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.Base;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.event.GroupEvent;
import com.soltevo.findtour.guider.guider.model.view.ChatModelView;
import com.soltevo.findtour.guider.guider.utils.GsonUtils;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;

import io.rong.imkit.RongIM;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ChatActivity extends BaseActivity {
    private static final String REQ_TAG = ChatActivity.class.getSimpleName();
    Conversation.ConversationType mConversationType;
    /**
     * Message codes for mHandler: 0 restores the URI title, 1 shows the text-typing hint and 2
     * shows the voice-typing hint.
     */
    private static int SET_TARGETID_TITLE = 0;
    private static int SET_TEXT_TYPING_TITLE = 1;
    private static int SET_VOICE_TYPING_TITLE = 2;
    private Handler mHandler;

    /**
     * Starts at 0, the same value a code-3 reply sets, so until the reply arrives the field reads
     * as if that reply had come.
     */
    public int memberState=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Below KitKat the title bar is removed and the window goes fullscreen. Window features
        // must be requested before content is added, so this runs ahead of setContentLayout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Registered before anything else so onMainEvent can receive GroupEvent; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setModel(new ChatModelView());
        setContentLayout(R.layout.activity_chat);
        // The URI must carry title and targetId query parameters; a missing one returns null and
        // the toString call throws.
        Uri uri = getIntent().getData();
        setTitle(uri.getQueryParameter("title").toString());

        // Upper-casing the last path segment matches the enum constant names, for example a
        // segment "group" gives GROUP. Locale.US keeps the case mapping independent of the device
        // locale, and an unknown segment makes valueOf throw IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        // Only group conversations (type value 3) get the right-hand button.
        if(mConversationType.getValue()==Conversation.ConversationType.GROUP.getValue()){

            // The current RongIM user id is what the server receives under the "token" key, both
            // here and in the bundle passed to GroupIntroActivity.
            final String userid = RongIM.getInstance().getCurrentUserId();
            final String groupid = uri.getQueryParameter("targetId").toString();
            isGroupMember(groupid, userid);

            setRightBtn(R.mipmap.gerenzhongxin, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putString("groupid",groupid);
                    bundle.putString("token", userid);
                    startActivity(GroupIntroActivity.class, bundle);
                }
            });
        }

        // Created on the UI thread inside onCreate, so it handles messages there; the typing
        // listener changes the title only by sending codes to it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SET_TARGETID_TITLE) {
                    setTitle(getIntent().getData().getQueryParameter("title"));
                } else if (msg.what == SET_TEXT_TYPING_TITLE) {
                    setTitle("对方正在输入...");
                } else if (msg.what == SET_VOICE_TYPING_TITLE) {
                    setTitle("对方正在讲话...");
                }
            }
        };

        // 设置融云监听
        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet) {

                // Only the first status in the collection is examined; an empty collection
                // restores the original title.
                int count = typingStatusSet.size();
                // 当前会话中有用户正在输入
                if (count > 0) {
                    Iterator iterator = typingStatusSet.iterator();
                    TypingStatus status = (TypingStatus) iterator.next();
                    String objectName = status.getTypingContentType();

                    // The typing content type is compared with the MessageTag values declared on
                    // TextMessage and VoiceMessage; any other content type leaves the title
                    // unchanged.
                    MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                    MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                    // 匹配对方正在输入的是文本消息还是语音消息
                    if (objectName.equals(textTag.value())) {
                        //显示“对方正在输入”
                        mHandler.sendEmptyMessage(SET_TEXT_TYPING_TITLE);
                    } else if (objectName.equals(voiceTag.value())) {
                        //显示“对方正在讲话”
                        mHandler.sendEmptyMessage(SET_VOICE_TYPING_TITLE);
                    }
                } else {
                    //当前会话中没有用户正在输入，标题显示原内容
                    mHandler.sendEmptyMessage(SET_TARGETID_TITLE);
                }
            }
        });

        // Outgoing messages pass through untouched, and onSent returns false so no extra handling
        // happens after sending.
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public io.rong.imlib.model.Message onSend(io.rong.imlib.model.Message message) {
                // 不需要对发出的消息作处理时，则 return message。
                return message;
            }

            @Override
            public boolean onSent(io.rong.imlib.model.Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                // 消息发送后的回调，不需要对消息作处理则 return false。
                return false;
            }
        });

        // Every callback returns false, so none of them claims the event. A portrait click only
        // adds a lookup of that user's guide profile.
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                findUserById(userInfo.getUserId());

                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {

                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s) {

                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {

                return false;
            }
        });

    }

    /**
     * Runs asynchronously, so memberState changes only when the reply arrives. Code 1 sets 1, code 3
     * sets 0, and any other code or a failed request sets 2.
     */
    private void isGroupMember(String groupid, String userid) {
        Map<String, String> maps = new HashMap<>();
        maps.put("groupid", groupid);
        maps.put("token", userid);
        // The map sends groupid and the current user id under "token"; the callback sets
        // memberState.
        OkUtiles.stringcallbackutils("https://api.tourguide.example/api/guide/getGuideGroupUserIdIn.do", maps, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                memberState=2;
            }

            @Override
            public void onResponse(String response, int id) {
                Base base = GsonUtils.convertObj(response, Base.class);
                if (base.getCode() == 1) {

                    memberState=1;
                }else if (base.getCode() == 3) {

                    memberState=0;
                }else{
                    memberState=2;
                }

            }
        });
    }

    @Override
    public void initNav() {

    }

    @Subscriber
    public void onMainEvent(GroupEvent group) {
        // Type 2 closes this chat; other GroupEvent types are ignored here.
        if (group.type == 2) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sends the id as "gtoken". On a reply it reads rs.id, rs.name and rs.banner and opens
     * WebViewActivity. A network error does nothing, and malformed JSON or a missing key is
     * printed and nothing opens.
     */
    public void findUserById(String id) {
        Map map = new HashMap();
        map.put("gtoken", id);
        OkUtiles.stringcallbackutils("https://api.tourguide.example/api/guide/getGuideInfo.do", map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response+"==");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject rs = jsonObject.getJSONObject("rs");
                    String gid = rs.getString("id");
                    String name = rs.getString("name");
                    String banner = rs.getString("banner");
                    Bundle bundle = new Bundle();
                    // Type 9 is passed with gid taken from rs.id, pre_url from rs.banner and title
                    // from rs.name.
                    bundle.putInt("type", 9);
                    bundle.putString("gid", gid);
                    bundle.putString("pre_url", banner);
                    bundle.putString("title", name);
                    ChatActivity.this.startActivity(WebViewActivity.class, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
