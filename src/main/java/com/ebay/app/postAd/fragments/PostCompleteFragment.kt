package com.ebay.app.postAd.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.fragments.BaseFragment
import com.ebay.app.common.models.ad.Ad

/**
 * The done screen of a post (arguments "ad", "isNewAd", "isUserManagedAd"): a new ad of the
 * user's account is live, an edited ad is saved, and an ad posted without an account waits for
 * the poster to confirm it from the e-mail sent to them.
 */
class PostCompleteFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.post_complete_fragment, container, false)
        val ad = arguments?.getParcelable<Ad>("ad")
        val brand = getString(R.string.brand_name)
        view.findViewById<TextView>(R.id.postCompleteMessage)!!.text = when {
            arguments?.getBoolean("isNewAd", true) == false -> getString(R.string.PostSuccessEditedAd, brand)
            arguments?.getBoolean("isUserManagedAd", false) == true -> getString(R.string.PostSuccessNewManagedAd, brand)
            else -> getString(R.string.PostSuccessConfirmAd, ad?.userEmail ?: "")
        }
        return view
    }
}
