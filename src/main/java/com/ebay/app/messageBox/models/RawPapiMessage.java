package com.ebay.app.messageBox.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One message of a conversation as the JSON API writes it. sentDate has the form
 * yyyy-MM-dd'T'HH:mm:ss.SSSZ.
 */
public class RawPapiMessage {
    @SerializedName("id")
    public String id;
    @SerializedName("messageContent")
    public String messageContent;
    @SerializedName("sentDate")
    public String sentDate;
    @SerializedName("senderId")
    public String senderId;
    @SerializedName("direction")
    public RawPapiMessageDirection direction;
    @SerializedName("isRead")
    public Boolean isRead;
    @SerializedName("isRobot")
    public boolean isRobot;
    @SerializedName("links")
    public List<RawPapiMessageLink> links;
}
