// Stand-in for the RongCloud IM client library (io.rong.message): the voice message type. The
// stand-in's input bar records no voice; the class names the voice tag that typing status uses.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:VcMsg")
public class VoiceMessage extends MessageContent {
}
