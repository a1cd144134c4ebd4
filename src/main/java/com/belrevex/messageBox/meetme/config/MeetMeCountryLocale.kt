package com.belrevex.messageBox.meetme.config

/**
 * The country whose conventions Meet Me follows: none in particular, or South Africa.
 */
enum class MeetMeCountryLocale {
    NONE,
    ZA
}
