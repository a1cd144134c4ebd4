package com.ebay.app.abTesting.config;

import com.ebay.app.abTesting.experiments.ContactButtonsTest;

/**
 * The contact buttons as they are without a test: no primary button, and email hidden when chat
 * is available.
 */
public class SimpleAbTestProvider implements ContactButtonsTest {

    @Override
    public boolean isPrimaryButtonEnabled() {
        return false;
    }

    @Override
    public boolean isEmailAlwaysShown() {
        return false;
    }
}
