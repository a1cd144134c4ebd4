/*
 * Shows the start choices of a new post and forwards them through DraftSelectionPresenter. The
 * presenter is built in onCreateView with the listener that findTarget finds for the class stored
 * in the arguments. It is started once every button is wired, and it answers through the
 * DraftSelectionView calls, which all read views from root. So none of those calls may run before
 * onCreateView assigns root.
 */
package com.ebay.app.postAd.fragments.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment
import com.ebay.app.postAd.activities.PostActivity
import com.ebay.app.postAd.fragments.presenters.DraftSelectionPresenter

/**
 * Asked when a new post starts and there is something to start from: a new ad, the saved draft,
 * the category shortcut (each told to the [DraftSelectionListener]), or closing it for a blank
 * form. The listener is the fragment or activity of the class given to [Factory.newInstance],
 * looked up when the choice is made.
 */
class PostAdDraftSelectionDialog : BaseDialogFragment(), DraftSelectionPresenter.DraftSelectionView {

    enum class Selection { CREATE_NEW_AD, SAVED_DRAFT, CATEGORY_SHORTCUT }

    interface DraftSelectionListener {
        fun onDraftSelected(draftSelection: Selection)
    }

    private lateinit var presenter: DraftSelectionPresenter
    private lateinit var root: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.post_ad_draft_selection_dialog, container, false)
        // The cast is unchecked; a missing argument gives a null class.
        @Suppress("UNCHECKED_CAST")
        val listenerClass = arguments?.getSerializable(ARG_LISTENER) as Class<*>?
        presenter = DraftSelectionPresenter(this, findTarget(listenerClass, DraftSelectionListener::class.java))
        root.findViewById<View>(R.id.draftSelectionCreateNew)!!.setOnClickListener { presenter.onCreateNewAdClicked() }
        root.findViewById<View>(R.id.draftSelectionSavedDraft)!!.setOnClickListener { presenter.onSavedDraftClicked() }
        root.findViewById<View>(R.id.draftSelectionCategoryShortcut)!!.setOnClickListener { presenter.onCategoryShortcutClicked() }
        root.findViewById<View>(R.id.draftSelectionClose)!!.setOnClickListener { presenter.onDismissClicked() }
        // Started after root and the click listeners are set, since the presenter's view calls
        // read root.
        presenter.start()
        return root
    }

    /**
     * Looked up from root on each access rather than cached.
     */
    private val eventAdView: TextView
        get() = root.findViewById(R.id.draftSelectionEventAd)!!

    private val shortcutView: TextView
        get() = root.findViewById(R.id.draftSelectionCategoryShortcut)!!

    override fun clearEventAd() {
        // Empties the text but leaves its visibility as it was.
        eventAdView.text = ""
    }

    override fun setEventAdTitle(title: String?) {
        // A null title is formatted as an empty string, and the view is then shown.
        eventAdView.text = getString(R.string.post_draft_event_ad, title ?: "")
        eventAdView.visibility = View.VISIBLE
    }

    override fun showNoEventAd() {
        eventAdView.visibility = View.GONE
    }

    override fun showDraftOption() {
        root.findViewById<View>(R.id.draftSelectionSavedDraft)!!.visibility = View.VISIBLE
    }

    override fun hideDraftOption() {
        root.findViewById<View>(R.id.draftSelectionSavedDraft)!!.visibility = View.GONE
    }

    override fun setDraftTitle(draftTitle: String?) {
        // A null title leaves the view empty.
        root.findViewById<TextView>(R.id.draftSelectionDraftTitle)!!.text = draftTitle
    }

    override fun showCategoryShortcut() {
        shortcutView.visibility = View.VISIBLE
    }

    override fun hideCategoryShortcut() {
        shortcutView.visibility = View.GONE
    }

    override fun setShortcutTitle(titleRes: Int) {
        shortcutView.setText(titleRes)
    }

    override fun setShortcutIcon(iconRes: Int) {
        // The icon goes on the left side only; 0 means no drawable for the other sides.
        shortcutView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
    }

    /** A blank form: the post screen again, told to start fresh. */
    override fun openBlankPostAd() {
        // Does nothing when the dialog is not attached to an activity.
        activity?.let {
            it.startActivity(Intent(it, PostActivity::class.java).putExtra("FreshStart", true))
            // The current activity closes after starting the new one, so back does not return to
            // it.
            it.finish()
        }
    }

    object Factory {
        @JvmStatic
        fun newInstance(listener: DraftSelectionListener): PostAdDraftSelectionDialog =
            PostAdDraftSelectionDialog().apply {
                arguments = Bundle().apply {
                    // Only the listener's class is stored, which the arguments can carry across
                    // recreation; the instance itself is found again by findTarget.
                    putSerializable(ARG_LISTENER, listener.javaClass)
                }
            }
    }

    companion object {
        private const val ARG_LISTENER = "draftSelectionListener"
    }
}
