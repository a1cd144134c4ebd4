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
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.userAccount.UserManager

/**
 * Sets a new password. Opened from the link of a password-reset e-mail (the link, as the intent's
 * data, carries the token that authorises the change) or from a change-password deep link, where
 * the logged-in user's token does.
 */
class ResetPasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_request_activity)
        requireViewById<TextView>(R.id.accountRequestMessage).setText(R.string.reset_password_message)
        val password = requireViewById<EditText>(R.id.accountRequestInput)
        password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        password.setHint(R.string.login_password)
        requireViewById<View>(R.id.accountRequestSubmit).setOnClickListener { changePassword(password.text.toString()) }
    }

    private fun changePassword(password: String) {
        val token = intent.data?.getQueryParameter("token") ?: UserManager.getInstance().token ?: ""
        ApiProxy.getInstance().changePassword(token, password).enqueue(object : ApiCallback<Void>() {
            // The API's callbacks come on a background thread.
            override fun onSuccess(response: Void?) = runOnUiThread {
                Toast.makeText(this@ResetPasswordActivity, R.string.reset_password_done, Toast.LENGTH_LONG).show()
                finish()
            }

            override fun onFail(error: ApiErrorResult) = showAccountRequestError(this@ResetPasswordActivity, error)
        })
    }
}
