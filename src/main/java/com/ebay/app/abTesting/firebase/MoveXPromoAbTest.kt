/*
 * Decides, per screen placement, whether the cross-promotion is shown, using a comma-separated
 * placement list from remote config. The base test gets the test key, eight groups (four carrying
 * tracking labels) and the config wrapper, but the show methods check only the placement list.
 * Each of them reads the placements property anew, so every call reflects the config's current
 * value.
 */
package com.ebay.app.abTesting.firebase

import com.ebay.app.sponsoredAd.models.DfpParamData
import java.util.Locale

class MoveXPromoAbTest(
    firebaseConfig: FirebaseConfigWrapper = FirebaseRemoteConfigManager.getConfig()
) : BaseFirebaseAbTest(
    VARIATION_TEST_KEY,
    arrayOf(
        FirebaseTestGroup(FirebaseBucketName.A_ON),
        FirebaseTestGroup(FirebaseBucketName.B_ON),
        FirebaseTestGroup(FirebaseBucketName.C_ON),
        FirebaseTestGroup(FirebaseBucketName.D_ON),
        FirebaseTestGroup(FirebaseBucketName.A_TRACKING, "7071_XpromoSoft_a", "android_7071_a"),
        FirebaseTestGroup(FirebaseBucketName.B_TRACKING, "7071_XpromoSoft_b", "android_7071_b"),
        FirebaseTestGroup(FirebaseBucketName.C_TRACKING, "7071_XpromoSoft_c", "android_7071_c"),
        FirebaseTestGroup(FirebaseBucketName.D_TRACKING, "7071_XpromoSoft_d", "android_7071_d")
    ),
    firebaseConfig
) {
    fun showMoveXPromoOnSearchSuggetions(): Boolean =
        placements.contains(XPromoPlacement.SEARCH_SUGGESTIONS)

    fun showMoveXPromoOnVip(): Boolean =
        placements.contains(XPromoPlacement.VIP)

    fun showMoveXPromoOnHomeScreen(): Boolean =
        placements.contains(XPromoPlacement.HOMESCREEN)

    fun showMoveXPromoOnSRP(): Boolean =
        placements.contains(XPromoPlacement.SRP)

    fun showMoveXPromoOnLanding(): Boolean =
        placements.contains(XPromoPlacement.LANDING)

    // Entries of the remote CSV that don't name a known placement are skipped
    private val placements: Set<XPromoPlacement>
        get() {
            // If the set holds "vip", "Srp" and "foo", the result is {VIP, SRP}. An empty set
            // makes every show method return false.
            val placementsCsv = firebaseConfig.getStringCsvAsSet(PLACEMENTS_CSV_KEY)
            return placementsCsv.asSequence().mapNotNull {
                try {
                    // Locale.ROOT keeps matching the same on every device; under a Turkish locale
                    // "vip" would upper-case to a dotted İ and match nothing.
                    XPromoPlacement.valueOf(it.uppercase(Locale.ROOT))
                } catch (e: IllegalArgumentException) {
                    null
                }
            }.toSet()
        }

    /**
     * Answers true whatever data is passed.
     */
    override fun usePtgValue(dfpParamData: DfpParamData): Boolean {
        return true
    }

    companion object {
        private const val VARIATION_TEST_KEY = "sMoveXPromoTest"
        private const val PLACEMENTS_CSV_KEY = "csvMoveXPromoPlacements"

        /**
         * Remote entries match these names after upper-casing, so renaming a constant changes
         * which entries take effect.
         */
        enum class XPromoPlacement {
            SEARCH_SUGGESTIONS, VIP, HOMESCREEN, SRP, LANDING
        }
    }
}
