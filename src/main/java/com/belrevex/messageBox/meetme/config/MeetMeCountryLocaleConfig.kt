package com.belrevex.messageBox.meetme.config

import java.util.Locale

/**
 * The locale Meet Me formats dates and looks up places with.
 */
interface MeetMeCountryLocaleConfig {
    val locale: Locale
}
