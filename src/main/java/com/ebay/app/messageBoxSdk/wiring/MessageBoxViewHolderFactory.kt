package com.ebay.app.messageBoxSdk.wiring

import com.belrevex.messageBox.ViewHolderFactory
import com.belrevex.messageBox.ViewHolderFactoryBuilder

/**
 * The app's own message rows in a conversation: none beside the SDK's.
 */
class MessageBoxViewHolderFactory : ViewHolderFactory by ViewHolderFactoryBuilder().createFactory()
