package com.ebay.app.common.networking.api.result

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream

/**
 * The error body of the classic (XML) API, e.g.
 * `<types:api-base-error><types:api-errors><types:api-error><types:message>text</types:message>...`.
 * Only the first message is kept.
 */
class RawCapiError(val message: String?) {
    companion object {
        /**
         * Reads the text of the first `message` element. A missing, empty or unreadable body gives
         * a null message.
         */
        @JvmStatic
        fun createFromResponse(stream: InputStream?): RawCapiError {
            stream ?: return RawCapiError(null)
            return try {
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
                parser.setInput(stream, null)
                var event = parser.eventType
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG && parser.name == "message") {
                        return RawCapiError(parser.nextText())
                    }
                    event = parser.next()
                }
                RawCapiError(null)
            } catch (e: Exception) {
                RawCapiError(null)
            } finally {
                stream.close()
            }
        }
    }
}
