/*
 * Lets a user start linking a PayPal account from a tutorial screen. The link button calls the
 * link controller, and the screen then waits on the EventBus for the outcome: it closes once
 * linking has started and shows a toast with the error message when linking fails. Registration
 * follows onStart and onStop, so events posted while the screen is stopped do not reach it.
 * onDestroy disposes the pending linking call and stops the controller's polling.
 */
package com.ebay.app.p2pPayments.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ebay.app.R;
import com.ebay.app.common.activities.BaseActivity;
import com.ebay.app.common.utils.AppSettings;
import com.ebay.app.common.utils.ToastUtils;
import com.ebay.app.p2pPayments.P2pPayPalLinkController;
import com.ebay.app.p2pPayments.events.P2pPayPalLinkErrorEvent;
import com.ebay.app.p2pPayments.events.P2pPayPalLinkStartedEvent;
import com.ebay.app.userAccount.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.Disposable;

/**
 * Tells a user whose PayPal account is not linked yet what paying and being paid through PayPal
 * offers; its link button starts linking the account (the PayPal page opens and this screen
 * closes), its other button closes the screen.
 */
public class PayPalMarketingTutorialActivity extends BaseActivity {

    private P2pPayPalLinkController linkController;
    /**
     * Null until the link button is tapped; each tap overwrites it with the newest linking call.
     */
    private Disposable linking;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PayPalMarketingTutorialActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paypal_marketing_tutorial);
        // The user id is passed as a lambda, so it is read when the controller calls it rather
        // than here.
        linkController = new P2pPayPalLinkController(this,
                () -> UserManager.getInstance().getLoggedInUserId(), AppSettings.getInstance());
        findViewById(R.id.paypalTutorialLink).setOnClickListener(v -> linking = linkController.startLinking());
        findViewById(R.id.paypalTutorialDone).setOnClickListener(v -> finish());
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (linking != null) linking.dispose();
        linkController.stopPolling();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(P2pPayPalLinkStartedEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(P2pPayPalLinkErrorEvent event) {
        ToastUtils.show(event.getError().getErrorMessage(), android.widget.Toast.LENGTH_LONG);
    }
}
