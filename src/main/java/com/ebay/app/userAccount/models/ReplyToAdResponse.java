package com.ebay.app.userAccount.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The answer to an e-mail reply to an ad: the id of the conversation it started, if any.
 */
@Root(name = "reply-to-ad", strict = false)
public class ReplyToAdResponse {
    @Element(name = "conversation-id", required = false)
    private String conversationId;

    public String getConversationId() {
        return conversationId;
    }
}
