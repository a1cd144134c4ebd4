/*
 * Reads the default locale anew on each access instead of storing it.
 */
package com.belrevex.messageBox.meetme.config

import java.util.Locale

/**
 * The device's locale.
 */
class MeetMeDefaultLocaleConfig : MeetMeCountryLocaleConfig {
    override val locale: Locale
        get() = Locale.getDefault()
}
