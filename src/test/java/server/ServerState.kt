package server

/** The X-ECG-AB-TEST-GROUP header of each request the server has received, for the tests. */
val ClassifiedsServer.abTestGroupHeaders: List<String> get() = abTestGroups

/** The push subscription requests the server has received (bodies of POST/PUT notifications), for the tests. */
val ClassifiedsServer.pushSubscriptions: List<String> get() = notifications

/** The feature types each device is subscribed to for push, by device id, for the tests. */
val ClassifiedsServer.subscribedTypes: Map<String, Set<String>> get() = subscriptions.mapValues { it.value.keys.toSet() }

/** Title, category, location and owner's e-mail of each ad the server holds, for the tests. */
val ClassifiedsServer.adSummaries: List<List<String?>> get() = ads.values.map { listOf(it.title, it.categoryId, it.locationId, it.email) }

/** The bodies of the saved searches the server holds, for the tests. */
val ClassifiedsServer.savedSearchBodies: List<String> get() = savedSearches.values.map { it["body"].orEmpty() }

/** The reports the server holds (POST ads/{id}/flags): each ad's id and the report's body, for the tests. */
val ClassifiedsServer.flaggedAds: List<Pair<String, String>> get() = flags.map { it[0] to it[1] }

/** The id of the ad with the given title, for the tests. */
fun ClassifiedsServer.adIdOf(title: String): String = ads.values.first { it.title == title }.id

/** The status of each order placed on the server, for the tests. */
val ClassifiedsServer.orderStatuses: List<Any?> get() = orders.values.map { it["status"] }

/** The ids of the orders placed on the server, for the tests. */
val ClassifiedsServer.orderIds: List<String> get() = orders.keys.toList()

/** The display name of each user the server knows, by e-mail, for the tests. */
val ClassifiedsServer.registeredNames: Map<String, String?> get() = usersByEmail.mapValues { it.value.displayName }

/** Marks the order paid, as no payment can be made here, for the tests. */
fun ClassifiedsServer.markPaid(orderId: String) = payOrder(orderId)

/** The token of the reset link last mailed to the user with the given e-mail, for the tests. */
fun ClassifiedsServer.resetTokenOf(email: String): String = resetTokens.entries.last { it.value.email == email }.key

/** The activation link (path and query) mailed to the new user with the given e-mail, for the tests. */
fun ClassifiedsServer.activationLinkOf(email: String): String = usersByEmail.getValue(email).activationLink

/** Whether the account with the given e-mail is active, for the tests. */
fun ClassifiedsServer.isActive(email: String): Boolean = usersByEmail.getValue(email).active

/** Gives the ad with this id an address (an ad:ad-address element, or null for none) and its visible-on-map flag, for the tests. */
fun ClassifiedsServer.setAddress(adId: String, address: String?, visibleOnMap: String?) = ads.getValue(adId).let { it.address = address; it.visibleOnMap = visibleOnMap }
