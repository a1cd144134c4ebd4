package com.belrevex.messageBox.models

import java.util.Date
import java.util.concurrent.TimeUnit

// The default sort date is one day from now.
data class CannedMessageList internal constructor(
    val messages: List<CannedMessage> = listOf(),
    override val sortByDate: Date = Date().apply { time += TimeUnit.DAYS.toMillis(1) },
) : Message
