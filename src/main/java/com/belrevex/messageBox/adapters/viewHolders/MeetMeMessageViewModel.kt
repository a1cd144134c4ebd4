/*
 * Bundles a meet-me message with its conversation id, preformatted address and date strings, and
 * status, which is the type the presenter requires.
 */
package com.belrevex.messageBox.adapters.viewHolders

import com.belrevex.messageBox.models.MeetMeMessage
import com.belrevex.messageBox.models.Message

data class MeetMeMessageViewModel(val conversationId: String,
                                  val addressString: String,
                                  val dateAndTimeString: String,
                                  val status: com.belrevex.messageBox.adapters.viewHolders.MeetMeMessageStatus,
                                  val message: MeetMeMessage) : Message {

    /**
     * Sorting follows the wrapped meet-me message's date.
     */
    override val sortByDate
        get() = message.sortByDate
}
