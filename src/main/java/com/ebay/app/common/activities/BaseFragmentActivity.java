package com.ebay.app.common.activities;

/**
 * A fragment-stack activity that belongs to the promote (feature purchase) flow when it says so.
 */
public class BaseFragmentActivity extends BaseActivity2 {

    public boolean isPromoteActivity() {
        return false;
    }
}
