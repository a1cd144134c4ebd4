package com.ebay.app.abTesting.config;

import com.ebay.app.abTesting.firebase.BaseFirebaseAbTest;
import com.ebay.app.abTesting.firebase.FirebaseTestGroup;

/**
 * Per-market settings of an A/B test: its groups and how a group maps to the features. By default
 * the test has no groups, so it is never on, and the native ad is allowed.
 */
public class TestConfig {

    public FirebaseTestGroup[] getTestGroups() {
        return new FirebaseTestGroup[0];
    }

    public boolean isTestOn(BaseFirebaseAbTest test) {
        return test.isInAnyTestGroup();
    }

    public boolean isGroupA(BaseFirebaseAbTest test) {
        return test.isGroupA();
    }

    public boolean isGroupB(BaseFirebaseAbTest test) {
        return test.isGroupB();
    }

    public boolean isNativeAdShown(BaseFirebaseAbTest test) {
        return true;
    }
}
