/*
 * Adds a red-packet entry, with an icon and a title, to the RongCloud chat extension bar. A click
 * starts SendRedPacketActivity for a result and records the conversation's target id. A result
 * code of 100 builds a TestMessage whose extra JSON holds the rid, title and token from the
 * result. That message is sent as a group message to the recorded target.
 */
package com.soltevo.findtour.guider.guider.redpacket;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.SendRedPacketActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

public class RedPacketPlugin implements IPluginModule {

    /**
     * Set on each click and read in onActivityResult, so the message goes to the conversation of
     * the latest click.
     */
    private String targetId;
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context,R.mipmap.hongbaofb);
    }

    @Override
    public String obtainTitle(Context context) {
        return "红包";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Intent intent = new Intent(currentFragment.getActivity(), SendRedPacketActivity.class);
        // Request code 20 is passed to the extension so the result is routed back to this plugin's
        // onActivityResult.
        extension.startActivityForPluginResult(intent, 20, this);

        targetId = extension.getTargetId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 100 sends anything; the request code is not checked, and every other
        // result is ignored.
        if (resultCode == 100){
            TestMessage testMessage = new TestMessage("【红包】");
            String packagenum = data.getStringExtra("packagenum");
            String node = data.getStringExtra("node");
            String tok = data.getStringExtra("token");

            Gson gson = new Gson();
            Map<String,Object> map = new HashMap<String,Object>();
            // TestMessageProvider reads title and rid from this JSON: title is shown in the
            // bubble, and rid is sent when the bubble is tapped.
            map.put("drawStatus",false);
            map.put("title",node);
            map.put("subTitle","领取红包");
            map.put("type",1);
            map.put("rid",packagenum);
            map.put("token",tok);
            testMessage.setExtra(gson.toJson(map));

            // The conversation type is always GROUP, whatever conversation the plugin was opened
            // from.
            Message myMessage = Message.obtain(targetId, Conversation.ConversationType.GROUP, testMessage);
            // All callbacks are empty, so a failed send is not reported to the user.
            IRongCallback.ISendMessageCallback sendCallback = new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                }

                @Override
                public void onSuccess(Message message) {
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                }
            };
            // Null push content and push data are passed along with the message.
            RongIM.getInstance().sendMessage(myMessage, null, null, sendCallback);

        }
    }
}
