package com.belrevex.messageBox.meetme.config

import java.util.Locale

/**
 * English as used in South Africa.
 */
class MeetMeZaLocaleConfig : MeetMeCountryLocaleConfig {
    override val locale: Locale = Locale("en", "ZA")
}
