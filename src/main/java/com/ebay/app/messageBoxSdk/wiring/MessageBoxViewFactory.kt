package com.ebay.app.messageBoxSdk.wiring

import com.belrevex.messageBox.ViewFactory
import com.belrevex.messageBox.ViewFactoryConfig

/**
 * The views the app puts into the message box screens: the SDK's empty state and ad view.
 */
class MessageBoxViewFactory : ViewFactory by ViewFactoryConfig().createViewFactory()
