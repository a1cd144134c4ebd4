package com.ebay.app.p2pPayments.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.activities.BaseActivity
import com.ebay.app.common.models.ad.AdSimpleViewModel
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.p2pPayments.repositories.toP2pApiError
import com.ebay.core.networking.RetrofitException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * The buyer reviews a payment request the seller sent: the ad and the amount asked.
 */
class BuyerVerificationActivity : BaseActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p2p_buyer_verification)
        val ad = intent.getSerializableExtra(AD) as AdSimpleViewModel?
        findViewById<TextView>(R.id.p2pPaymentAd)!!.text = ad?.title
        ApiProxy.getInstance().getP2pPayment(intent.getStringExtra(PAYMENT_ID)!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ findViewById<TextView>(R.id.p2pPaymentAmount)!!.text = it.amountText }, {
                    P2pErrorActivity.start(this, RetrofitException.from(it).toP2pApiError().errorType)
                    finish()
                })
                .addTo(disposables)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        private const val PAYMENT_ID = "payment_id"
        private const val AD = "ad"

        @JvmStatic
        fun start(context: Context, paymentId: String, ad: AdSimpleViewModel) {
            context.startActivity(Intent(context, BuyerVerificationActivity::class.java)
                    .putExtra(PAYMENT_ID, paymentId)
                    .putExtra(AD, ad))
        }
    }
}
