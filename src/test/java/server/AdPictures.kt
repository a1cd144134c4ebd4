package server

/** Gives the ad the pictures at these URLs, for the tests. */
fun ClassifiedsServer.addPictures(adId: String, vararg urls: String) { ads.getValue(adId).pictures += urls }

/** The picture URLs of the ad with the given title, for the tests. */
fun ClassifiedsServer.picturesOf(title: String): List<String> = ads.values.first { it.title == title }.pictures
