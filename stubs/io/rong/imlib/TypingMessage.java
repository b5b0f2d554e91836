// Stand-in for the RongCloud IM client library (io.rong.imlib): holds the typing status type that
// RongIMClient.TypingStatusListener reports.
package io.rong.imlib;

public class TypingMessage {
    public static class TypingStatus {
        private final String typingContentType;

        public TypingStatus(String typingContentType) {
            this.typingContentType = typingContentType;
        }

        /** The MessageTag value of the kind of message being typed (text or voice). */
        public String getTypingContentType() {
            return typingContentType;
        }
    }
}
