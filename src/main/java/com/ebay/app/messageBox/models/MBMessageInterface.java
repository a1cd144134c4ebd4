package com.ebay.app.messageBox.models;

/**
 * A message of a legacy Conversation; its type says how it is shown.
 */
public interface MBMessageInterface {

    enum MBMessageType {
        CHAT_MESSAGE,
        CHAT_IMAGE,
        ROBOT_MESSAGE
    }

    MBMessageType getMessageType();
}
