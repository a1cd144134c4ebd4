package com.ebay.app.userAccount.login.activities

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.ebay.app.R
import com.ebay.app.common.activities.BaseActivity
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.networking.api.ApiCallback
import com.ebay.app.common.networking.api.ApiErrorCode
import com.ebay.app.common.networking.api.result.ApiErrorResult

/**
 * Asks for the e-mail address of an account and has the server send it a link to choose a new
 * password (ResetPasswordActivity opens that link). Reached from a forgot-password deep link.
 */
class ForgotPasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_request_activity)
        requireViewById<TextView>(R.id.accountRequestMessage).setText(R.string.forgot_password_message)
        val email = requireViewById<EditText>(R.id.accountRequestInput)
        email.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        email.setHint(R.string.login_email)
        requireViewById<View>(R.id.accountRequestSubmit).setOnClickListener { requestReset(email.text.toString()) }
    }

    private fun requestReset(email: String) {
        ApiProxy.getInstance().submitById(email).enqueue(object : ApiCallback<Void>() {
            // The API's callbacks come on a background thread.
            override fun onSuccess(response: Void?) = runOnUiThread {
                Toast.makeText(this@ForgotPasswordActivity, R.string.forgot_password_sent, Toast.LENGTH_LONG).show()
                finish()
            }

            override fun onFail(error: ApiErrorResult) = showAccountRequestError(this@ForgotPasswordActivity, error)
        })
    }
}

/** A network failure gives the no-network message, any other error the server's message, on the main thread. */
internal fun showAccountRequestError(activity: BaseActivity, error: ApiErrorResult) {
    val message = if (error.errorCode == ApiErrorCode.NETWORK_FAILURE_ERROR) {
        activity.getString(R.string.NoNetworkError)
    } else {
        error.message ?: activity.getString(R.string.server_error)
    }
    activity.runOnUiThread { Toast.makeText(activity, message, Toast.LENGTH_LONG).show() }
}
