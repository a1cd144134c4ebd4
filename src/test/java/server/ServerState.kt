package server

/** The push subscription requests the server has received (bodies of POST/PUT notifications), for the tests. */
val ClassifiedsServer.pushSubscriptions: List<String> get() = notifications

/** The bodies of the saved searches the server holds, for the tests. */
val ClassifiedsServer.savedSearchBodies: List<String> get() = savedSearches.values.map { it["body"].orEmpty() }

/** The ids of the ads users have reported (POST ads/{id}/flags), for the tests. */
val ClassifiedsServer.flaggedAdIds: List<String> get() = flags.map { it[0] }
