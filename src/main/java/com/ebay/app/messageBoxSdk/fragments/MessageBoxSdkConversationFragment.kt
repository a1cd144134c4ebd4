/*
 * Hosts a library conversation screen as a child fragment and acts as the view for a presenter
 * that owns the toolbar state. In onCreateView the arguments go to the presenter, which calls back
 * to choose how the child is created; on recreation the restored child is used instead. onStart
 * and onStop start and stop the presenter's watching of the child's conversation stream, and its
 * results come back as title, menu, error and navigation callbacks. The options menu adds call and
 * SMS buttons whose visibility the presenter decides, and reporting goes either through a
 * confirmation dialog or straight to the child's own report action.
 */
package com.ebay.app.messageBoxSdk.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.ebay.app.R
import com.ebay.app.common.fragments.BaseFragment
import com.ebay.app.common.utils.AppContext
import com.ebay.app.common.utils.ToastUtils
import com.ebay.app.common.widgets.ContactButton
import com.ebay.app.contactPoster.actions.ContactActionRouter
import com.ebay.app.messageBox.config.DefaultMessageBoxConfig
import com.ebay.app.messageBox.views.MBPayPalHeaderView
import com.ebay.app.messageBoxSdk.activities.MessageBoxSdkActivity
import com.ebay.app.messageBoxSdk.menu.MenuIds
import com.ebay.app.messageBoxSdk.dialogs.ReportConversationDialog
import com.belrevex.messageBox.fragments.conversation.ConversationFragment
import com.belrevex.messageBox.models.ConversationAd
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.messageBoxSdk.extensions.toConversationAd
import com.belrevex.messageBox.models.ConversationState
import io.reactivex.Observable

class MessageBoxSdkConversationFragment : BaseFragment(), MessageBoxSdkConversationView {
    /**
     * Created on first access; the presenter keeps this fragment as its view for its whole life.
     */
    internal val presenter: MessageBoxSdkConversationFragmentPresenter by lazy {
        MessageBoxSdkConversationFragmentPresenter(this)
    }

    /**
     * Built from the fragment's context at first access, so it keeps whatever context was attached
     * at that moment.
     */
    internal val mContactActionRouter: ContactActionRouter by lazy {
        ContactActionRouter(context)
    }

    private lateinit var smsMenuItem: MenuItem
    private lateinit var callMenuItem: MenuItem

    /**
     * Assigned by the presenter through showConversationById or showConversationAd during
     * onCreateView, or replaced by the restored child; reading it before then throws.
     */
    private lateinit var conversationFragment: ConversationFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The screen's menu: call and SMS to the poster, and the conversation's report routed through it.
        setHasOptionsMenu(true)
        // Either argument may be missing; the presenter decides which one is used.
        val conversationId = arguments?.getString("conversation_id")
        val conversationAd = arguments?.getParcelable<Ad>("conversation_ad")?.toConversationAd()

        // Must run before the child is looked up or added, because this call is what assigns
        // conversationFragment. Example: an empty conversation_id with an ad argument creates the
        // child from the ad; if both are missing it throws IllegalArgumentException.
        presenter.showConversation(conversationId, conversationAd)

        val view = inflater.inflate(R.layout.message_box_sdk_fragment, container, false)
        val childFragmentManager = childFragmentManager

        val fragmentTransition = childFragmentManager.beginTransaction()

        // After recreation the framework has already put the child back into the container, so
        // that instance replaces the one just created and nothing is added a second time.
        val restoredFragment = childFragmentManager.findFragmentById(R.id.conversation_fragment_container) as? ConversationFragment
        if (restoredFragment != null) {
            conversationFragment = restoredFragment
        } else {
            fragmentTransition
                .add(R.id.conversation_fragment_container, conversationFragment)
                .commit()
        }
        // The PayPal header follows the same conversation stream as the child, whichever instance
        // ended up in use.
        view.findViewById<MBPayPalHeaderView>(R.id.paypal_header)!!.bindConversationChanges(conversationFragment.conversationState)

        return view
    }

    /**
     * Valid only once onCreateView has run; the presenter subscribes to it from onStart.
     */
    override fun requestConversation(): Observable<ConversationState> {
        return conversationFragment.conversationState
    }

    override fun showConversationById(conversationId: String) {
        conversationFragment =
            ConversationFragment.createForId(conversationId)
    }

    override fun showConversationAd(conversationAd: ConversationAd) {
        conversationFragment =
            ConversationFragment.createForAd(conversationAd)
    }

    override fun getActionBarTitle(): String {
        return presenter.getActionBarTitle()
    }

    override fun updateActionBarTitle2() {
        updateActionBarTitle()
    }

    override fun onStart() {
        super.onStart()
        presenter.start()
    }

    override fun onStop() {
        super.onStop()
        presenter.stop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The presenter consumes only the report item; every other item falls through to the base
        // handling.
        val consumed = presenter.onMenuItemSelected(item)
        return consumed || super.onOptionsItemSelected(item)
    }

    override fun selectReportMenuItem() {
        // Passes the report on to the child conversation screen's own menu handling for the REPORT
        // id.
        conversationFragment.onOptionsItemSelected(MenuIds.REPORT)
    }

    override fun showReportSuccess() {
        ToastUtils.show(
            R.string.conversation_reported_successfully,
            Toast.LENGTH_LONG
        )
    }

    override fun showReportDialog() {
        val dialog = ReportConversationDialog()
        // Confirming goes back through the presenter, which then calls selectReportMenuItem.
        dialog.setCallback { presenter.onReportRequested() }
        dialog.show(activity, fragmentManager)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.phone_sms_menu, menu)

        // The items are kept for onPrepareOptionsMenu, which would throw if this had not run
        // first.
        smsMenuItem = menu.findItem(R.id.sms_from_chat)
        // The action view is a ContactButton that reuses the menu item's icon and gets a click
        // listener holding the button and this fragment.
        val smsContactButton = smsMenuItem.actionView as ContactButton
        smsContactButton.setImageDrawable(
            smsMenuItem.icon
        )
        smsContactButton.setProgressBarColorRes(R.color.textPrimaryDarkBackground)
        smsContactButton.setOnClickListener(
            SmsOptionClickListener(
                smsContactButton,
                this
            )
        )

        callMenuItem = menu.findItem(R.id.call_from_chat)
        val callContactButton = callMenuItem.actionView as ContactButton
        callContactButton.setImageDrawable(
            callMenuItem.icon
        )
        callContactButton.setProgressBarColorRes(R.color.textPrimaryDarkBackground)
        callContactButton.setOnClickListener(
            CallOptionClickListener(
                callContactButton,
                this
            )
        )
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Both flags stay false until the ad details load; the presenter then calls
        // refreshOptionsMenu so this runs again.
        smsMenuItem.isVisible = presenter.isSmsOptionVisible()
        callMenuItem.isVisible = presenter.isCallOptionVisible()
        // The library's user profile item is shown only when the config enables it; the ?. call
        // leaves menus without that item alone.
        menu.findItem(com.belrevex.messageBox.R.id.mb_menu_user_profile)?.isVisible = DefaultMessageBoxConfig.get().isUserProfileEnabled()
    }

    override fun refreshOptionsMenu() {
        // Invalidating makes the activity rebuild its menu, which ends in onPrepareOptionsMenu.
        activity?.invalidateOptionsMenu()
    }

    override fun getDefaultActionBarTitle(): String {
        return getString(R.string.Chat)
    }

    override fun getActionBarTitleFor(counterPartyName: String): String {
        return getString(R.string.ChatWithUser, counterPartyName)
    }

    override fun showNetworkError() {
        startNetworkFailureDialog()
    }

    // The chat opens again asking for log-in first ("requireLogin", BaseActivity2), so once signed in
    // the user is back in the chat, loaded afresh.
    override fun showLoginScreen() {
        startActivity(Intent(requireActivity().intent).putExtra("requireLogin", true))
        requireActivity().finish()
    }

    override fun openMessageBoxActivity() {
        val arguments = getArguments()
        val mIgDeepLink: Int
        if (arguments != null) {
            mIgDeepLink = arguments.getInt("com.ebay.app.DeepLink", 0)
        } else {
            mIgDeepLink = 0
        }
        // Only a deep-link value of 1 reopens the message box; with no arguments or any other
        // value this request does nothing.
        if (mIgDeepLink == 1) {
            val intent = Intent()
            intent.setClass(
                AppContext.get(),
                MessageBoxSdkActivity::class.java
            )

            // If a MessageBoxSdkActivity is already in the task, it is brought to the front
            // instead of a new one being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            // When the fragment is detached the context is null and the launch is skipped.
            this.getContext()?.startActivity(intent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
