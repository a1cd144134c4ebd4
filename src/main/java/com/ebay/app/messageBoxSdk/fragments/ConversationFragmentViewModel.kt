/*
 * Immutable snapshot of the conversation toolbar state; by default both contact options are
 * hidden.
 */
package com.ebay.app.messageBoxSdk.fragments

import com.ebay.app.common.models.ad.Ad

data class ConversationFragmentViewModel(
    val showSmsOptionInToolbar: Boolean = false,
    val showCallOptionInToolbar: Boolean = false,
    val ad: Ad = Ad(),
    val counterPartyName: String = ""
)
