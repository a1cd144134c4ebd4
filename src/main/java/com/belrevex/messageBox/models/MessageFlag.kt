/*
 * Sealed set of flag states; FlagWithMessage exposes the display text of both flagged cases.
 */
package com.belrevex.messageBox.models

import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.R

sealed class MessageFlag {
    abstract class FlagWithMessage(open val message: String) : MessageFlag()
    object NotFlagged : MessageFlag()
    /**
     * The default string is looked up through MessageBox.instance each time one is built without
     * an argument.
     */
    data class FlaggedByMe(override val message: String = MessageBox.instance.provider.application.getString(R.string.mb_conversation_flagged_by_me)) :
        FlagWithMessage(message)
    data class FlaggedByCounterParty(override val message: String = MessageBox.instance.provider.application.getString(R.string.mb_conversation_flagged_by_counterparty)) :
        FlagWithMessage(message)
}
