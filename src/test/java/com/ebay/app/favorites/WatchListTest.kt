package com.ebay.app.favorites

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.favorites.activities.FavoritesActivity
import com.ebay.app.favorites.data.db.FavoritesDbWorker
import com.ebay.app.favorites.repositories.FavoritesRepository
import com.ebay.app.testing.AdAreaServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.ClassifiedsServer

/** The watchlist: an ad watched from its card shows on the watchlist screen, fetched from the server; removed, it leaves the list and the stored watchlist. */
@RunWith(RobolectricTestRunner::class)
class WatchListTest {
    private val server: ClassifiedsServer = AdAreaServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun aWatchedAdIsListedAndRemovedAgain() {
        val repository = FavoritesRepository.getInstance()
        // As the ad card's heart does. A reload empties the repository's task queue, so it waits for the add.
        repository.addAd(Ad("1002"))
        AdAreaServer.settle { repository.cachedAds.isNotEmpty() }
        repository.forceRefresh()

        val activity = Robolectric.buildActivity(FavoritesActivity::class.java).setup().get()
        activity.window.decorView.dispatchWindowVisibilityChanged(View.VISIBLE)
        val list = activity.requireViewById<RecyclerView>(R.id.ad_list_recycler_view)
        AdAreaServer.settle { repository.cachedAds.firstOrNull()?.title != null }
        assertEquals(listOf("Vespa Primavera 125"), repository.cachedAds.map { it.title })
        assertEquals(1, list.adapter!!.itemCount)

        repository.deleteAd(repository.cachedAds[0])
        AdAreaServer.settle { list.adapter!!.itemCount == 0 }
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(listOf<Ad>(), FavoritesDbWorker.getInstance().ads)
    }
}
