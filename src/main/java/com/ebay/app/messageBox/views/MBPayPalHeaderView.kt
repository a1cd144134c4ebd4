/*
 * Header view for a conversation's PayPal payment actions. It inflates its layout, starts hidden,
 * and serves as the view half of MBPayPalHeaderPresenter: conversation state reaches the presenter
 * through bindConversationChanges, and the presenter calls back into the overrides here. Several
 * callbacks only send analytics events, start activities or show a dialog, and leave this view's
 * widgets alone. showActionButton fills in the statement and button, routes clicks back to
 * presenter methods by ButtonFunction, and makes the header visible.
 */
package com.ebay.app.messageBox.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity

import com.ebay.app.R
import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.models.ad.AdSimpleViewModel
import com.ebay.app.common.utils.ContextUtils
import com.ebay.app.messageBox.MBInviteLinkTracker
import com.ebay.app.messageBox.views.presenters.ButtonFunction
import com.ebay.app.messageBox.views.presenters.MBPayPalHeaderPresenter
import com.ebay.app.messageBox.views.presenters.MBPayPalHeaderPresenter.PaypalHeaderViewModel
import com.ebay.app.messageBoxSdk.dialogs.ConversationDialog
import com.ebay.app.p2pPayments.activities.BuyerVerificationActivity
import com.ebay.app.p2pPayments.activities.P2pEnterAmountActivity
import com.ebay.app.p2pPayments.activities.PayPalMarketingTutorialActivity
import com.belrevex.messageBox.models.ConversationState

import io.reactivex.Observable

class MBPayPalHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), MBPayPalHeaderPresenter.PayPalHeaderView {

    /**
     * The lazy lookups first run after init has inflated the layout, and the !! throws if that
     * layout lacks the id.
     */
    private val payPalStatement: TextView by lazy { findViewById<TextView>(R.id.paypal_statement)!! }
    private val payPalButton: TextView by lazy { findViewById<TextView>(R.id.paypal_button)!! }
    private val learnMoreButton: ImageView by lazy { findViewById<ImageView>(R.id.learn_more_button)!! }

    private val presenter: MBPayPalHeaderPresenter

    init {
        // Inflation must come first so the lazy widget lookups resolve, and showLoading hides the
        // header until showActionButton reveals it.
        LayoutInflater.from(context).inflate(R.layout.message_box_paypal_header, this, true)
        showLoading()
        // The presenter is created last and receives this view while the presenter property is
        // still unassigned.
        presenter = MBPayPalHeaderPresenter(this)
    }

    fun bindConversationChanges(conversationChanges: Observable<ConversationState>) {
        presenter.bindConversationChanges(conversationChanges)
    }

    /**
     * Only sends the offer-begin analytics event tagged with buyerLinked; no widget is shown or
     * hidden.
     */
    override fun setButtonsVisible(buyerLinked: Boolean) {
        AnalyticsTracker()
            .setPageName("AdConversation")
            .addCustomParams("buyerLinked=$buyerLinked")
            .sendEvent("P2PPaymentOfferBegin")
    }

    override fun showActionButton(
        statusText: String?,
        buttonText: String?,
        buttonFunction: ButtonFunction?,
        viewModel: PaypalHeaderViewModel
    ) {
        // A null statusText leaves the statement empty.
        payPalStatement.text = statusText
        if (buttonText != null) {
            payPalButton.text = buttonText
            payPalButton.visibility = View.VISIBLE
            // With a null buttonFunction no listener is set, so a listener from an earlier call
            // stays attached to the button.
            if (buttonFunction != null) {
                // The listener keeps this call's viewModel, so a click acts on the model passed
                // when the button was set up.
                payPalButton.setOnClickListener {
                    when (buttonFunction) {
                        ButtonFunction.REQUEST_PAYMENT ->
                            presenter.handlePrimaryAction(viewModel)
                        ButtonFunction.LINK_YOUR_PAY_PAL ->
                            presenter.resetView()
                        ButtonFunction.PAY_WITH_PAY_PAL ->
                            presenter.handleSecondaryAction(viewModel)
                        ButtonFunction.REVIEW_REQUEST ->
                            presenter.onPayClicked(viewModel)
                        else -> Unit
                    }
                }
            }
        } else {
            // GONE also removes the button from the layout, so the statement keeps the space.
            payPalButton.visibility = View.GONE
        }
        // showActionButton is the only caller here that makes the header visible after showLoading
        // hid it.
        showView()
    }

    override fun hideHeader() {
        // Hides just the learn-more icon, and the rest of the header stays visible.
        learnMoreButton.visibility = View.GONE
    }

    override fun showLoading() {
        // Hides the whole header, not just the button.
        visibility = View.GONE
    }

    override fun showPending() {
        // Disables and dims the button to 0.44 alpha, and showError undoes this with 0.94, which
        // is still not fully opaque.
        payPalButton.isEnabled = false
        payPalButton.alpha = 0.44f
    }

    override fun showError() {
        payPalButton.isEnabled = true
        payPalButton.alpha = 0.94f
    }

    override fun showUnavailable() {
        (ContextUtils.getActivity(getContext()) as? FragmentActivity)?.let {
            val bottomUpDialog = ConversationDialog()
            bottomUpDialog.show(it, it.supportFragmentManager)
        }
    }

    override fun showConversationId(conversationId: String) {
        MBInviteLinkTracker.getInstance().trackConversationId(context, conversationId)
    }

    override fun showConversationDetails(
        conversationId: String,
        payeeId: String,
        payerId: String,
        punterViewClassifiedViewModel: AdSimpleViewModel
    ) {
        // Opens amount entry with the conversation, payee, payer and ad, then logs the
        // request-begin event.
        P2pEnterAmountActivity.start(context, conversationId, payeeId, payerId, punterViewClassifiedViewModel)
        AnalyticsTracker()
            .setPageName("AdConversation")
            .sendEvent("P2PPaymentRequestBegin")
    }

    override fun showStatement(paymentId: String) {
        AnalyticsTracker()
            .setPageName("AdConversation")
            .addCustomParams("paymentId=$paymentId")
            .sendEvent("P2PPaymentSendBegin")
    }

    override fun showAdDetails(reviewRequestPaymentId: String, ad: AdSimpleViewModel) {
        // Opens buyer verification for the payment under review.
        BuyerVerificationActivity.start(context, reviewRequestPaymentId, ad)
    }

    override fun hideButtons() {
        // Only opens the PayPal marketing tutorial and changes no buttons.
        PayPalMarketingTutorialActivity.start(context)
    }

    override fun resetView() {
        // Only logs the link-begin event; the view itself is not reset.
        AnalyticsTracker()
            .setPageName("AdConversation")
            .addCustomParams("origin=LinkYourPayPal")
            .sendEvent("P2PPaymentLinkBegin")
    }

    fun showView() {
        visibility = View.VISIBLE
    }

    companion object
}
