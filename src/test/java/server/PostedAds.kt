package server

/** Price, category, location, poster's phone and number of pictures of each ad the server holds, by title, for the tests. */
val ClassifiedsServer.postedValues: Map<String, List<Any?>>
    get() = ads.values.associate { it.title to listOf(it.price, it.categoryId, it.locationId, it.phone, it.pictures.size) }

/** The status of the ad with the given title, for the tests. */
fun ClassifiedsServer.statusOf(title: String): String = ads.values.first { it.title == title }.status

/** The statuses of the ads with the given title (a repost is a new ad of the same title), for the tests. */
fun ClassifiedsServer.statusesOf(title: String): List<String> = ads.values.filter { it.title == title }.map { it.status }

/** The ads each order placed on the server is for (the targetId of its items), for the tests. */
val ClassifiedsServer.orderTargets: List<List<String>>
    get() = orders.values.map { order -> Regex("\"targetId\":\"([^\"]*)\"").findAll(order["request"].toString()).map { it.groupValues[1] }.toList() }

/** The ad's run ends (the server expires it), as no route lets time pass, for the tests. */
fun ClassifiedsServer.expire(title: String) = ads.values.filter { it.title == title }.forEach { it.status = "EXPIRED" }
