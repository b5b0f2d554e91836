package com.soltevo.findtour.guider.guider.redpacket;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The red packet chat message: content is the summary text, extra the packet's JSON (title, rid,
 * ...) that TestMessageProvider reads.
 */
@MessageTag(value = "app:RedPacketMsg", flag = MessageTag.ISCOUNTED)
public class TestMessage extends MessageContent {
    private String content;
    private String extra;

    public TestMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
