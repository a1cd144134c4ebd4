/*
 * Lets the seller type an amount and send a payment request to the buyer. onCreate shows the ad's
 * title and wires the send button to sendRequest. sendRequest checks the amount with
 * AmountChecker, builds a RawP2pPaymentRequest from the payee and payer ids in the intent and
 * posts it through ApiProxy off the main thread. Success closes the screen; a failure opens the
 * error screen and leaves this one open, so the amount can be changed and sent again.
 */
package com.ebay.app.p2pPayments.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.activities.BaseActivity
import com.ebay.app.common.models.ad.AdSimpleViewModel
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.p2pPayments.amount.AmountChecker
import com.ebay.app.p2pPayments.models.raw.RawP2pPaymentRequest
import com.ebay.app.p2pPayments.repositories.toP2pApiError
import com.ebay.core.networking.RetrofitException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * The seller enters the amount the buyer of the conversation is asked to pay through PayPal and
 * sends the payment request.
 */
class P2pEnterAmountActivity : BaseActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p2p_enter_amount)
        val ad = intent.getSerializableExtra(AD) as AdSimpleViewModel?
        findViewById<TextView>(R.id.p2pEnterAmountAd)!!.text = ad?.title
        // The field is looked up once and handed to every click, so each send reads its current
        // text.
        val amountView = findViewById<EditText>(R.id.p2pAmount)!!
        findViewById<TextView>(R.id.p2pSendRequest)!!.setOnClickListener { sendRequest(amountView) }
    }

    private fun sendRequest(amountView: EditText) {
        val amount = amountView.text.toString()
        val checker = AmountChecker()
        // The amount must be nonzero and within the checker's minimum and maximum; any failing
        // check marks the field with an error and sends nothing.
        if (checker.isZeroAmount(amount) || !checker.isAboveMinimum(amount) || !checker.isBelowMaximum(amount)) {
            amountView.error = getString(R.string.p2p_invalid_amount)
            return
        }
        val request = RawP2pPaymentRequest().apply {
            payeeId = intent.getStringExtra(PAYEE_ID)
            payerId = intent.getStringExtra(PAYER_ID)
            // Inside apply the plain name amount means the local string, so the property is
            // written through this.
            this.amount = amount
        }
        // The call runs on the io scheduler and its result is handled on the main thread, where
        // finish and starting an activity must happen.
        ApiProxy.getInstance().createP2pPayment(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ finish() }, {
                    P2pErrorActivity.start(this, RetrofitException.from(it).toP2pApiError().errorType)
                })
                .addTo(disposables)
    }

    override fun onDestroy() {
        // Clearing disposes a request still in flight, so its callbacks never reach a destroyed
        // activity.
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        private const val CONVERSATION_ID = "conversation_id"
        private const val PAYEE_ID = "payee_id"
        private const val PAYER_ID = "payer_id"
        private const val AD = "ad"

        @JvmStatic
        fun start(context: Context, conversationId: String, payeeId: String, payerId: String, ad: AdSimpleViewModel?) {
            // payeeId and payerId end up in the request body; ad may be null, which leaves the
            // title empty.
            context.startActivity(Intent(context, P2pEnterAmountActivity::class.java)
                    .putExtra(CONVERSATION_ID, conversationId)
                    .putExtra(PAYEE_ID, payeeId)
                    .putExtra(PAYER_ID, payerId)
                    .putExtra(AD, ad))
        }
    }
}
