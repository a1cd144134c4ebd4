package com.ebay.app.messageBox.models;

/**
 * An image message of a legacy Conversation.
 */
public class MBChatImage extends MBChatMessage {

    @Override
    public MBMessageType getMessageType() {
        return MBMessageType.CHAT_IMAGE;
    }
}
