/*
 * Drives the PayPal payments header shown above a message box conversation, deciding which
 * statement, button and status the view shows. bindConversationChanges turns incoming conversation
 * states into a loaded conversation plus its ad and pushes them into conversationSubject. The
 * pipeline built in init then adds the logged-in user's profile, the counter party's profile, and
 * the payment and invite requests, producing a PaypalHeaderViewModel. Each view model goes through
 * viewModelSubject to updateHeaderView. Click handlers and maybeRequestPayment act on the same
 * view model, updatePayButtons writes paymentRequestId for onPayClicked to read, and every
 * subscription is held in disposables until onDestroy.
 */
package com.ebay.app.messageBox.views.presenters

import android.content.Context
import android.util.Log
import com.ebay.app.R
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.models.ad.AdSimpleViewModel
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.messageBox.MBInviteLinkTracker
import com.ebay.app.messageBox.models.Conversation
import com.ebay.app.messageBoxSdk.reactiveWrappers.RxAdDetailsRetriever
import com.ebay.app.messageBoxSdk.reactiveWrappers.RxConversationRepository
import com.ebay.app.messageBoxSdk.reactiveWrappers.RxUserProfileRepository
import com.ebay.app.messageBoxSdk.status.SdkConversationConverter
import com.ebay.app.p2pPayments.activities.P2pErrorActivity
import com.ebay.app.p2pPayments.amount.AmountChecker
import com.ebay.app.p2pPayments.models.P2pFundingOptions
import com.ebay.app.p2pPayments.models.P2pPayment
import com.ebay.app.p2pPayments.models.P2pState
import com.ebay.app.p2pPayments.repositories.InviteRequestRepository
import com.ebay.app.p2pPayments.repositories.PaymentRequestRepository
import com.ebay.app.p2pPayments.repositories.toP2pApiError
import com.ebay.app.rx.DisposableHolder
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.models.UserProfile
import com.ebay.core.networking.RetrofitException
import com.belrevex.messageBox.extensions.disposeWith
import com.belrevex.messageBox.extensions.isFlagged
import com.belrevex.messageBox.extensions.conversation
import com.belrevex.messageBox.models.Conversation as SdkConversation
import com.belrevex.messageBox.views.LifecycleAwareView
import com.belrevex.messageBox.models.ConversationState
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * Two UserManager parameters are kept: mUserManager supplies the seller id in handlePrimaryAction
 * and userManager backs isCurrentUser. The secondary constructor passes the same singleton to
 * both.
 */
class MBPayPalHeaderPresenter constructor(
        private val mAppConfig: DefaultAppConfig,
        private val mAppSettings: AppSettings,
        private val mUserManager: UserManager,
        private val userProfileRepository: RxUserProfileRepository,
        private val mLinkTracker: MBInviteLinkTracker,
        private val mPayPalHeader: PayPalHeaderView,
        private val paymentRequestRepository: PaymentRequestRepository,
        private val inviteRequestRepository: InviteRequestRepository,
        private val userManager: UserManager,
        private val sdkToGlobalMapper: SdkConversationConverter = SdkConversationConverter(),
        private val rxAdDetailsRetriever: RxAdDetailsRetriever = RxAdDetailsRetriever(),
        private val rxConversationRepository: RxConversationRepository = RxConversationRepository()
) : DisposableHolder, LifecycleAwareView {

    /**
     * Written only by updatePayButtons when a pending payment request exists, and read by
     * onPayClicked. It is not reset when later data has no pending payment, so it keeps the last
     * id written.
     */
    private var paymentRequestId: String? = null

    /**
     * Builds the presenter from the app-wide singletons and the default SDK helpers, so callers
     * only supply the header view.
     */
    constructor(payPalHeader: PayPalHeaderView) : this(
            DefaultAppConfig.getInstance(),
            AppSettings.getInstance(),
            UserManager.getInstance(),
            RxUserProfileRepository(),
            MBInviteLinkTracker.getInstance(),
            payPalHeader,
            PaymentRequestRepository.getInstance(),
            InviteRequestRepository.instance,
            UserManager.getInstance())

    /**
     * Every field defaults to an empty model, so a default instance can be built. The same
     * instance handed to showActionButton is the one the click handlers read.
     */
    data class PaypalHeaderViewModel(
            val myProfile: UserProfile = UserProfile(),
            val counterPartyProfile: UserProfile = UserProfile(),
            val paymentRequests: List<P2pPayment> = emptyList(),
            val inviteRequests: List<P2pFundingOptions> = emptyList(),
            val conversation: Conversation = Conversation(),
            val ad: Ad = Ad())

    /**
     * Lets the profile step carry four values to switchMapSingle, where the data class component
     * functions destructure them.
     */
    data class Quad<T1, T2, T3, T4>(val first: T1, val second: T2, val third: T3, val fourth: T4)

    /**
     * Every subscription made here is added to this container, and onDestroy disposes it through
     * disposeAll.
     */
    override val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * PublishSubject delivers only items emitted after subscribing. The subscription is made in
     * init, before anything can call onNext.
     */
    private val viewModelSubject: PublishSubject<PaypalHeaderViewModel> = PublishSubject.create()
    /**
     * Fed only by bindConversationChanges. Each item is a loaded conversation together with its ad
     * details.
     */
    private val conversationSubject: PublishSubject<Pair<Conversation, Ad>> = PublishSubject.create()

    /**
     * All header texts are resolved once in init from the view's context and reused on every
     * update.
     */
    private val linkedStatement: String
    private val priceOverLimitStatement: String
    private val linkedButtonText: String
    private val requestSentButtonText: String
    private val notLinkedButtonText: String
    private val sellerLinkedStatement: String
    private val sellerNotLinkedStatement: String
    private val buyerNotLinkedStatement: String
    private val notAvailableText: String
    private val payWithPayPalButtonText: String
    private val buyerRequestSentButtonText: String
    private val buyerInviteStatement: String
    private val pendingPaymentButtonText: String

    init {
        // The context comes from the view, so mPayPalHeader must already be able to supply it
        // while the presenter is being constructed.
        val context = mPayPalHeader.getContext()

        linkedStatement = context.getString(R.string.MessageBoxPayPalStatementLinked)
        priceOverLimitStatement = context.getString(R.string.MessageBoxPayPalStatementPriceOverPayPalLimit)
        linkedButtonText = context.getString(R.string.MessageBoxPayPalButtonLinked)
        requestSentButtonText = context.getString(R.string.MessageBoxPayPalButtonRequestSent)
        notLinkedButtonText = context.getString(R.string.MessageBoxPayPalButtonNotLinked)
        sellerLinkedStatement = context.getString(R.string.MessageBoxPayPalStatementSellerLinked)
        sellerNotLinkedStatement = context.getString(R.string.MessageBoxPayPalStatementSellerNotLinked)
        buyerNotLinkedStatement = context.getString(R.string.MessageBoxPayPalStatementBuyerNotLinked)
        notAvailableText = context.getString(R.string.MessageBoxPayPalNotAvailable)
        payWithPayPalButtonText = context.getString(R.string.MessageBoxPayPalButtonPayWithPayPal)
        buyerRequestSentButtonText = context.getString(R.string.MessageBoxPayPalButtonBuyerRequestSent)
        buyerInviteStatement = context.getString(R.string.MessageBoxPayPalStatementBuyerInvite)
        pendingPaymentButtonText = context.getString(R.string.BuyerPendingPaymentButton)

        // updateHeaderView runs once for each view model the pipeline below produces.
        viewModelSubject.subscribe { updateHeaderView(it) }.disposeWith(disposables)
        // The two concatMapSingle steps run the profile lookups one conversation at a time and in
        // order. switchMapSingle then drops an unfinished request lookup when a newer conversation
        // arrives, so only the latest conversation's data reaches the header. subscribeOn moves
        // only the subscription, so items reach this chain on the thread that calls onNext on the
        // subject.
        conversationSubject
                .concatMapSingle { pair ->
                    val (conversation, ad) = pair
                    // The logged-in profile is fetched again for every conversation emitted, not
                    // cached.
                    userProfileRepository.getLoggedInUserProfile()
                            .map { profile ->
                                Triple(conversation, ad, profile)
                            }
                }
                .concatMapSingle { triple ->
                    val (conversation, ad, profile) = triple
                    // The counter party is looked up by the loaded conversation's counterPartyId,
                    // not by the ad's owner.
                    userProfileRepository.getUserProfile(conversation.counterPartyId)
                            .map { counterPartyProfile ->
                                Quad(conversation, ad, profile, counterPartyProfile)
                            }
                }
                .switchMapSingle { quad ->
                    val (conversation, ad, myProfile, counterPartyProfile) = quad
                    // Singles.zip waits for both request lists. If either one fails, the whole
                    // view model fails and the error handling below runs.
                    Singles.zip(
                            paymentRequestRepository.getPaymentRequests(conversation),
                            inviteRequestRepository.getInviteRequests(conversation)) { paymentRequests, inviteRequests ->
                        PaypalHeaderViewModel(myProfile, counterPartyProfile, paymentRequests, inviteRequests, conversation, ad)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    // Logs the failure and hides the header. retry() then resubscribes to
                    // conversationSubject without limit, so the chain stays alive for the next
                    // conversation. The failed item is not delivered again, and the empty error
                    // consumer is never reached.
                    Log.w("MBPayPalHeaderPresenter", "Error loading data for PayPal $it")
                    mPayPalHeader.hideHeader()
                }
                .retry()
                .subscribe({ viewModelSubject.onNext(it) }, { })
                .disposeWith(disposables)

        // Registers with the lifecycle from LifecycleAwareView so onDestroy runs and releases the
        // subscriptions.
        getLifecycle().addObserver(this)
    }

    /**
     * Reads the config on every access, so each bind uses the current flag.
     */
    private val isP2pPaymentsEnabled: Boolean
        get() {
            val p2pConfig = mAppConfig.p2pPaymentConfig
            return p2pConfig.isEnabled()
        }

    /**
     * Each call adds a new, independent subscription. Unlike the init pipeline this one has no
     * retry: one error ends it and hides the header.
     */
    fun bindConversationChanges(conversationChanges: Observable<ConversationState>) {

        // When payments are disabled nothing is subscribed, and the header is hidden straight
        // away.
        if (isP2pPaymentsEnabled) {
            // ConversationNormalizer rewrites an Error state as Content holding only the
            // identifier and counter party. switchMapSingle cancels the conversation and ad loads
            // for an older state when a newer one arrives.
            conversationChanges
                    .map(ConversationNormalizer)
                    .conversation()
                    .switchMapSingle { conversation ->
                        Singles.zip(loadConversation(conversation),
                                rxAdDetailsRetriever.getAdDetails(conversation.ad.identifier)) { loadedConversation, ad ->
                            loadedConversation to ad
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Hands the pair to the init pipeline, which adds profiles and requests
                        // before the view updates.
                        conversationSubject.onNext(it)
                    }, {
                        // After this error the subscription is finished, and later conversation
                        // states are ignored until bindConversationChanges is called again.
                        mPayPalHeader.hideHeader()
                        Log.d("MBPayPalHeaderPresenter", "Error loading data for PayPal $it")
                    })
                    .disposeWith(disposables)
        } else {
            mPayPalHeader.hideHeader()
        }
    }

    /**
     * A flagged SDK conversation is converted locally with no network call. Any other conversation
     * is fetched by its identifier from the repository.
     */
    private fun loadConversation(conversation: SdkConversation): Single<Conversation> {
        return if (conversation.isFlagged()) Single.just(sdkToGlobalMapper.toConversation(conversation))
        else {
            rxConversationRepository.getConversation(conversation.identifier)
        }
    }

    override fun getContext(): Context {
        return mPayPalHeader.getContext()
    }

    /**
     * Disposes both pipelines and any invite request before the lifecycle teardown continues.
     */
    override fun onDestroy() {
        disposeAll()
        super.onDestroy()
    }

    /**
     * If the conversation is flagged or the ad is excluded, the unavailable state is shown.
     * Otherwise the seller branch, chosen when the ad's owner is the logged-in user, and the buyer
     * branch each pick a statement and button from which profiles have PayPal linked.
     */
    private fun updateHeaderView(newData: PaypalHeaderViewModel) {
        val isCurrentUser = isCurrentUser(newData.ad.userId.orEmpty())
        val myProfile = newData.myProfile
        val counterProfile = newData.counterPartyProfile

        // Read only in the buyer branch, where isCurrentUser is false, so there it is always
        // myProfile. adProfile is the counter party, which for a buyer is the seller.
        val myProfileLocal = if (isCurrentUser) newData.counterPartyProfile else newData.myProfile
        val adProfile = newData.counterPartyProfile
        // Any true flag here sends the header to the unavailable state. For example, a free-price
        // ad gives sendPayPalLinkEnabled true and so makes areCategoriesAllowedListed true. A jobs
        // ad while jobs ads are excluded by config does the same, and so does an inactive ad.
        val sendPayPalLinkEnabled = newData.ad.isFreeCategoryOrFreePriceTypeAd() || newData.ad.isWantedAd()
        val jobsPaypalEnabled = mAppConfig.p2pPaymentConfig.isJobsAdsExcluded() && newData.ad.isJobsAd()
        val petsPaypalEnabled = mAppConfig.p2pPaymentConfig.isPetsAdsExcluded() && newData.ad.isPetsAd()
        // A conversation that is reported, blocked or closed counts as flagged.
        val isFlagged = newData.conversation.isReported || newData.conversation.isBlocked || newData.conversation.isClosed
        val areCategoriesAllowedListed = sendPayPalLinkEnabled || jobsPaypalEnabled || petsPaypalEnabled || !newData.ad.isActive

        if (isFlagged || areCategoriesAllowedListed) {
            // notAvailableText is passed as the statement, with no button text and no button
            // function.
            mPayPalHeader.showActionButton(notAvailableText, null, null, newData)
            mPayPalHeader.showUnavailable()
        } else {
            when {
                isCurrentUser -> // current user is the seller
                    when {
                        // Branch order matters: both-linked is checked before seller-only.
                        // getStatusText also sets the view's pending or error look as a side
                        // effect, and this happens before showActionButton.
                        isPayPalLinked(myProfile).and(isPayPalLinked(counterProfile)) -> {
                            val buttonText = getStatusText(newData.paymentRequests)
                            val statement = if (isPriceWithinLimit(newData.ad)) linkedStatement
                            else priceOverLimitStatement
                            mPayPalHeader.showActionButton(statement, buttonText,
                                    ButtonFunction.REQUEST_PAYMENT, newData)
                            // Only acts when an invite link exists for this conversation.
                            maybeRequestPayment(newData, isSeller = true)
                        }
                        // Only the seller is linked. The statement says the buyer is not linked,
                        // and no button is given.
                        isPayPalLinked(myProfile) -> {
                            mPayPalHeader.showActionButton(buyerNotLinkedStatement, null, null, newData)
                            maybeRequestPayment(newData, isSeller = true)
                        }
                        else -> {
                            // The seller is not linked. This shows the same content as the
                            // both-linked case but skips maybeRequestPayment, which would do
                            // nothing anyway because it requires myProfile to be linked.
                            val buttonText = getStatusText(newData.paymentRequests)
                            val statement = if (isPriceWithinLimit(newData.ad)) linkedStatement
                            else priceOverLimitStatement
                            mPayPalHeader.showActionButton(statement, buttonText,
                                    ButtonFunction.REQUEST_PAYMENT, newData)
                        }
                    }
                else -> // current user is the buyer
                    when {
                        // A locally created conversation checks the seller and buyer links in
                        // order: both, then buyer only, then seller only, and otherwise the header
                        // is hidden.
                        newData.conversation.isLocallyCreated -> {
                            when {
                                isPayPalLinked(adProfile).and(isPayPalLinked(myProfileLocal)) ->
                                    mPayPalHeader.showActionButton(sellerLinkedStatement, null, null, newData)
                                isPayPalLinked(myProfileLocal) ->
                                    mPayPalHeader.showActionButton(sellerNotLinkedStatement, null, null, newData)
                                isPayPalLinked(adProfile) ->
                                    mPayPalHeader.showActionButton(sellerLinkedStatement, notLinkedButtonText,
                                            ButtonFunction.LINK_YOUR_PAY_PAL, newData)
                                else -> mPayPalHeader.hideHeader()
                            }
                        }
                        else -> {
                            // For an existing conversation the button comes from the request
                            // lists, and an invite link can then trigger sendInvite.
                            updatePayButtons(newData.paymentRequests, newData.inviteRequests, newData)
                            maybeRequestPayment(newData, isSeller = false)
                        }
                    }
            }
        }
    }

    /**
     * Any pending payment gives the request-sent text and pending look. For example, states
     * [COMPLETED, PENDING] give requestSentButtonText, while an empty list gives linkedButtonText
     * with the error look.
     */
    private fun getStatusText(requests: List<P2pPayment>): String = when {
        requests.any { it.state == P2pState.PENDING } -> {
            mPayPalHeader.showPending()
            requestSentButtonText
        }
        else -> {
            mPayPalHeader.showError()
            linkedButtonText
        }
    }

    /**
     * Priority runs from a pending payment request, to a pending invite, to the pay-with-PayPal
     * button. lastOrNull picks the last pending entry in list order, so with two pending payments
     * the second one's id is stored.
     */
    private fun updatePayButtons(paymentRequests: List<P2pPayment>, inviteRequests: List<P2pFundingOptions>, viewModel: PaypalHeaderViewModel) {
        val lastPaymentRequest = paymentRequests.lastOrNull { it.state == P2pState.PENDING }

        if (lastPaymentRequest != null) {
            mPayPalHeader.showError()

            mPayPalHeader.showActionButton(
                    buyerInviteStatement,
                    pendingPaymentButtonText,
                    ButtonFunction.REVIEW_REQUEST,
                    viewModel)

            // Kept so that onPayClicked can open the statement and ad details for this payment.
            paymentRequestId = lastPaymentRequest.paymentId
        } else {
            val lastInviteRequest = inviteRequests.lastOrNull { it.state == P2pState.PENDING }

            if (lastInviteRequest != null) {
                mPayPalHeader.showPending()
                mPayPalHeader.showActionButton(
                        buyerInviteStatement,
                        buyerRequestSentButtonText,
                        null,
                        viewModel)
            } else {
                mPayPalHeader.showError()
                mPayPalHeader.showActionButton(
                        buyerInviteStatement,
                        payWithPayPalButtonText,
                        ButtonFunction.PAY_WITH_PAY_PAL,
                        viewModel)
            }
        }
    }

    /**
     * Clears the header content and hides the buttons. No subscription is touched.
     */
    fun resetView() {
        mPayPalHeader.resetView()
        mPayPalHeader.hideButtons()
    }

    /**
     * A linked user is shown conversation details, with the logged-in user's id passed as the
     * seller id and the buyer id taken from the conversation, and then the pending look.
     * maybeRequestPayment also calls this for sellers.
     */
    fun handlePrimaryAction(viewModel: PaypalHeaderViewModel) {
        if (isPayPalLinked(viewModel.myProfile)) {
            mPayPalHeader.showConversationDetails(viewModel.conversation.conversationId,
                    mUserManager.loggedInUserId,
                    viewModel.conversation.buyerId,
                    AdSimpleViewModel(viewModel.ad))
            mPayPalHeader.showPending()
        } else {
            mPayPalHeader.showConversationId(viewModel.conversation.conversationId)
            mPayPalHeader.hideButtons()
        }
    }

    /**
     * Buttons stay visible only if the user's PayPal is linked, and then the invite goes through
     * sendInvite.
     */
    fun handleSecondaryAction(viewModel: PaypalHeaderViewModel) {
        mPayPalHeader.setButtonsVisible(isPayPalLinked(viewModel.myProfile))
        sendInvite(viewModel)
    }

    /**
     * Goes through InviteRequestRepository.instance rather than the injected
     * inviteRequestRepository. The pending look is shown straight away, before the request
     * completes, and an error maps to a P2P error screen and the error look.
     */
    private fun sendInvite(viewModel: PaypalHeaderViewModel) {
        if (isPayPalLinked(viewModel.myProfile)) {
            val subscription = InviteRequestRepository
                    .instance
                    .sendInviteRequest(viewModel.conversation)
                    .doOnError {
                        val p2pError = RetrofitException.from(it).toP2pApiError()
                        P2pErrorActivity.start(mPayPalHeader.getContext(), p2pError.errorType)
                        mPayPalHeader.showError()
                    }
                    .subscribe()
            subscription.disposeWith(disposables)

            mPayPalHeader.showPending()
        } else {
            mPayPalHeader.showConversationId(viewModel.conversation.conversationId)
            mPayPalHeader.hideButtons()
        }
    }

    /**
     * If the user is linked and a non-blank paymentRequestId is stored, the statement and ad
     * details open. If linked with no stored id, nothing happens. If not linked, the loading state
     * shows.
     */
    fun onPayClicked(viewModel: PaypalHeaderViewModel) {
        if (isPayPalLinked(viewModel.myProfile)) {
            paymentRequestId?.takeIf { it.isNotBlank() }?.let {
                mPayPalHeader.showStatement(it)
                mPayPalHeader.showAdDetails(it, AdSimpleViewModel(viewModel.ad))
            }
        } else {
            mPayPalHeader.showLoading()
        }
    }

    /**
     * Consumes an invite link for this conversation. The seller handles it and then marks and
     * clears it in settings. The buyer sends an invite and clears it too, so that the header's
     * reload after the invite sends no other.
     */
    private fun maybeRequestPayment(viewModel: PaypalHeaderViewModel, isSeller: Boolean) {
        // Acts only when the current user's PayPal is linked and the tracker holds an invite link
        // for this conversation's id.
        if (isPayPalLinked(viewModel.myProfile)) {
            if (mLinkTracker.hasInviteLink(mPayPalHeader.getContext(), viewModel.conversation.conversationId)) {
                if (isSeller) {
                    handlePrimaryAction(viewModel)
                    mAppSettings.markInviteLinkHandled()
                    mAppSettings.clearInviteLink()
                } else {
                    sendInvite(viewModel)
                    mAppSettings.clearInviteLink()
                }
            }
        }
    }

    /**
     * True when AmountChecker reports the ad's price value above its minimum. False selects
     * priceOverLimitStatement.
     */
    private fun isPriceWithinLimit(ad: Ad) = AmountChecker().isAboveMinimum(ad.price.priceValue)

    private fun isPayPalLinked(profile: UserProfile) = profile.isP2pPaypalLinked

    /**
     * Called with the ad owner's id, so true means the logged-in user posted the ad and takes the
     * seller branch.
     */
    private fun isCurrentUser(senderId: String) = senderId == userManager.loggedInUserId

    /**
     * The only channel from the presenter to the UI. Every header change above goes through these
     * calls, and getContext also supplies the strings and the invite-link lookup.
     */
    interface PayPalHeaderView {

        fun getContext(): Context

        fun setButtonsVisible(isVisible: Boolean)

        fun showConversationDetails(conversationId: String, sellerId: String, buyerId: String, adSimpleViewModel: AdSimpleViewModel)

        fun showStatement(paymentId: String)

        fun showLoading()

        fun showPending()

        fun showError()

        fun hideButtons()

        fun showUnavailable()

        /**
         * In the calls above, buttonText and buttonFunction are both null where no action is
         * offered. The buyer's invite-sent state passes text with a null function.
         */
        fun showActionButton(statement: String?, buttonText: String?, buttonFunction: ButtonFunction?, viewModel: PaypalHeaderViewModel)

        fun showAdDetails(paymentId: String, adSimpleViewModel: AdSimpleViewModel)

        fun showConversationId(conversationId: String)

        fun hideHeader()

        fun resetView()
    }
}
