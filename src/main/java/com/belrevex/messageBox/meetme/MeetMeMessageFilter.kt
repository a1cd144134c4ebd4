/*
 * Rewrites a message list so that meet-me conversation messages appear as proposals grouped with
 * their answers. When meet-me is configured, the recognized messages are sorted by sortByDate and
 * folded into one MeetMeMessage per proposal. Every proposal except the latest is then closed with
 * a shared declined reply. These groups replace the raw messages in the returned list.
 */
package com.belrevex.messageBox.meetme

import com.belrevex.messageBox.MeetMeConfig
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.models.ConversationMessage
import com.belrevex.messageBox.models.ConversationMessageBuilder
import com.belrevex.messageBox.models.Message
import com.belrevex.messageBox.models.MeetMeMessage
import com.belrevex.messageBox.models.State
import io.reactivex.Single

internal class MeetMeMessageFilter(
    private val meetMeConfig: MeetMeConfig = MessageBox.instance.provider.config.meetMeConfig,
    private val meetMeMapper: MeetMeMapper = MeetMeMapper.instance
) {

    /**
     * This is built once per filter, so every closed proposal gets the same READ message instance.
     */
    private val declinedAnswerLazy = lazy {
        listOf(
            ConversationMessageBuilder().apply {
                setText(meetMeMapper.getDeclinedText())
                setState(State.READ)
            }.build()
        )
    }

    fun filterMessages(messages: List<Message>): Single<List<Message>> {
        return if (meetMeConfig == MeetMeConfig.DefaultMeetMeConfig)
            Single.just(messages)
        else
            Single.just(getMeetMeMessages(messages))
    }

    private fun getMeetMeMessages(list: List<Message>): List<Message> {
        val willBeRemoved = selectMeetMe(list)
        val groupByProposal = groupMessages(willBeRemoved)
        // If no group is formed (no meet-me messages, or only answers with no proposal before
        // them), the input list is returned as it was.
        val lastProposal = groupByProposal.lastOrNull() ?: return list

        val toUpdate = appendDeclinedAnswers(groupByProposal).toMutableList().apply { add(lastProposal) }

        // removeAll drops every element equal to a selected message. The groups are then added at
        // the end, after the remaining messages, which keep their original order.
        val aux = list.toMutableList().apply {
            removeAll(willBeRemoved)
            addAll(toUpdate)
        }

        return aux
    }

    private fun selectMeetMe(list: List<Message>): List<ConversationMessage> = list.asSequence()
        .filterIsInstance<ConversationMessage>()
        .filter { meetMeMapper.isMeetMeMessage(it) }
        .sortedWith(SortByDateComparator()).toList()

    // Every proposal except the latest one gets the declined answer appended
    private fun appendDeclinedAnswers(list: List<MeetMeMessage>): List<MeetMeMessage> =
        list.dropLast(1)
            .map { it.copy(answers = it.answers + getDeclinedAnswer()) }

    private fun getDeclinedAnswer(): List<ConversationMessage> = declinedAnswerLazy.value

    // Non-proposal messages are attached as answers to the most recent proposal
    private fun groupMessages(list: List<ConversationMessage>): List<MeetMeMessage> = mutableListOf<MeetMeMessage>().apply {
        // Example: the sorted input [P1, a, P2, b, c] gives [P1{a}, P2{b, c}]. Answers that come
        // before the first proposal are dropped, because lastOrNull is null at that point.
        list.forEach { message ->
            if (meetMeMapper.isProposal(message.text)) {
                add(MeetMeMessage(message, emptyList(), message.sortByDate))
            } else {
                lastOrNull()?.let {
                    add(it.copy(answers = it.answers + message))
                    remove(it)
                }
            }
        }
    }

    /**
     * Sorts ascending by sortByDate. Since the sort is stable, messages with equal dates keep
     * their input order.
     */
    private class SortByDateComparator : Comparator<ConversationMessage> {
        override fun compare(o: ConversationMessage, other: ConversationMessage): Int =
            compareValuesBy(o, other) { it.sortByDate }
    }
}
