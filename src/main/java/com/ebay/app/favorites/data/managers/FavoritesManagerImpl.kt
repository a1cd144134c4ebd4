/*
 * Keeps favorites as ad_id rows through FavoritesDbWorker. Adds and removes run on the injected
 * scheduler and report to their callbacks on the main thread. loadFavorites reads every stored ad
 * and refills favoriteAdIds from them. It then sends each ad, one at a time and in database order,
 * through DeleteAdMapper, and collects what comes back into an AdList. isFavorite reads only
 * favoriteAdIds, which that load fills and which a 404 during the load shrinks.
 */
package com.ebay.app.favorites.data.managers

import android.content.ContentValues
import com.ebay.app.common.models.AdList
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.network.ApiService
import com.ebay.app.favorites.data.db.FavoritesDbWorker
import com.ebay.core.networking.rx.RxNetworking
import com.ebay.core.networking.rx.ignoreErrorWhen
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import retrofit2.HttpException
import java.util.Collections
import java.util.concurrent.Callable

class FavoritesManagerImpl(private val dbWorker: FavoritesDbWorker,
                           private val scheduler: Scheduler,
                           private val apiProxy: ApiService) : FavoritesManager {

    /**
     * Default wiring uses the shared database worker, the RxJava io scheduler and the shared API
     * proxy; the primary constructor takes all three explicitly.
     */
    constructor() :
            this(FavoritesDbWorker.getInstance(),
                    Schedulers.io(),
                    ApiProxy.getInstance())

    /**
     * Refilled by each loadFavorites and kept after it succeeds, so isFavorite answers for the ads
     * of the last load; a failed load clears it.
     */
    private val favoriteAdIds: MutableList<String> = Collections.synchronizedList(mutableListOf())

    override fun addFavorite(newAd: Ad, callback: FavoritesManager.AdCallback) {
        // The insert runs on the scheduler; the callback waits for the row, so a reload queued
        // after it finds the ad.
        Single.just(newAd).subscribeOn(scheduler).map { ad ->
            val values = ContentValues()
            values.put("ad_id", ad.id)
            dbWorker.insert(values)
            ad
        }.observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { ad -> callback.onComplete(ad) })
    }

    override fun removeFavorite(deletedAd: Ad, callback: FavoritesManager.AdCallback) {
        // The callback also waits for the delete, so a reload queued after it no longer finds the ad.
        Single.just(deletedAd).subscribeOn(scheduler).map { ad -> dbWorker.delete(ad.id); ad }
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { ad -> callback.onComplete(ad) })
    }

    override fun loadFavorites(start: Int, count: Int, callback: FavoritesManager.AdListCallback) {
        // observeOn is enough to move the work: the just value is delivered on the scheduler, so
        // the dbWorker.ads read and the id refill inside flatMapObservable run there.
        // concatMapMaybe below waits for each putAd before starting the next.
        Single.just(dbWorker).observeOn(scheduler).flatMapObservable(Function { dbWorker: FavoritesDbWorker ->
            val dbAds = dbWorker.ads
            favoriteAdIds.clear()
            favoriteAdIds.addAll(dbAds.map { it.id })
            Observable.fromIterable(dbAds)
        }).concatMapMaybe(DeleteAdMapper())
                .collect(
                        Callable { mutableListOf<Ad>() },
                        AddToListConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxNetworking.observe<List<Ad>> {
                    // Every ad that survived the per-ad check is flagged as details loaded, and
                    // its count is passed with the list; for example, 4 stored ads with one 404
                    // give a 3-ad list and 3.
                    onSuccess { ads ->
                        ads.forEach { it.setDetailsLoaded(true) }
                        val adList = AdList(ArrayList(ads), ads.size, null, null)
                        callback.onSuccess(adList)
                    }
                    // Both the fallback and the error path empty favoriteAdIds, so after either
                    // one isFavorite returns false for every ad until the next load.
                    onFallback {
                        callback.onSuccess(AdList())
                        favoriteAdIds.clear()
                    }
                    onError { error ->
                        callback.onFailure(error)
                        favoriteAdIds.clear()
                    }
                })
    }

    /**
     * No database read happens here. The list is synchronized because the load and the 404
     * removals change it on the scheduler while this may read it from another thread.
     */
    override fun isFavorite(ad: Ad): Boolean {
        return favoriteAdIds.contains(ad.id)
    }

    /**
     * An inner class, so it can reach dbWorker, apiProxy and favoriteAdIds of the enclosing
     * manager.
     */
    private inner class DeleteAdMapper : Function<Ad, Maybe<Ad>> {

        override fun apply(ad: Ad): Maybe<Ad> {
            // The predicate picks out an HttpException with code 404. For such an ad, the block
            // deletes its row and drops its id, so the next load no longer finds it.
            return apiProxy.putAd(ad, null)
                    .ignoreErrorWhen({ error -> error is HttpException && error.code() == 404 }) {
                        dbWorker.delete(ad.id)
                        favoriteAdIds.remove(ad.id)
                    }
        }
    }

    /**
     * Accumulator for collect. It is stateless, so one object serves every load; the Callable
     * supplies a fresh list each time.
     */
    private object AddToListConsumer : BiConsumer<MutableList<Ad>, Ad> {
        override fun accept(list: MutableList<Ad>, ad: Ad) {
            list.add(ad)
        }
    }
}
