/*
 * Walks an XML string forward with a pull parser to find a named child element and read its text.
 * loadXml must run first, leaving the cursor on the root start tag; each seekToTag checks the
 * current start tag, then scans its direct children and skips whole subtrees, so successive seeks
 * descend one level at a time.
 */
package com.belrevex.messageBox.network

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

class XmlTagReader(private val parser: XmlPullParser = Xml.newPullParser()) {
    fun loadXml(xmlString: String) {
        parser.setInput(StringReader(xmlString))
        parser.nextTag()
    }

    fun seekToTag(startTag: String, tag: String): Boolean {
        requireStartTag(startTag)
        return findTag(tag)
    }

    private fun requireStartTag(s: String) {
        parser.require(XmlPullParser.START_TAG, null, s)
    }

    private fun findTag(s: String): Boolean {
        // Returns false at the enclosing element's end tag; nested elements never reach here
        // because skipElement consumes them up to their own end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            } else if (parser.name == s) {
                return true
            } else {
                skipElement()
            }
        }
        return false
    }

    private fun skipElement() {
        if (parser.eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException("Invalid xml!")
        }
        var depth = 1
        while (depth != 0) {
            val curr = parser.next()

            if (curr == XmlPullParser.START_TAG) {
                depth++
            } else if (curr == XmlPullParser.END_TAG) {
                depth--
            }
        }
    }

    fun readText(): String {
        var result = ""
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.text
            parser.nextTag()
        }
        return result
    }
}
