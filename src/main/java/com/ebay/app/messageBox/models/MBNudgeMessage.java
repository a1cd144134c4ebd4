package com.ebay.app.messageBox.models;

/**
 * A nudge shown in a conversation (see MBNudgeLoadedEvent).
 */
public class MBNudgeMessage {
}
