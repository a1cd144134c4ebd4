/*
 * keeps the GDPR consent values in one private SharedPreferences file, each held by its own
 * ObservablePreference under a fixed key and default. every interface method forwards to getValue,
 * setValue or observe on the matching field, so those fields are the only state. the keys are what
 * is stored on disk, so renaming one loses the values saved under the old key.
 */
package com.ebay.app.gdpr.repository

import android.content.Context
import android.content.SharedPreferences
import com.ebay.app.common.preferences.ObservablePreference
import com.ebay.app.common.utils.AppContext
import io.reactivex.Observable

internal class GdprPreferencesImpl : GdprPreferences {

    /**
     * declared before the preference fields because their initializers reach it through
     * preferences; declared after them it would still be null at that point.
     */
    private val preferencesLazy: Lazy<SharedPreferences> = lazy {
        AppContext.getContext().getSharedPreferences(
            "gdpr_preferences",
            Context.MODE_PRIVATE
        )
    }

    private val consentString: ObservablePreference<String> = ObservablePreference(
        preferencesKey = "gdpr_consent_string",
        defaultValue = "",
        preferences = preferences
    )

    /**
     * -1 is what is read until a version has been stored.
     */
    private val vendorListVersion: ObservablePreference<Long> = ObservablePreference(
        preferencesKey = "gdpr_vendor_list_version",
        defaultValue = -1L,
        preferences = preferences
    )

    private val personalizedGoogleAds: ObservablePreference<Boolean> = ObservablePreference(
        preferencesKey = "gdpr_personalized_google_ads",
        defaultValue = false,
        preferences = preferences
    )

    private val consentedToEverything: ObservablePreference<Boolean> = ObservablePreference(
        preferencesKey = "isConsentedToEverything",
        defaultValue = false,
        preferences = preferences
    )

    /**
     * with 0 as the default, the repository's one-week check sees a never-written timestamp as due
     * for a refresh.
     */
    private val versionUpdateTimestamp: ObservablePreference<Long> = ObservablePreference(
        preferencesKey = "gdpr_version_update_timestamp",
        defaultValue = 0L,
        preferences = preferences
    )

    private val acceptAll: ObservablePreference<Boolean> = ObservablePreference(
        preferencesKey = "gdpr_accept_all",
        defaultValue = false,
        preferences = preferences
    )

    /**
     * has no backing field, so the initializers above may call it; the first call resolves the
     * lazy, which opens the file while this object is being built.
     */
    private val preferences: SharedPreferences
        get() = preferencesLazy.value

    override fun observeVendorListVersion(): Observable<Long> = vendorListVersion.observe()

    override fun observeVersionUpdateTimestamp(): Observable<Long> {
        return versionUpdateTimestamp.observe()
    }

    override fun isPersonalizedGoogleAds(): Boolean {
        return personalizedGoogleAds.getValue()
    }

    override fun isConsentedToEverything(): Boolean {
        return consentedToEverything.getValue()
    }

    override fun setConsentString(value: String) {
        consentString.setValue(value)
    }

    override fun setVendorListVersion(value: Long) {
        vendorListVersion.setValue(value)
    }

    override fun setPersonalizedGoogleAds(value: Boolean) {
        personalizedGoogleAds.setValue(value)
    }

    override fun setConsentedToEverything(value: Boolean) {
        consentedToEverything.setValue(value)
    }

    override fun setAcceptAll(value: Boolean) {
        acceptAll.setValue(value)
    }

    override fun setVersionUpdateTimestamp(value: Long) {
        versionUpdateTimestamp.setValue(value)
    }
}
