/*
 * Carries one public, writable boolean flag, false unless set.
 */
package com.ebay.app.common.adDetails.events;

public class AdDetailsFlagEvent {
    public boolean flag;
}
