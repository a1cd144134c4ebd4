/*
 * Shows the buyer a payment request: the ad's title from the intent, the amount loaded from the
 * server and the number of funding options. The payment is fetched by id through ApiProxy on the
 * io scheduler and shown on the main thread; a failure opens the error screen with the mapped
 * error type and closes this one. Funding options come from a P2pFundingController, and the
 * activity listens for the option and error events on the EventBus. onDestroy clears both
 * subscriptions, cancels the controller and unregisters.
 */
package com.ebay.app.p2pPayments.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.activities.BaseActivity
import com.ebay.app.common.models.ad.AdSimpleViewModel
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.p2pPayments.P2pFundingController
import com.ebay.app.p2pPayments.events.P2pFundingErrorEvent
import com.ebay.app.p2pPayments.events.P2pFundingOptionsEvent
import com.ebay.app.p2pPayments.repositories.toP2pApiError
import com.ebay.app.userAccount.UserManager
import com.ebay.core.interfaces.SessionInterface
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.ebay.core.networking.RetrofitException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * The buyer reviews a payment request the seller sent: the ad, the amount asked and the funding
 * options PayPal offers for it.
 */
class BuyerVerificationActivity : BaseActivity() {

    private val disposables = CompositeDisposable()
    private lateinit var fundingController: P2pFundingController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p2p_buyer_verification)
        // The ad extra may be missing; the title is then set to null and shows no text.
        val ad = intent.getSerializableExtra(AD) as AdSimpleViewModel?
        findViewById<TextView>(R.id.p2pPaymentAd)!!.text = ad?.title
        // The payment id extra must be present, as the !! throws otherwise; start always supplies
        // it.
        ApiProxy.getInstance().getP2pPayment(intent.getStringExtra(PAYMENT_ID)!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ findViewById<TextView>(R.id.p2pPaymentAmount)!!.text = it.amountText }, {
                    // finish comes after starting the error screen, so the buyer does not return
                    // to a request whose amount never loaded.
                    P2pErrorActivity.start(this, RetrofitException.from(it).toP2pApiError().errorType)
                    finish()
                })
                .addTo(disposables)
        // Registration comes before the load starts, so replies posted by the controller find a
        // subscriber.
        EventBus.getDefault().register(this)
        fundingController = P2pFundingController.create(intent.getStringExtra(PAYMENT_ID),
                SessionInterface { UserManager.getInstance().loggedInUserId }, AppSettings.getInstance())
        fundingController.loadFundingOptions(this).addTo(disposables)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: P2pFundingOptionsEvent) {
        // A null list counts as zero options; with 3 options the p2p_funding_options format is
        // filled with 3.
        findViewById<TextView>(R.id.p2pFundingOptions)!!.text =
                getString(R.string.p2p_funding_options, event.fundingOptions?.size ?: 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: P2pFundingErrorEvent) {
        // The error text replaces the options line instead of leaving the screen.
        findViewById<TextView>(R.id.p2pFundingOptions)!!.text = event.errorMessage
    }

    override fun onDestroy() {
        disposables.clear()
        fundingController.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        private const val PAYMENT_ID = "payment_id"
        private const val AD = "ad"

        @JvmStatic
        fun start(context: Context, paymentId: String, ad: AdSimpleViewModel) {
            // Both extras the activity reads are set here; the ad travels as a serializable extra.
            context.startActivity(Intent(context, BuyerVerificationActivity::class.java)
                    .putExtra(PAYMENT_ID, paymentId)
                    .putExtra(AD, ad))
        }
    }
}
