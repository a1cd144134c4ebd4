/*
 * A Message whose only field is its sort date, with the default computed anew at each
 * construction.
 */
package com.belrevex.messageBox.models

import java.util.Date
import java.util.concurrent.TimeUnit

data class LegalDisclaimerMessage(
    // Defaults to 23 hours from now
    override val sortByDate: Date = Date().apply {
        time += TimeUnit.HOURS.toMillis(23L)
    }
) : Message
