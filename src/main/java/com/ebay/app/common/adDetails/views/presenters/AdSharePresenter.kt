/*
 * Shows the share view only for shareable ads, then toggles each share target according to whether
 * its app package is installed on the device.
 */
package com.ebay.app.common.adDetails.views.presenters

import android.view.View
import com.ebay.app.common.adDetails.views.AdDetailsShareView
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.ContextUtils

class AdSharePresenter(private val shareView: AdDetailsShareView) {

    fun bind(ad: Ad) {
        if (ad.canBeShared()) {
            shareView.visibility = View.VISIBLE
            updateShareTargets()
        } else {
            shareView.visibility = View.GONE
        }
    }

    /**
     * The three checks are independent, so any combination of targets can be visible. The lookups
     * rerun on every bind of a shareable ad.
     */
    private fun updateShareTargets() {
        if (ContextUtils.isPackageInstalled(FACEBOOK_APP_PACKAGE)) {
            shareView.showFacebookShare()
        } else {
            shareView.hideFacebookShare()
        }

        if (ContextUtils.isPackageInstalled(WHATS_APP_PACKAGE)) {
            shareView.showWhatsAppShare()
        } else {
            shareView.hideWhatsAppShare()
        }

        if (ContextUtils.isPackageInstalled(FACEBOOK_MESSENGER_PACKAGE)) {
            shareView.showMessengerShare()
        } else {
            shareView.hideMessengerShare()
        }
    }

    /**
     * These are the package names looked up among the installed apps.
     */
    companion object {
        private const val FACEBOOK_APP_PACKAGE = "com.facebook.katana"
        private const val WHATS_APP_PACKAGE = "com.whatsapp"
        private const val FACEBOOK_MESSENGER_PACKAGE = "com.facebook.orca"
    }
}
