package server

/** The push subscription requests the server has received (bodies of POST/PUT notifications), for the tests. */
val ClassifiedsServer.pushSubscriptions: List<String> get() = notifications

/** Title, category, location and owner's e-mail of each ad the server holds, for the tests. */
val ClassifiedsServer.adSummaries: List<List<String?>> get() = ads.values.map { listOf(it.title, it.categoryId, it.locationId, it.email) }
