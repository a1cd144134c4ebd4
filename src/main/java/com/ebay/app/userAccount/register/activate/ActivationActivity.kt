package com.ebay.app.userAccount.register.activate

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.ebay.app.R
import com.ebay.app.common.activities.BaseActivity
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.networking.api.ApiCallback
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.login.activities.LoginActivity
import com.ebay.app.userAccount.login.activities.showAccountRequestError
import com.ebay.app.userAccount.models.UserAccountActivation

/**
 * Activates a new account from the link of the e-mail sent after registration: the deep link's
 * "token" (under the extra "args") goes to the server with the user name the registration was made
 * for, as kept on the device; once the account is active the login screen opens.
 */
class ActivationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_request_activity)
        requireViewById<TextView>(R.id.accountRequestMessage).setText(R.string.activation_in_progress)
        requireViewById<View>(R.id.accountRequestInput).visibility = View.GONE
        requireViewById<View>(R.id.accountRequestSubmit).visibility = View.GONE
        val args = intent.getBundleExtra("args") ?: Bundle()
        activate(args.getString("token") ?: "", UserManager.getInstance().registeredEmail)
    }

    private fun activate(token: String, userName: String) {
        ApiProxy.getInstance().activateUserAccount(token, userName).enqueue(object : ApiCallback<UserAccountActivation>() {
            // The API's callbacks come on a background thread.
            override fun onSuccess(response: UserAccountActivation?) = runOnUiThread {
                Toast.makeText(this@ActivationActivity, R.string.activation_done, Toast.LENGTH_LONG).show()
                startActivity(Intent(this@ActivationActivity, LoginActivity::class.java))
                finish()
            }

            override fun onFail(error: ApiErrorResult) = runOnUiThread {
                showAccountRequestError(this@ActivationActivity, error)
                finish()
            }
        })
    }
}
