package com.ebay.app.p2pPayments.events;

/**
 * The PayPal account linking page is being opened.
 */
public class P2pPayPalLinkStartedEvent {
}
