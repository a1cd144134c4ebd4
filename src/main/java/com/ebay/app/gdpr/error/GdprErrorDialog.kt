package com.ebay.app.gdpr.error

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment.DismissListener

/**
 * Dialog shown when an error occurs during the GDPR flow. Dismissing it notifies the
 * [DismissListener] whose class was passed to [newInstance].
 */
class GdprErrorDialog : BaseDialogFragment(), GdprErrorView {

    /**
     * Created on first click, after the view exists. It keeps a reference to this dialog.
     */
    private val presenter: GdprErrorDialogPresenter by lazy { GdprErrorDialogPresenter(this) }

    companion object {

        /**
         * Only the listener's class name is stored, so the reference survives the fragment being
         * recreated from its arguments.
         */
        fun newInstance(dismissListener: Class<out DismissListener>): GdprErrorDialog {
            return GdprErrorDialog().apply {
                arguments = Bundle().apply {
                    putString("dismissListener", dismissListener.name)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps cannot dismiss the dialog; only the close and "got it"
        // buttons can.
        isCancelable = false
    }

    /**
     * The title feature is requested before any content is set, because requesting a window
     * feature after that throws.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Request a dialog window without a title.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        val view = inflater.inflate(R.layout.dialog_gdpr_error, container, false)

        view.findViewById<ImageView>(R.id.gdprErrorCloseImageView)!!.setOnClickListener {
            presenter.onCloseClicked()
        }
        view.findViewById<TextView>(R.id.gdprErrorGotItTextView)!!.setOnClickListener {
            presenter.onGotItClicked()
        }

        return view
    }

    override fun closeDialog() {
        dismiss()
    }

    /**
     * This runs on every dismissal. If no listener is found, nobody is notified.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Look up the dismiss listener by the class name stored in the arguments and notify it.
        findListener(
            arguments?.getString("dismissListener"),
            DismissListener::class.java
        )?.onDismissed()
    }
}
