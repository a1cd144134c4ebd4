package com.ebay.app.common.activities;

/**
 * A fragment-stack activity.
 */
public class BaseFragmentActivity extends BaseActivity2 {
}
