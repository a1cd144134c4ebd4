package com.ebay.app.messageBoxSdk.wiring

import com.belrevex.messageBox.MessagesProvider
import com.belrevex.messageBox.MessagesProviderConfig

/**
 * Messages the app adds to a conversation beside the ones on the server: none.
 */
class MessageBoxUserProvider : MessagesProvider by MessagesProviderConfig().createProvider()
