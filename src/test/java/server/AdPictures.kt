package server

/** Gives the ad the pictures at these URLs, for the tests. */
fun ClassifiedsServer.addPictures(adId: String, vararg urls: String) { ads.getValue(adId).pictures += urls }
