package com.ebay.app.p2pPayments.activities;

import android.os.Bundle;

import com.ebay.app.R;
import com.ebay.app.common.activities.BaseActivity;

/**
 * The first step of unlinking the user's PayPal account: it tells the user how the link is
 * removed; its button closes the screen.
 */
public class P2pUnlinkStartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p2p_unlink_start);
        findViewById(R.id.p2pUnlinkDone).setOnClickListener(v -> finish());
    }
}
