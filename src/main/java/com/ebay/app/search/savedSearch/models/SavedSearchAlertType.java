package com.ebay.app.search.savedSearch.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One alert channel of a saved search: where it goes, whether it is on, and how often.
 */
@Root(name = "destination", strict = false)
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
    @Element(name = "type", required = false)
    public DestinationType destinationType;
    /** The e-mail address, or the push registration channel id. */
    @Element(name = "address", required = false)
    public String destination;
    @Element(required = false)
    public StatusType status;
    /** How often the alert is sent; "0" means never. */
    @Element(required = false)
    public String frequency;
}
