/*
 * Pulls the full picture URL out of an upload reply by descending from the root to
 * SiteHostedPictureDetails and then to FullURL. A missing level yields an empty string, and a
 * different root element makes the parser throw.
 */
package com.belrevex.messageBox.network.ebayPictureService

import com.belrevex.messageBox.network.XmlTagReader

class PictureUploadResponseParser(
       private val xmlParser: XmlTagReader = XmlTagReader()
) {

    /** Extracts image url from response body of ebay api "UploadSiteHostedPictures" call */
    fun parseFullUrl(xmlString: String): String {
        xmlParser.loadXml(xmlString)

        return if (xmlParser.seekToTag("UploadSiteHostedPicturesResponse", "SiteHostedPictureDetails") &&
                xmlParser.seekToTag("SiteHostedPictureDetails", "FullURL")) {
            xmlParser.readText()
        } else ""
    }
}
