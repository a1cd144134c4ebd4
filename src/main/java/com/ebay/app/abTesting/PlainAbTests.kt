package com.ebay.app.abTesting

import com.ebay.app.abTesting.firebase.BaseFirebaseAbTest
import com.ebay.app.abTesting.firebase.FirebaseBucketName
import com.ebay.app.abTesting.firebase.FirebaseTestGroup
import com.ebay.app.sponsoredAd.models.DfpParamData

/**
 * The A/B tests AppConfig lists that have only the two plain groups and send no ptg value. Each
 * is read under "s" followed by its class name, as IconBadgeAbTest and VehicleValuationAbTest are.
 */
abstract class PlainAbTest(firebaseKey: String) : BaseFirebaseAbTest(
    firebaseKey, arrayOf(FirebaseTestGroup(FirebaseBucketName.A_ON), FirebaseTestGroup(FirebaseBucketName.B_ON))
) {
    override fun usePtgValue(dfpParamData: DfpParamData) = false
}

class PostAdFlowAbTest : PlainAbTest("sPostAdFlowAbTest")
class SearchResultsAbTest : PlainAbTest("sSearchResultsAbTest")
class ContactSellerAbTest : PlainAbTest("sContactSellerAbTest")
class HomeScreenAbTest : PlainAbTest("sHomeScreenAbTest")
class AdCardAbTest : PlainAbTest("sAdCardAbTest")
class ChatAbTest : PlainAbTest("sChatAbTest")
class FavoritesAbTest : PlainAbTest("sFavoritesAbTest")

/** One shared instance, reached through getInstance. */
class AdDetailsAbTest private constructor() : PlainAbTest("sAdDetailsAbTest") {
    companion object {
        private val instance = AdDetailsAbTest()

        @JvmStatic
        fun getInstance(): AdDetailsAbTest = instance
    }
}

/** The test of opening the location search from the browse screen: only group B gets it. */
class AbTestManager : PlainAbTest("sAbTestManager") {
    fun isEnabled() = isGroupB()
}

/** The test of sponsored ads in the results and watchlist lists: only group B gets them. */
class AbTestingToggle : PlainAbTest("sAbTestingToggle") {
    val isEnabled: Boolean
        get() = isGroupB()
}
