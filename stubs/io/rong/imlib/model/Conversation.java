// Stand-in for the RongCloud IM conversation model used by this project.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, SYSTEM
    }
}
