package server

/** The push subscription requests the server has received (bodies of POST/PUT notifications), for the tests. */
val ClassifiedsServer.pushSubscriptions: List<String> get() = notifications
