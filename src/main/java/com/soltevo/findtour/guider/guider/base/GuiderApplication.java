/*
 * Runs once when the process starts. It initialises the IM SDK, then registers the custom message
 * class and its view provider. Last, it registers an extension module that adds a plugin to the
 * plus panel of group conversations only.
 */
package com.soltevo.findtour.guider.guider.base;

import android.app.Application;

import com.soltevo.findtour.guider.guider.redpacket.RedPacketPlugin;
import com.soltevo.findtour.guider.guider.redpacket.TestMessage;
import com.soltevo.findtour.guider.guider.redpacket.TestMessageProvider;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the IM and registers the red packet message, its bubble, and the red packet entry of the
 * chat plus panel, which only group chats get.
 */
public class GuiderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RongIM.init(this);
        // The message class and its template are registered together, so that received messages of
        // this type get their bubble view.
        RongIM.registerMessageType(TestMessage.class);
        RongIM.registerMessageTemplate(new TestMessageProvider());
        RongExtensionManager.getInstance().registerExtensionModule(new IExtensionModule() {
            @Override
            public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
                // A new list is built on each call. Other conversation types get an empty list, so
                // their panels show none of this module's plugins.
                List<IPluginModule> plugins = new ArrayList<>();
                if (conversationType == Conversation.ConversationType.GROUP) {
                    plugins.add(new RedPacketPlugin());
                }
                return plugins;
            }
        });
    }
}
