/*
 * Shows a failed-payment screen whose text depends on an error code passed in the launch intent.
 * start() puts the code under ERROR_TYPE as a serializable extra, and onCreate reads it back. A
 * network failure shows the no-network text; any other code shows the shared server error message.
 */
package com.ebay.app.p2pPayments.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.activities.BaseActivity
import com.ebay.app.common.networking.api.ApiErrorCode
import com.ebay.app.common.networking.api.ApiErrors

/**
 * Tells the user that a PayPal payment step failed: no connection, or the server refused it; its
 * button closes the screen.
 */
class P2pErrorActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p2p_error)
        // A missing extra gives null, which takes the server-error branch, as does any code other
        // than NETWORK_FAILURE_ERROR.
        val errorType = intent.getSerializableExtra(ERROR_TYPE) as ApiErrorCode?
        findViewById<TextView>(R.id.p2pErrorText)!!.text =
                if (errorType == ApiErrorCode.NETWORK_FAILURE_ERROR) getString(R.string.NoNetworkError)
                else ApiErrors.getServerErrorMessage()
        findViewById<TextView>(R.id.p2pErrorDone)!!.setOnClickListener { finish() }
    }

    companion object {
        private const val ERROR_TYPE = "p2p_error_type"

        @JvmStatic
        fun start(context: Context, errorType: ApiErrorCode) {
            context.startActivity(Intent(context, P2pErrorActivity::class.java).putExtra(ERROR_TYPE, errorType))
        }
    }
}
