// Stand-in for the RongCloud IM client's conversation model (see RongIMClient).
package io.rong.imlib.model;

public class Conversation {

    /**
     * Only two types here; the RongCloud enum has more, such as CHATROOM.
     */
    public enum ConversationType {
        PRIVATE, GROUP
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB, NOTIFY
    }
}
