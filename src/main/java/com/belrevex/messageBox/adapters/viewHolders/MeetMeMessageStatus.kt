package com.belrevex.messageBox.adapters.viewHolders

/**
 * Where a Meet Me proposal stands: proposed and awaiting an answer, accepted, declined, still being
 * sent, or failed to send.
 */
enum class MeetMeMessageStatus {
    PROPOSED,
    ACCEPTED,
    DECLINED,
    PENDING,
    FAILED
}
