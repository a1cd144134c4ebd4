/*
 * Holds one conversation's data as mutable fields with getters and setters, and checks or copies
 * no value. Unset strings stay null, and counts and flags start at 0 and false. isReported
 * combines the two report flags, and the message list starts empty.
 */
package com.ebay.app.messageBox.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation about an ad, seen from the logged-in user: the counter party is the other side,
 * the buyer is the one who replied to the ad. A conversation started on the device and not yet
 * known to the server is locally created.
 */
public class Conversation {

    private String conversationId;
    private String adId;
    private String adTitle;
    private String adImageUrl;
    private String adLocationId;
    /**
     * The buyer is one of the two sides, so buyerId is either the logged-in user's id or
     * counterPartyId.
     */
    private String buyerId;
    private String buyerEmail;
    private String counterPartyId;
    private String counterPartyName;
    private String counterPartyEmail;
    /**
     * Stays 0 until it is set; the setter stores any int as given.
     */
    private int numberOfUnreadMessages;
    /**
     * The two report flags are kept apart, so it is known which side reported; isReported is true
     * when either flag is set.
     */
    private boolean reportedByMe;
    private boolean reportedByCounterParty;
    private boolean blocked;
    private boolean closed;
    /**
     * Only setAsLocallyCreated changes this, and only to true; nothing in this class clears it.
     */
    private boolean locallyCreated;
    private boolean haveMessagesPopulated;
    /**
     * Starts as an empty list, so the getter gives an empty list rather than null until the setter
     * replaces it.
     */
    private List<MBMessageInterface> conversationMessages = new ArrayList<>();

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public String getAdLocationId() {
        return adLocationId;
    }

    public void setAdLocationId(String adLocationId) {
        this.adLocationId = adLocationId;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getBuyerEmail() {
        return buyerEmail;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public String getCounterPartyId() {
        return counterPartyId;
    }

    public void setCounterPartyId(String counterPartyId) {
        this.counterPartyId = counterPartyId;
    }

    public String getCounterPartyName() {
        return counterPartyName;
    }

    public void setCounterPartyName(String counterPartyName) {
        this.counterPartyName = counterPartyName;
    }

    public String getCounterPartyEmail() {
        return counterPartyEmail;
    }

    public void setCounterPartyEmail(String counterPartyEmail) {
        this.counterPartyEmail = counterPartyEmail;
    }

    public int getNumberOfUnreadMessages() {
        return numberOfUnreadMessages;
    }

    public void setNumberOfUnreadMessages(int numberOfUnreadMessages) {
        this.numberOfUnreadMessages = numberOfUnreadMessages;
    }

    public boolean isReportedByMe() {
        return reportedByMe;
    }

    public void setReportedByMe(boolean reportedByMe) {
        this.reportedByMe = reportedByMe;
    }

    public boolean isReportedByCounterParty() {
        return reportedByCounterParty;
    }

    public void setReportedByCounterParty(boolean reportedByCounterParty) {
        this.reportedByCounterParty = reportedByCounterParty;
    }

    /**
     * Reported by either side.
     */
    public boolean isReported() {
        // For example, a conversation reported only by the counter party gives false || true,
        // which is true.
        return reportedByMe || reportedByCounterParty;
    }

    public boolean isBlocked() {
        return blocked;
    }

    /**
     * blocked and closed have getters but no setters here, so this class never changes them from
     * false.
     */
    public boolean isClosed() {
        return closed;
    }

    public boolean isLocallyCreated() {
        return locallyCreated;
    }

    public void setAsLocallyCreated() {
        locallyCreated = true;
    }

    public void setHaveMessagesPopulated(boolean haveMessagesPopulated) {
        this.haveMessagesPopulated = haveMessagesPopulated;
    }

    /**
     * Returns the stored list itself, so adding to it changes this conversation's messages.
     */
    public List<MBMessageInterface> getConversationMessages() {
        return conversationMessages;
    }

    public void setConversationMessages(List<MBMessageInterface> conversationMessages) {
        // Stores the given list as it is: later changes made by the caller show here too, and a
        // null list makes the getter return null.
        this.conversationMessages = conversationMessages;
    }
}
