package com.ebay.app.messageBox.activities

import com.ebay.app.common.activities.BaseActivity2

/**
 * Where the user sets the name the message box shows to others.
 */
class MessageBoxDisplayNameActivity : BaseActivity2()
