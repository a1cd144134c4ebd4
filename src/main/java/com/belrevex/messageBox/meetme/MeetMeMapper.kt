package com.belrevex.messageBox.meetme

import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.R
import com.belrevex.messageBox.adapters.viewHolders.MeetMeMessageStatus
import com.belrevex.messageBox.models.ConversationMessage
import com.belrevex.messageBox.models.MeetMeMessage
import com.belrevex.messageBox.models.State

/**
 * Reads Meet Me messages out of plain text messages. A proposal is the meeting title, the place
 * and the day and time, one per line; the answers are the accepted and declined texts.
 */
class MeetMeMapper {

    private fun getString(id: Int): String = MessageBox.instance.provider.application.getString(id)

    private val title get() = getString(R.string.mb_string_meetme_meeting_title)

    fun isProposal(text: String): Boolean = text.startsWith(title + "\n") && text.lines().size == 3

    fun isMeetMeMessage(message: ConversationMessage): Boolean =
        isProposal(message.text) || message.text == acceptMessage() || message.text == declineMessage()

    fun acceptMessage(): String = getString(R.string.mb_string_meetme_meeting_accepted)

    fun declineMessage(): String = getString(R.string.mb_string_meetme_meeting_declined)

    fun getDeclinedText(): String = declineMessage()

    /**
     * The day and time first, the place second.
     */
    fun formatDateAndTime(proposal: ConversationMessage): Pair<String, String> =
        proposal.text.lines().let { it[2] to it[1] }

    fun mapToViewState(message: MeetMeMessage): MeetMeMessageStatus = when {
        message.proposal.state == State.PENDING -> MeetMeMessageStatus.PENDING
        message.proposal.state == State.FAILED -> MeetMeMessageStatus.FAILED
        message.answers.lastOrNull()?.text == acceptMessage() -> MeetMeMessageStatus.ACCEPTED
        message.answers.lastOrNull()?.text == declineMessage() -> MeetMeMessageStatus.DECLINED
        else -> MeetMeMessageStatus.PROPOSED
    }

    companion object {
        val instance by lazy { MeetMeMapper() }
    }
}
