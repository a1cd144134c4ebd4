package com.ebay.app.messageBoxSdk.activities

import com.ebay.app.common.activities.BaseActivity2

/**
 * The message box: the list of the user's conversations.
 */
class MessageBoxSdkActivity : BaseActivity2()
