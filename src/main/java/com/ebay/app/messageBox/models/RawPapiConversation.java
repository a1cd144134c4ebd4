package com.ebay.app.messageBox.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation about an ad as the JSON API writes it, seen from neither side: MessageConverter
 * turns it into a Conversation of the logged-in user.
 */
public class RawPapiConversation {
    @SerializedName("uid")
    public String uid;
    @SerializedName("adId")
    public String adId;
    @SerializedName("adSubject")
    public String adSubject;
    @SerializedName("adFirstImgUrl")
    public String adFirstImgUrl;
    @SerializedName("adOwnerId")
    public String adOwnerId;
    @SerializedName("adOwnerName")
    public String adOwnerName;
    @SerializedName("adReplierId")
    public String adReplierId;
    @SerializedName("adReplierName")
    public String adReplierName;
    @SerializedName("adReplierEmail")
    public String adReplierEmail;
    @SerializedName("flaggedBuyer")
    public boolean flaggedBuyer;
    @SerializedName("flaggedSeller")
    public boolean flaggedSeller;
    @SerializedName("messages")
    public List<RawPapiMessage> messageList = new ArrayList<>();
}
