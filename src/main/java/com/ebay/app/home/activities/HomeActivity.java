package com.ebay.app.home.activities;

import com.ebay.app.common.activities.BaseActivity2;

/**
 * The app's main screen, opened once the splash screen has finished; the top level of the app.
 */
public class HomeActivity extends BaseActivity2 {

    @Override
    protected boolean atTopLevelScreen() {
        return true;
    }
}
