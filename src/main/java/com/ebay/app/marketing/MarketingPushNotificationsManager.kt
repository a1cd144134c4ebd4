package com.ebay.app.marketing

import io.reactivex.Observable

/**
 * The marketing push service of a site: its own push token, the user's marketing subscription and
 * the subscription flags ("services", "marketing"). Each call does its work when subscribed to.
 */
interface MarketingPushNotificationsManager {
    fun fetchPushToken(): Observable<String>
    fun subscribeToMarketingPush(): Observable<Boolean>
    fun unsubscribeFromMarketingPush(): Observable<Boolean>
    fun enableMarketingPush(): Observable<Boolean>
    fun disableMarketingPush(): Observable<Boolean>
    fun updateSubscriptions(subscriptions: Map<String, String>): Observable<Boolean>
}
