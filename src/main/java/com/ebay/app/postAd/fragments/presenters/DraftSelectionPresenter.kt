/*
 * Drives the draft-selection dialog. start fills the view's event banner, saved-draft row and
 * category shortcut from the draft ad, the sell-one-like-this source and the shortcut config. Each
 * click handler reports a Selection to the optional listener and then dismisses. The view is
 * passive: state is read only when start runs, so calling start again refreshes all three
 * sections. Closing without a choice skips the listener and opens a blank post-ad screen instead.
 */
package com.ebay.app.postAd.fragments.presenters

import android.content.Context
import com.ebay.app.R
import com.ebay.app.postAd.SellOneLikeThis
import com.ebay.app.postAd.config.DefaultPostConfig
import com.ebay.app.postAd.config.PostShortcutConfig
import com.ebay.app.postAd.fragments.dialogs.PostAdDraftSelectionDialog.DraftSelectionListener
import com.ebay.app.postAd.fragments.dialogs.PostAdDraftSelectionDialog.Selection
import com.ebay.app.postAd.models.DraftAd

/**
 * Collaborators default to shared instances, DraftAd.getInstance and the default post config, and
 * can be replaced through the constructor.
 */
class DraftSelectionPresenter(
    private val view: DraftSelectionView,
    private val listener: DraftSelectionListener?,
    private val draftAd: DraftAd = DraftAd.getInstance(),
    private val sellOneLikeThis: SellOneLikeThis = SellOneLikeThis(),
    private val postShortcutConfig: PostShortcutConfig = DefaultPostConfig.get().getPostShortCutConfig()
) {

    interface DraftSelectionView {
        /**
         * A null context is allowed; draftTitle then falls back to an empty string.
         */
        fun getContext(): Context?

        fun clearEventAd()
        fun setEventAdTitle(title: String?)
        fun setShortcutIcon(iconRes: Int)
        fun showDraftOption()
        fun setDraftTitle(draftTitle: String?)
        fun setShortcutTitle(titleRes: Int)
        fun hideDraftOption()
        fun showCategoryShortcut()
        fun hideCategoryShortcut()
        fun showNoEventAd()
        fun openBlankPostAd()
        fun dismiss()
    }

    fun start() {
        updateEventBanner()
        updateDraftOption()
        updateCategoryShortcut()
    }

    fun onCreateNewAdClicked() {
        // With a null listener the selection is dropped and only the dismiss happens.
        listener?.onDraftSelected(Selection.CREATE_NEW_AD)
        view.dismiss()
    }

    fun onSavedDraftClicked() {
        listener?.onDraftSelected(Selection.SAVED_DRAFT)
        view.dismiss()
    }

    fun onCategoryShortcutClicked() {
        listener?.onDraftSelected(Selection.CATEGORY_SHORTCUT)
        view.dismiss()
    }

    /**
     * Unlike the other handlers, no Selection is reported; the dialog closes and a blank post-ad
     * screen opens.
     */
    fun onDismissClicked() {
        view.dismiss()
        view.openBlankPostAd()
    }

    private fun updateEventBanner() {
        // The banner is cleared before either branch runs, so it is reset on every call to start.
        view.clearEventAd()
        val eventAdTitle = eventAdTitle
        if (eventAdTitle.isNotEmpty()) {
            view.setEventAdTitle(eventAdTitle)
        } else {
            view.showNoEventAd()
        }
    }

    private fun updateCategoryShortcut() {
        if (isCategoryShortcutEnabled) {
            view.showCategoryShortcut()
            view.setShortcutTitle(shortcutTitleRes)
            view.setShortcutIcon(shortcutIconRes)
        } else {
            view.hideCategoryShortcut()
        }
    }

    private fun updateDraftOption() {
        if (hasDraft()) {
            view.showDraftOption()
            view.setDraftTitle(draftTitle)
        } else {
            view.hideDraftOption()
        }
    }

    private val shortcutIconRes: Int
        get() = postShortcutConfig.iconRes

    private val shortcutTitleRes: Int
        get() = postShortcutConfig.titleRes

    private val draftTitle: String
        get() {
            val ad = draftAd.ad
            // A null or empty title counts as missing, so the row shows the DraftNoTitle string,
            // or "" when the context is also null.
            if (ad != null && !ad.getTitle().isNullOrEmpty()) {
                return ad.getTitle()
            }
            return view.getContext()?.getString(R.string.DraftNoTitle) ?: ""
        }

    private val eventAdTitle: String
        get() = sellOneLikeThis.eventAdTitle

    private val isCategoryShortcutEnabled: Boolean
        get() = postShortcutConfig.isEnabled

    private fun hasDraft() = draftAd.hasDraft()

}
