package com.ebay.app.search.savedSearch.models;

/**
 * One alert channel of a saved search: where it goes, whether it is on, and how often.
 */
public class SavedSearchAlertType {

    public enum DestinationType {
        EMAIL,
        PUSH_NOTIFICATION
    }

    public enum StatusType {
        ACTIVE,
        INACTIVE
    }

    /** The channel of the alert. */
    public DestinationType destinationType;
    /** The e-mail address, or the push registration channel id. */
    public String destination;
    public StatusType status;
    /** How often the alert is sent; "0" means never. */
    public String frequency;
}
