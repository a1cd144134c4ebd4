/*
 * Shows a consent dialog that can't be cancelled and hands each user action to
 * GdprDialogPresenter, which answers through closeDialog and showPrivacyPolicy. The presenter
 * watches the consent state only between onResume and onPause, so the dialog closes itself once
 * consent no longer needs showing while it is visible.
 */
package com.ebay.app.gdpr

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ebay.app.R
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment
import com.ebay.app.gdpr.web.GdprWebActivity

class GdprDialogFragment : BaseDialogFragment(), GdprView {

    /**
     * Built on first use, which is the impression tracking in onCreate.
     */
    private val presenter by lazy { GdprDialogPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.trackImpression()
        // Back presses and outside taps are ignored, so the dialog leaves only through
        // closeDialog.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Has to happen before the dialog's content is set, or the window request fails.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        val view = inflater.inflate(R.layout.dialog_gdpr, container, false)
        view.findViewById<TextView>(R.id.gdprMessageTextView)!!.also(::bindMessage)
        view.findViewById<TextView>(R.id.gdprManageTextView)!!.setOnClickListener {
            presenter.onManageClicked()
        }
        view.findViewById<Button>(R.id.gdprAcceptButton)!!.setOnClickListener {
            presenter.accept()
        }
        return view
    }

    private fun bindMessage(view: TextView) {
        context?.let {
            val callToAction = getString(R.string.gdprMessageEnd)
            val consentString = getString(R.string.gdprMessageStart, callToAction)
            val consentSpan = SpannableString(consentString)

            // The call to action is placed at the end of the full message, so both spans cover its
            // last callToAction.length characters; a 40-character message ending in a 10-character
            // phrase is spanned from 30 to 40.
            consentSpan.setSpan(
                    ClickableLinkSpan {
                        presenter.onLinkClicked()
                    },
                    consentString.length - callToAction.length,
                    consentString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            consentSpan.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(it, R.color.accentSecondary)),
                    consentString.length - callToAction.length,
                    consentString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            view.text = consentSpan
            // Without this movement method the TextView never passes taps on to ClickableLinkSpan.
            view.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.observeGdprState()
    }

    override fun onPause() {
        super.onPause()
        presenter.stop()
    }

    override fun showPrivacyPolicy() {
        context?.let {
            GdprWebActivity.start(it)
        }
    }

    override fun closeDialog() {
        dismiss()
    }
}
