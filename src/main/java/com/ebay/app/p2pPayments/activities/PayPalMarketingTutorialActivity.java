package com.ebay.app.p2pPayments.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ebay.app.R;
import com.ebay.app.common.activities.BaseActivity;

/**
 * Tells a user whose PayPal account is not linked yet what paying and being paid through PayPal
 * offers; its button closes the screen.
 */
public class PayPalMarketingTutorialActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PayPalMarketingTutorialActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paypal_marketing_tutorial);
        findViewById(R.id.paypalTutorialDone).setOnClickListener(v -> finish());
    }
}
