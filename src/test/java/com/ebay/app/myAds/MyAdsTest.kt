package com.ebay.app.myAds

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.myAds.activities.MyAdsActivity
import com.ebay.app.myAds.fragments.MyAdsFragment
import com.ebay.app.myAds.repositories.MyAdsRepository
import com.ebay.app.testing.AdAreaServer
import com.ebay.app.testing.logIn
import com.ebay.app.testing.registerUser
import com.ebay.app.userAccount.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.ClassifiedsServer

/** My ads: the signed-in user's ad, fetched from the server, is listed on My ads; the delete confirmed, it leaves the server and the list. */
@RunWith(RobolectricTestRunner::class)
class MyAdsTest {
    private val server: ClassifiedsServer = AdAreaServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun theUsersAdIsListedAndDeleted() {
        server.registerUser("marco@example.com", "secret1")
        logIn("marco@example.com", "secret1")
        ApiProxy.getInstance().postAd(Ad().apply { title = "Bici da corsa"; description = "Telaio in carbonio" }).execute()

        val activity = Robolectric.buildActivity(MyAdsActivity::class.java).setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.ad_list_recycler_view)
        val ads = MyAdsRepository.getInstance()
        AdAreaServer.settle { ads.cachedAds.isNotEmpty() }
        assertEquals(listOf("Bici da corsa"), ads.cachedAds.map { it.title })
        assertEquals(2, list.adapter!!.itemCount) // the ad under the PayPal card

        val fragment = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MyAdsFragment>().single()
        fragment.onClick("confirmUserAdDelete", DialogInterface.BUTTON_POSITIVE, Bundle().apply { putParcelableArrayList("ads", ArrayList(ads.cachedAds)) })
        AdAreaServer.settle { list.adapter!!.itemCount == 1 }
        assertEquals(listOf<Ad>(), ads.cachedAds)
        assertEquals(0, ApiProxy.getInstance().getAdList(UserManager.getInstance().loggedInUserId, 0).execute().body()!!.adList.size)
    }
}
