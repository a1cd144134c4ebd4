/*
 * Holds one message of a legacy conversation as plain mutable state filled through its setters.
 * The robot flag picks the type getMessageType reports, so one class serves both text and robot
 * messages. The link list is only ever replaced by the links setter, which stores a copy and never
 * null.
 */
package com.ebay.app.messageBox.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A text message of a legacy Conversation. A robot message (sent by the platform, not by a user)
 * carries the links of its text.
 */
public class MBChatMessage implements MBMessageInterface {

    /**
     * Delivery state of the message; a new message starts at CREATED.
     */
    public enum MBMessageStatus {
        CREATED,
        SENT,
        READ,
        FAILED
    }

    private String id;
    private String conversationId;
    private String message;
    private String senderId;
    private Date sentDate;
    private boolean myMessage;
    private boolean robot;
    private MBMessageStatus status = MBMessageStatus.CREATED;
    /**
     * Never null: it starts empty, and the setter below turns a null argument into an empty list.
     */
    private List<RawPapiMessageLink> mbMessageNavigationLinks = new ArrayList<>();

    @Override
    public MBMessageType getMessageType() {
        // robot=true gives ROBOT_MESSAGE, false gives CHAT_MESSAGE; MBChatImage overrides this to
        // report CHAT_IMAGE.
        return robot ? MBMessageType.ROBOT_MESSAGE : MBMessageType.CHAT_MESSAGE;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate;
    }

    /**
     * Messages are ordered by the date they were sent.
     */
    public Date getSortByDate() {
        // Returns the same Date object as getSentDate, so this is null while no sent date was set.
        return sentDate;
    }

    public boolean isMyMessage() {
        return myMessage;
    }

    public void setMyMessage(boolean myMessage) {
        this.myMessage = myMessage;
    }

    public boolean isRobot() {
        return robot;
    }

    public void setRobot(boolean robot) {
        this.robot = robot;
    }

    public MBMessageStatus getStatus() {
        return status;
    }

    public void setStatus(MBMessageStatus status) {
        this.status = status;
    }

    public List<RawPapiMessageLink> getMbMessageNavigationLinks() {
        return mbMessageNavigationLinks;
    }

    /**
     * Keeps the links of the raw message; a message without links (null) keeps none.
     */
    public void setMbMessageClickableSpansFromRawPapiMessageLink(List<RawPapiMessageLink> links) {
        // Stores a copy, so later changes to the caller's list do not reach this message; for
        // example, passing a list of three links stores a new list of three.
        mbMessageNavigationLinks = links == null ? new ArrayList<>() : new ArrayList<>(links);
    }
}
