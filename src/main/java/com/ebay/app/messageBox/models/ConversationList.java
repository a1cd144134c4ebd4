/*
 * Gson reads the JSON "conversations" array into the list that iteration walks; without that key
 * the list stays empty.
 */
package com.ebay.app.messageBox.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The conversations the JSON API lists, in its order.
 */
public class ConversationList implements Iterable<Conversation> {
    @SerializedName("conversations")
    private List<Conversation> conversations = new ArrayList<>();

    @Override
    public Iterator<Conversation> iterator() {
        return conversations.iterator();
    }
}
