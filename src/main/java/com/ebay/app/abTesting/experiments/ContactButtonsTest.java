package com.ebay.app.abTesting.experiments;

/**
 * The variants of the contact button bar on the ad details page.
 */
public interface ContactButtonsTest {
    /** Whether one contact method is promoted to a large primary button. */
    boolean isPrimaryButtonEnabled();

    /** Whether email follows its own flag even when chat is available. */
    boolean isEmailAlwaysShown();
}
