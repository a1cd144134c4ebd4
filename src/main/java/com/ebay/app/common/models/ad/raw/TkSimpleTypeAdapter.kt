/*
 * To read a part, the adapter creates an empty instance and sets fields from the element's own
 * attributes. It then walks the child elements, matching each by path against the text properties,
 * then the child lists, then any wrapper that a property path passes through, and skips anything
 * unmatched whole. Writing goes the other way: plain attributes, then properties in declaration
 * order with shared wrappers opened once, then each child list through the adapter TikXml holds
 * for its type. Values stay strings both ways, and an absent element or attribute leaves its field
 * as create made it.
 */
package com.ebay.app.common.models.ad.raw

import com.tickaroo.tikxml.TikXmlConfig
import com.tickaroo.tikxml.XmlReader
import com.tickaroo.tikxml.XmlWriter
import com.tickaroo.tikxml.typeadapter.TypeAdapter
import java.io.IOException

/**
 * The TikXml adapter of the small TkAd parts, in place of the generated ones: it reads and writes
 * the attributes, text elements (a path such as "types:currency-iso-code/types:value" names a text
 * element inside a wrapper; "attr:value@localized-label" an attribute of one, read only) and child
 * elements each part declares, and skips anything else.
 */
abstract class TkSimpleTypeAdapter<T : Any>(
    private val elementName: String,
    private val create: () -> T,
    private val attributes: List<TkField<T>> = emptyList(),
    private val properties: List<TkField<T>> = emptyList(),
    private val children: List<TkChild<T, *>> = emptyList()
) : TypeAdapter<T> {

    /**
     * A string field of the part under its XML name. get feeds writing and set feeds reading; set
     * receives the raw text, or "" for an element that has no text.
     */
    class TkField<T>(val name: String, val get: (T) -> String?, val set: (T, String) -> Unit)

    /**
     * A repeated child element. type selects the adapter used for each entry, add appends one read
     * entry to the part, and get yields the entries to write, with null meaning none.
     */
    class TkChild<T, C : Any>(
        val name: String,
        val type: Class<C>,
        val get: (T) -> List<C>?,
        val add: (T, C) -> Unit
    )

    /**
     * Runs with the part's element already begun and its name consumed by the caller, which also
     * ends it. readChildren follows the same contract when it hands a child to that child's
     * adapter.
     */
    @Throws(IOException::class)
    override fun fromXml(reader: XmlReader, config: TikXmlConfig): T {
        val value = create()
        readAttributes(reader, value, "")
        readChildren(reader, config, value, "")
        return value
    }

    /**
     * Loops until the reader reaches the end of the current element, skipping stray text between
     * elements. prefix is the wrapper path so far, so inside types:currency-iso-code the element
     * types:value is looked up as types:currency-iso-code/types:value.
     */
    private fun readChildren(reader: XmlReader, config: TikXmlConfig, value: T, prefix: String) {
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement()
                val path = prefix + reader.nextElementName()
                val property = properties.firstOrNull { it.name == path }
                val child = children.firstOrNull { it.name == path }
                when {
                    property != null -> {
                        // Attributes of a property element are matched as path@name, which is how
                        // attr:value@localized-label reaches its field; other attributes are
                        // skipped.
                        readAttributes(reader, value, "$path@")
                        property.set(value, if (reader.hasTextContent()) reader.nextTextContent() else "")
                        reader.endElement()
                    }
                    child != null -> {
                        readChild(reader, config, value, child)
                        reader.endElement()
                    }
                    // Entered only for a wrapper that some property path runs through. The
                    // wrapper's own attributes are dropped, the recursion returns at the wrapper's
                    // end, and the wrapper is closed here.
                    properties.any { it.name.startsWith("$path/") } -> {
                        skipAttributes(reader)
                        readChildren(reader, config, value, "$path/")
                        reader.endElement()
                    }
                    else -> reader.skipRemainingElement()
                }
            } else if (reader.hasTextContent()) {
                reader.skipTextContent()
            } else {
                break
            }
        }
    }

    private fun <C : Any> readChild(reader: XmlReader, config: TikXmlConfig, value: T, child: TkChild<T, C>) {
        child.add(value, config.getTypeAdapter(child.type).fromXml(reader, config))
    }

    private fun readAttributes(reader: XmlReader, value: T, prefix: String) {
        while (reader.hasAttribute()) {
            val name = prefix + reader.nextAttributeName()
            val field = attributes.firstOrNull { it.name == name }
            if (field != null) {
                field.set(value, reader.nextAttributeValue())
            } else {
                reader.skipAttributeValue()
            }
        }
    }

    private fun skipAttributes(reader: XmlReader) {
        while (reader.hasAttribute()) {
            reader.nextAttributeName()
            reader.skipAttributeValue()
        }
    }

    @Throws(IOException::class)
    override fun toXml(writer: XmlWriter, config: TikXmlConfig, value: T?, overridingXmlElementTagName: String?) {
        value ?: return
        writer.beginElement(overridingXmlElementTagName ?: elementName)
        // Attribute names that hold @ belong to a property element and are read only, so they are
        // left out of writing.
        for (attribute in attributes.filter { '@' !in it.name }) {
            attribute.get(value)?.let { writer.attribute(attribute.name, it) }
        }
        // Tracks the wrapper that is open so that consecutive properties in the same wrapper share
        // it. For TkAdPrice, amount is written bare. Then types:currency-iso-code is opened around
        // its types:value and closed when price type needs its own wrapper, and that wrapper is
        // closed after the loop.
        var openWrapper: String? = null
        for (property in properties) {
            // A null property writes nothing and neither opens nor closes a wrapper.
            val text = property.get(value) ?: continue
            val wrapper = property.name.substringBeforeLast('/', "")
            if (wrapper != openWrapper) {
                openWrapper?.let { writer.endElement() }
                if (wrapper.isNotEmpty()) writer.beginElement(wrapper)
                openWrapper = wrapper.ifEmpty { null }
            }
            writer.beginElement(property.name.substringAfterLast('/'))
            writer.textContent(text)
            writer.endElement()
        }
        openWrapper?.let { writer.endElement() }
        for (child in children) {
            writeChild(writer, config, value, child)
        }
        writer.endElement()
    }

    /**
     * Each entry is written under the child's name, not under the tag the child's adapter would
     * use on its own.
     */
    private fun <C : Any> writeChild(writer: XmlWriter, config: TikXmlConfig, value: T, child: TkChild<T, C>) {
        val adapter = config.getTypeAdapter(child.type)
        child.get(value)?.forEach { adapter.toXml(writer, config, it, child.name) }
    }
}
