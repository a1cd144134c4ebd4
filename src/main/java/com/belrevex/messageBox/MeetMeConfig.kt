package com.belrevex.messageBox

import com.belrevex.messageBox.meetme.config.MeetMeCameraOptions
import com.belrevex.messageBox.meetme.config.MeetMeCountryLocale
import com.belrevex.messageBox.meetme.config.MeetMeCountryLocaleConfig
import com.belrevex.messageBox.meetme.config.MeetMeDefaultLocaleConfig
import com.belrevex.messageBox.meetme.config.MeetMeZaLocaleConfig

/**
 * This class allows for some behavior changes to Meet Me camera
 */
@Suppress("MemberVisibilityCanBePrivate")
open class MeetMeConfig(
    initialCameraOptions: MeetMeCameraOptions,
    val country: MeetMeCountryLocale
) {
    /**
     * Fixed at construction, since it is a val.
     */
    val cameraOptions = initialCameraOptions
    /**
     * Built on first access and then kept. The when has no else branch, so a new
     * MeetMeCountryLocale value will not compile until it is mapped here.
     */
    internal val localeConfig: MeetMeCountryLocaleConfig by lazy {
        when (country) {
            MeetMeCountryLocale.NONE -> MeetMeDefaultLocaleConfig()
            MeetMeCountryLocale.ZA -> MeetMeZaLocaleConfig()
        }
    }

    /**
     * This class allows for some default behavior to Meet Me camera
     */
    object DefaultMeetMeConfig : MeetMeConfig(MeetMeCameraOptions.default(), MeetMeCountryLocale.NONE)
}
