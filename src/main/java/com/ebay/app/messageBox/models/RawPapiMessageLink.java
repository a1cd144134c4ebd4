package com.ebay.app.messageBox.models;

import com.google.gson.annotations.SerializedName;

/**
 * A link inside a message of the JSON API: the characters start (inclusive) to end (exclusive) of
 * the message text lead to url.
 */
public class RawPapiMessageLink {
    @SerializedName("start")
    public int start;
    @SerializedName("end")
    public int end;
    @SerializedName("url")
    public String url;
}
