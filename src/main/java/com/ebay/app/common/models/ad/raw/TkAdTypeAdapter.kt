/*
 * Reads and writes one ad element of XML with the TikXml streaming reader and writer, turning it
 * into an immutable TkAd and back. On reading, two lookup tables built once in the constructor map
 * each attribute name and each prefixed child element name to a small binder object. Each binder
 * stores what it parses into a shared mutable ValueHolder, and only after the closing tag is
 * reached are the gathered values handed positionally to the TkAd constructor. Simple text
 * elements go through the configured String converter, while nested types and list items are
 * delegated to the type adapter the config returns for their class. Writing walks the TkAd fields
 * in a fixed order of its own, with no use of the binder tables.
 */
package com.ebay.app.common.models.ad.raw

import com.tickaroo.tikxml.TikXmlConfig
import com.tickaroo.tikxml.TypeConverterNotFoundException
import com.tickaroo.tikxml.XmlReader
import com.tickaroo.tikxml.XmlWriter
import com.tickaroo.tikxml.typeadapter.AttributeBinder
import com.tickaroo.tikxml.typeadapter.ChildElementBinder
import com.tickaroo.tikxml.typeadapter.NestedChildElementBinder
import com.tickaroo.tikxml.typeadapter.TypeAdapter
import java.io.IOException

/**
 * Type adapter for TkAd that the TikXml config supplies for that class. The two binder tables are
 * filled once per instance in init and only read afterwards; each fromXml call then works on its
 * own fresh ValueHolder, so no parse state is kept in the adapter between documents.
 */
class `TkAd$$TypeAdapter` : TypeAdapter<TkAd> {
    /**
     * Attribute name to binder, keyed by the bare attribute name as the reader reports it ("id",
     * "locale", "version"). fromXml consumes the name itself before calling a binder, so a binder
     * only has to read the value.
     */
    private val attributeBinders = hashMapOf<String, AttributeBinder<ValueHolder>>()
    /**
     * Child element name to binder, keyed by the full prefixed tag such as "ad:title". The lookup
     * is an exact string match, so an element in the same namespace under another prefix, or with
     * a differently spelled local name, finds no binder and is treated as unknown.
     */
    private val childElementBinders = hashMapOf<String, ChildElementBinder<ValueHolder>>()

    /**
     * Registers every binder. Each binder is an anonymous object that writes into the ValueHolder
     * passed to it, so the same binder instances are reused across calls without keeping any data
     * of their own.
     */
    init {

        // Binder for the ad's id attribute. By the time it runs, fromXml has already read the
        // attribute name, so the reader is positioned on the value.
        attributeBinders.put("id", object : AttributeBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                try {
                    // The raw attribute text goes through the String converter registered in the
                    // config, so a custom String converter can reshape the text before it is
                    // stored; the field stays null if the attribute never appears.
                    value.id = config.getTypeConverter<String>(String::class.java).read(reader.nextAttributeValue())
                } catch (e : TypeConverterNotFoundException) {
                    // A missing converter is a configuration problem, so it is rethrown as is and
                    // keeps its own exception type for the caller.
                    throw e
                } catch (e : Exception) {
                    // Any other failure, for example one thrown inside the converter, is wrapped
                    // in an IOException so that callers of fromXml only have to handle the
                    // IOException it declares.
                    throw IOException(e);
                }
            }
        })


        // Binder for the locale attribute, read the same way as id: the value is passed through
        // the String converter with the same two-way exception handling.
        attributeBinders.put("locale", object : AttributeBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                try {
                    value.locale = config.getTypeConverter<String>(String::class.java).read(reader.nextAttributeValue())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }


        })


        // Binder for the version attribute. If an ad carries the attribute twice, the later value
        // overwrites the earlier one in the holder.
        attributeBinders.put("version", object : AttributeBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                try {
                    value.version = config.getTypeConverter<String>(String::class.java).read(reader.nextAttributeValue())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }


        })


        // Text element binder for ad:phone. Like every text binder below, it first drains the
        // element's own attributes and then reads the element's text.
        childElementBinders.put("ad:phone", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    // Each pass consumes one attribute name. Its value is either skipped or the
                    // method throws, so the loop always moves forward until no attribute remains.
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        // In strict mode any attribute on a text element is an error, because none
                        // is mapped; namespace declarations (names starting with "xmlns") are
                        // still allowed. For example, <ad:phone type="x"> fails here, while
                        // <ad:phone xmlns:ad="..."> passes.
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    // Attributes must be consumed before nextTextContent, because the reader sees
                    // the attributes first; afterwards, fromXml's endElement call closes the
                    // element.
                    value.phone = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })
        // ad:adSlots is a wrapper element whose ad:adSlot children become list items; the base
        // class handles the wrapper and looks its children up in the inner table set up in this
        // init.
        childElementBinders.put("ad:adSlots", object :  NestedChildElementBinder<ValueHolder>(false) {
            init {
                // Inside this anonymous object, childElementBinders means the base class's own
                // property and not the adapter's private map of the same name, because the
                // object's own members win in name lookup. Renaming either one would change which
                // map gets filled.
                childElementBinders =
                    hashMapOf()
                // The inner property is nullable in the class that declares it, hence the !! right
                // after it is assigned. The item binder receives the same ValueHolder as the outer
                // binders.
                childElementBinders!!.put("ad:adSlot", object : ChildElementBinder<ValueHolder> {
                    override fun fromXml(
                        reader: XmlReader,
                        config: TikXmlConfig,
                        value: ValueHolder
                    ) {
                        // The list is created on the first item only, so an empty <ad:adSlots/>
                        // wrapper, or a missing one, leaves adSlots null rather than empty.
                        if (value.adSlots == null) {
                            value.adSlots = ArrayList()
                        }
                        // Each ad:adSlot is parsed in full by the TkAdSlot adapter and appended in
                        // document order; three items give a list of size three.
                        value.adSlots!!.add(config.getTypeAdapter<TkAdSlot>(TkAdSlot::class.java).fromXml(reader, config))
                    }

                })
            }
        })


        // Text binder for ad:account-id, stored in accountId; the strict-mode check on the
        // element's attributes works as in the phone binder.
        childElementBinders.put("ad:account-id", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    // The id is kept as converted text; no numeric parsing happens here, so
                    // "00123" keeps its leading zeros.
                    value.accountId = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })


        // Text binder for ad:highest-price. Unlike ad:price, which has its own adapter, this value
        // stays a plain String with no currency or number handling.
        childElementBinders.put("ad:highest-price", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.highestPrice = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })


        // ad:category belongs to the "cat" namespace prefix, so its table key carries that prefix
        // rather than "ad:".
        childElementBinders.put("cat:category", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                // The TkAdCategory adapter reads the rest of the element, including its attributes
                // and children, so this binder does no attribute draining of its own; endElement
                // is called by fromXml once it returns.
                value.category = config.getTypeAdapter<TkAdCategory>(TkAdCategory::class.java).fromXml(reader, config)
            }
        })
        // Text binder for ad:description; only the element's text content is stored, and any
        // attributes on the element are skipped or rejected as in the other text binders.
        childElementBinders.put("ad:description", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.description = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }


        })

        // Text binder for ad:user-id, stored in userId. A second ad:user-id element in the same ad
        // replaces the first value.
        childElementBinders.put("ad:user-id", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.userId = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })
        // Wrapper binder for pic:pictures, built like the ad:adSlots one, with its own inner table
        // for pic:picture items.
        childElementBinders.put("pic:pictures", object :  NestedChildElementBinder<ValueHolder>(false) {
            init {
                childElementBinders =
                    hashMapOf()
                childElementBinders!!.put("pic:picture", object : ChildElementBinder<ValueHolder> {
                    override fun fromXml(
                        reader: XmlReader,
                        config: TikXmlConfig,
                        value: ValueHolder
                    ) {
                        // Created on the first pic:picture only, so pictures is null, not empty,
                        // when the ad has no pictures or only an empty wrapper.
                        if (value.pictures == null) {
                            value.pictures = ArrayList()
                        }
                        // Pictures keep document order. Two pic:picture children give indexes 0
                        // and 1, in the order they appear.
                        value.pictures!!.add(config.getTypeAdapter<TkAdPicture>(TkAdPicture::class.java).fromXml(reader, config))
                    }
                })
            }
        })


        // The tag here is camelCase "ad:replyTemplate" while its neighbours are hyphenated; the
        // key must match the incoming tag exactly, and toXml writes the same spelling.
        childElementBinders.put("ad:replyTemplate", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.replyTemplate = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })


        // The element name is singular "feature-group" while the holder field is
        // featuresGroupActive; the whole element is handed to the TkFeatureGroupActive adapter.
        childElementBinders.put("feat:feature-group-active", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                value.featuresGroupActive = config.getTypeAdapter<TkFeatureGroupActive>(TkFeatureGroupActive::class.java).fromXml(reader, config)
            }
        })
        // Text binder for ad:title; the stored string is whatever the String converter returns for
        // the element text.
        childElementBinders.put("ad:title", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.title = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })
        // The tag ad:poster-contact-name fills the posterName field, so searches by field name
        // will not find the tag spelling.
        childElementBinders.put("ad:poster-contact-name", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.posterName = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })
        // The click count is stored as text. A value such as "12" stays the string "12", and
        // non-numeric text is not rejected at this point.
        childElementBinders.put("ad:phone-click-count", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.phoneClickCount = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })
        // ad:price-frequency is a structured element read by its own adapter, not a text value.
        childElementBinders.put("ad:price-frequency", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                value.priceFrequency = config.getTypeAdapter<TkAdPriceFrequency>(TkAdPriceFrequency::class.java).fromXml(reader, config)
            }
        })
        // The tag ad:ad-address maps to the address field; the TkAdAddress adapter parses its
        // contents.
        childElementBinders.put("ad:ad-address", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                value.address = config.getTypeAdapter<TkAdAddress>(TkAdAddress::class.java).fromXml(reader, config)
            }
        })

        // user:user-logos uses the "user" prefix and is read whole by the TkUserLogos adapter.
        childElementBinders.put("user:user-logos", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                value.userLogos = config.getTypeAdapter<TkUserLogos>(TkUserLogos::class.java).fromXml(reader, config)
            }
        })

        // feat:features-active, plural, fills featuresActive; it is separate from
        // feat:feature-group-active above.
        childElementBinders.put("feat:features-active", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                value.featuresActive = config.getTypeAdapter<TkFeaturesActive>(TkFeaturesActive::class.java).fromXml(reader, config)
            }
        })

        // Text binder for ad:ad-channel-id, stored in channelId with the same attribute draining
        // and converter handling.
        childElementBinders.put("ad:ad-channel-id", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        //skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.channelId = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })

        // visible-on-map is kept as a String, so "true", "false" or any other text is stored
        // unchanged with no boolean conversion.
        childElementBinders.put("ad:visible-on-map", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    // The text is stored through the String converter exactly like the other text
                    // fields; an empty element gives whatever nextTextContent returns for no text.
                    value.visibleOnMap = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })


        // The tag ad:poster-contact-email fills posterEmail, which is a different field from the
        // ad's own email read from ad:email.
        childElementBinders.put("ad:poster-contact-email", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.posterEmail = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })
        // Wrapper binder for attr:attributes, in the "attr" namespace, whose attr:attribute
        // children become TkAdAttribute list items.
        childElementBinders.put("attr:attributes", object :  NestedChildElementBinder<ValueHolder>(false) {
            init {
                childElementBinders =
                    hashMapOf()
                childElementBinders!!.put("attr:attribute", object : ChildElementBinder<ValueHolder> {
                    override fun fromXml(
                        reader: XmlReader,
                        config: TikXmlConfig,
                        value: ValueHolder
                    ) {
                        // Lazily created like the other wrapped lists, so attributes is null when
                        // no attr:attribute item was read.
                        if (value.attributes == null) {
                            value.attributes = ArrayList()
                        }
                        value.attributes!!.add(config.getTypeAdapter<TkAdAttribute>(TkAdAttribute::class.java).fromXml(reader, config))
                    }
                })
            }
        })

        // Text binder for ad:ad-source-id, stored in sourceId.
        childElementBinders.put("ad:ad-source-id", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.sourceId = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })

        // Wrapper binder for loc:locations, whose loc:location children become TkAdLocation items
        // in document order.
        childElementBinders.put("loc:locations", object :  NestedChildElementBinder<ValueHolder>(false) {
            init {
                childElementBinders =
                    hashMapOf()
                childElementBinders!!.put("loc:location", object : ChildElementBinder<ValueHolder> {
                    override fun fromXml(
                        reader: XmlReader,
                        config: TikXmlConfig,
                        value: ValueHolder
                    ) {
                        // The first loc:location creates the list; later ones append to it. Five
                        // locations therefore give a list of five, and none leaves the field null.
                        if (value.locations == null) {
                            value.locations = ArrayList()
                        }
                        value.locations!!.add(config.getTypeAdapter<TkAdLocation>(TkAdLocation::class.java).fromXml(reader, config))
                    }
                })
            }
        })

        // The view count is kept as text, like the other count fields.
        childElementBinders.put("ad:view-ad-count", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.viewAdCount = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }


        })
        // The modification timestamp is stored as raw text; no date parsing or format check takes
        // place in this adapter.
        childElementBinders.put("ad:modification-date-time", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.modificationDateTime = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })
        // Text binder for ad:rank; the rank stays a String, so no ordering or numeric range is
        // enforced here.
        childElementBinders.put("ad:rank", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.rank = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })
        // ad:extended-info is read whole by the TkAdExtendedInfo adapter.
        childElementBinders.put("ad:extended-info", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                value.extendedInfo = config.getTypeAdapter<TkAdExtendedInfo>(TkAdExtendedInfo::class.java).fromXml(reader, config)
            }
        })
        // The tag ad:ad-type fills the field named type.
        childElementBinders.put("ad:ad-type", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                value.type = config.getTypeAdapter<TkAdType>(TkAdType::class.java).fromXml(reader, config)
            }
        })
        // The map view count is stored as text in mapViewCount.
        childElementBinders.put("ad:map-view-count", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.mapViewCount = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })
        // The end timestamp is kept as raw text, like start-date-time.
        childElementBinders.put("ad:end-date-time", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.endDateTime = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })
        // ad:price is structured and read by the TkAdPrice adapter, unlike the text-only
        // ad:highest-price.
        childElementBinders.put("ad:price", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                value.price = config.getTypeAdapter<TkAdPrice>(TkAdPrice::class.java).fromXml(reader, config)
            }
        })
        // Text binder for ad:neighborhood.
        childElementBinders.put("ad:neighborhood", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.neighborhood = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })
        // The tag ad:account-vat fills accountVAT, with the capitalisation differing between tag
        // and field.
        childElementBinders.put("ad:account-vat", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.accountVAT = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })
        // ad:link has no wrapper element: each ad:link directly under the ad is one list item, so
        // this binder sits in the top-level table and appends directly.
        childElementBinders.put("ad:link", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                // Created on the first ad:link, so links is null when the ad has none; two ad:link
                // elements give a list of two.
                if (value.links == null) {
                    value.links = ArrayList()
                }
                value.links!!.add(config.getTypeAdapter<TkAdLink>(TkAdLink::class.java).fromXml(reader, config))
            }
        })
        // The tag ad:ad-status fills status through the TkAdStatus adapter.
        childElementBinders.put("ad:ad-status", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                value.status = config.getTypeAdapter<TkAdStatus>(TkAdStatus::class.java).fromXml(reader, config)
            }
        })
        // The start timestamp is kept as raw text.
        childElementBinders.put("ad:start-date-time", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.startDateTime = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })
        // Text binder for ad:email, stored in email; it is separate from poster-contact-email.
        childElementBinders.put("ad:email", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        //skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.email = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })
        // ad:contact-methods is read whole by the TkAdContactMethods adapter.
        childElementBinders.put("ad:contact-methods", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                value.contactMethods = config.getTypeAdapter<TkAdContactMethods>(TkAdContactMethods::class.java).fromXml(reader, config)
            }
        })
        // Text binder for ad:ad-external-reference-id, stored in externalReferenceId.
        childElementBinders.put("ad:ad-external-reference-id", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.externalReferenceId = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })
        // ad:price-options is read by the TkAdPriceOptions adapter.
        childElementBinders.put("ad:price-options", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                value.priceOptions = config.getTypeAdapter<TkAdPriceOptions>(TkAdPriceOptions::class.java).fromXml(reader, config)
            }
        })
        // Text binder for ad:region; it is the last entry in the table.
        childElementBinders.put("ad:region", object : ChildElementBinder<ValueHolder> {
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                value: ValueHolder
            ) {
                //read all attributes through
                while (reader.hasAttribute()) {
                    val name = reader.nextAttributeName()

                    // When there are unread attributes within an element an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
                        throw IOException("Unread attribute \'" + name + "\' at path " + reader.getPath())
                    } else {
                        // skip the attribute value, making sure that we do not do that stuff when there was an exception (thrown)
                        reader.skipAttributeValue()
                    }
                }

                try {
                    value.region = config.getTypeConverter<String>(String::class.java).read(reader.nextTextContent())
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw IOException(e);
                }
            }
        })
    }

    /**
     * Parses the current ad element. It expects the reader to be past the start tag and stops at
     * the point where neither child elements nor text remain, without consuming the closing tag
     * itself. Fields whose attributes or elements were absent stay null in the result.
     */
    @Throws(IOException::class)
    override fun fromXml(reader: XmlReader, config: TikXmlConfig): TkAd {
        // A fresh holder per call keeps separate parses apart, even though the binder tables are
        // shared.
        val value = ValueHolder()

        // Attributes come first, because the reader offers them before any child content; all of
        // them must be consumed before the element loop below can start.
        while (reader.hasAttribute()) {
            val attributeName = reader.nextAttributeName()
            // Lookup by the bare attribute name. A name such as "xmlns:ad" has no binder and falls
            // to the else branch.
            val binder = attributeBinders[attributeName]

            // check if a binder exists, otherwise skip the attribute
            if (binder != null) {
                // The binder reads the value for the name just consumed, keeping each name paired
                // with its value.
                binder.fromXml(reader, config, value)
            } else {
                // When an unknown attribute was found an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                    // In strict mode an unknown attribute aborts the parse, but namespace
                    // declarations are exempt. With the flag off, the value is skipped so the
                    // reader stays aligned for the next attribute.
                    throw IOException("Could not map the xml attribute with the name \'" + attributeName + "\' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().")
                } else {
                    // simply skipping over the attribute tag without reading it,
                    // making sure that we do not do that stuff when there was an exception (thrown)
                    reader.skipAttributeValue()
                }
            }
        }

        // Consumes children and stray text until a closing tag is reached. Child elements can
        // appear in any order, since each one is dispatched by name.
        while (true) {
            if (reader.hasElement()) {
                // beginElement must come before nextElementName, because the name is read from the
                // element the reader has just entered.
                reader.beginElement()
                val elementName = reader.nextElementName()
                // Lookup by the full prefixed tag, matching the keys registered in init.
                val binder = childElementBinders[elementName]

                // check if a binder exists, otherwise skip the element
                if (binder != null) {
                    // The binder consumes the element's attributes and content; endElement then
                    // closes that child so the loop resumes at its next sibling.
                    binder.fromXml(reader, config, value)
                    reader.endElement()
                } else {
                    // When an unknown element was found an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                    if (config.exceptionOnUnreadXml()) {
                        // Unlike the attribute case, there is no xmlns exemption here: in strict
                        // mode any unmapped child element aborts the parse.
                        throw IOException("Could not map the xml element with the tag name <" + elementName + "> at path \'" + reader.getPath() + "\' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().")
                    } else {
                        // simply skipping over the element tag without reading it
                        reader.skipRemainingElement()
                    }
                }
            } else if (reader.hasTextContent()) {
                // When the element's text content couldn't be mapped to object an exception shall be thrown if the exception wasn't turned off in the TikXml.Builder().
                if (config.exceptionOnUnreadXml()) {
                    // Strict mode also rejects loose text directly inside the ad element, since no
                    // field takes the ad's own text content. With strict mode off, the text is
                    // skipped.
                    throw IOException("Could not map the xml element\'s text content at path \'" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().")
                } else {
                    // simply skipping over the text content without reading it
                    reader.skipTextContent()
                }
            } else {
                // break out when neither further elements nor text content is available (e.g. at a xml closing tag)
                break
            }
        }

        // The arguments are positional and must follow the TkAd constructor's parameter order,
        // which differs from the holder's field order: locale and version come before id. Many
        // parameters share the String type, so a swapped pair would compile and silently mix up
        // values.
        return  TkAd (
                value.locale,
                value.version,
                value.id,
                value.title,
                value.description,
                value.category,
                value.locations,
                value.type,
                value.phone,
                value.email,
                value.visibleOnMap,
                value.posterName,
                value.posterEmail,
                value.address,
                value.price,
                value.highestPrice,
                value.priceFrequency,
                value.pictures,
                value.attributes,
                value.startDateTime,
                value.endDateTime,
                value.modificationDateTime,
                value.rank,
                value.viewAdCount,
                value.mapViewCount,
                value.phoneClickCount,
                value.externalReferenceId,
                value.sourceId,
                value.channelId,
                value.neighborhood,
                value.userId,
                value.accountId,
                value.accountVAT,
                value.replyTemplate,
                value.region,
                value.status,
                value.links,
                value.userLogos,
                value.extendedInfo,
                value.priceOptions,
                value.contactMethods,
                value.featuresActive,
                value.featuresGroupActive,
                value.adSlots
        )
    }

    /**
     * Writes one TkAd as an element with namespace declarations, attributes and children, always
     * in the same fixed order. This order differs from the one the TkAd constructor uses; fromXml
     * accepts children in any order.
     */
    @Throws(IOException::class)
    override fun toXml(writer: XmlWriter, config: TikXmlConfig, value: TkAd?, elementName: String?) {
        // A null ad writes nothing at all, not even an empty element.
        if (value == null) {
            return
        }
        // Without an explicit element name the ad is written as "ad:ad"; a caller nesting ads
        // elsewhere can pass its own tag.
        if (elementName == null) {
            writer.beginElement("ad:ad")
        } else {
            writer.beginElement(elementName)
        }

        // The prefixes are declared on the ad element itself, so every prefixed child written
        // below, including those written by delegated adapters, has its prefix in scope. The
        // "types" prefix is declared here as well, although no tag written in this method uses it.
        writer.namespace("ad", "http://www.marketplace.example/schema/ad/v1")
        writer.namespace("cat", "http://www.marketplace.example/schema/category/v1")
        writer.namespace("loc", "http://www.marketplace.example/schema/location/v1")
        writer.namespace("attr", "http://www.marketplace.example/schema/attribute/v1")
        writer.namespace("types", "http://www.marketplace.example/schema/types/v1")
        writer.namespace("pic", "http://www.marketplace.example/schema/picture/v1")
        writer.namespace("user", "http://www.marketplace.example/schema/user/v1")
        writer.namespace("feat", "http://www.marketplace.example/schema/feature/v1")
        // Attributes are written while the start tag is still open, before any child element
        // begins, and each one only when its field is non-null.
        if (value.id != null) {
            try {
                writer.attribute("id", config.getTypeConverter(String::class.java).write(value.id))
            } catch (e : TypeConverterNotFoundException) {
                throw e
            } catch (e : Exception) {
                throw  IOException(e);
            }

        }
        if (value.locale != null) {
            try {
                writer.attribute("locale", config.getTypeConverter(String::class.java).write(value.locale))
            } catch (e : TypeConverterNotFoundException) {
                throw e
            } catch (e : Exception) {
                throw  IOException(e);
            }

        }
        if (value.version != null) {
            try {
                writer.attribute("version", config.getTypeConverter(String::class.java).write(value.version))
            } catch (e : TypeConverterNotFoundException) {
                throw e
            } catch (e : Exception) {
                throw  IOException(e);
            }

        }

        // Text children follow one pattern: the element is opened only when the field is non-null,
        // so a null phone leaves no empty <ad:phone/> in the output.
        if (value.phone != null) {
            writer.beginElement("ad:phone")
            // This inner check repeats the outer one; the converter's output becomes the element's
            // text.
            if (value.phone != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.phone))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }

        // The ad:adSlots wrapper is written unconditionally, so output always contains it, empty
        // when adSlots is null or empty. Reading that empty wrapper back gives a null adSlots.
        writer.beginElement("ad:adSlots")

        if (value.adSlots != null) {
            val adSlots = value.adSlots!!
            val size = adSlots.size
            // For an empty list, 0..size - 1 is 0..-1, which has no elements, so no items are
            // written; for size 2, indexes 0 and 1 are written.
            for (index in 0..size - 1) {
                // Each slot is written by the TkAdSlot adapter under the item tag "ad:adSlot",
                // matching the inner binder name used when reading.
                config.getTypeAdapter(TkAdSlot::class.java).toXml(writer, config, adSlots[index], "ad:adSlot")
            }
        }

        writer.endElement()


        // Like ad:adSlots, the pic:pictures wrapper is always written, with one pic:picture child
        // per list entry.
        writer.beginElement("pic:pictures")
        if (value.pictures != null) {
            val pictures = value.pictures!!
            val size = pictures.size
            for (index in 0..size - 1) {
                config.getTypeAdapter(TkAdPicture::class.java).toXml(writer, config, pictures[index], "pic:picture")
            }
        }
        writer.endElement()

        // The attr:attributes wrapper is always written; each entry becomes an attr:attribute
        // child.
        writer.beginElement("attr:attributes")
        if (value.attributes != null) {
            val attributes = value.attributes!!
            val size = attributes.size
            for (index in 0..size - 1) {
                config.getTypeAdapter(TkAdAttribute::class.java).toXml(writer, config, attributes[index], "attr:attribute")
            }
        }
        writer.endElement()

        // The loc:locations wrapper is always written; each entry becomes a loc:location child.
        writer.beginElement("loc:locations")
        if (value.locations != null) {
            val locations = value.locations!!
            val size = locations.size
            for (index in 0..size - 1) {
                config.getTypeAdapter(TkAdLocation::class.java).toXml(writer, config, locations[index], "loc:location")
            }
        }
        writer.endElement()

        // account-id is written only when set, following the same text-child pattern as phone.
        if (value.accountId != null) {
            writer.beginElement("ad:account-id")
            if (value.accountId != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.accountId))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }

        if (value.highestPrice != null) {
            writer.beginElement("ad:highest-price")
            if (value.highestPrice != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.highestPrice))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }

        // The category is written by its own adapter under "cat:category", the same tag the reader
        // expects.
        if (value.category != null) {
            config.getTypeAdapter(TkAdCategory::class.java).toXml(writer, config, value.category!!, "cat:category")
        }

        if (value.description != null) {
            writer.beginElement("ad:description")
            if (value.description != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.description))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }
        // user-id is written in this position regardless of where it appeared in the parsed input.
        if (value.userId != null) {
            writer.beginElement("ad:user-id")
            if (value.userId != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.userId))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }

        // The camelCase "ad:replyTemplate" tag matches the spelling the reader looks up.
        if (value.replyTemplate != null) {
            writer.beginElement("ad:replyTemplate")
            if (value.replyTemplate != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.replyTemplate))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }

        if (value.featuresGroupActive != null) {
            // The field is passed without !!; the null check just above already ensures the
            // adapter gets a value.
            config.getTypeAdapter(TkFeatureGroupActive::class.java).toXml(writer, config, value.featuresGroupActive, "feat:feature-group-active")
        }

        if (value.title != null) {
            writer.beginElement("ad:title")
            if (value.title != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.title))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }

        if (value.posterName != null) {
            writer.beginElement("ad:poster-contact-name")
            if (value.posterName != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.posterName))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }

        // The click count is written back as the same text it was read as, since no numeric
        // conversion happens in either direction.
        if (value.phoneClickCount != null) {
            writer.beginElement("ad:phone-click-count")
            if (value.phoneClickCount != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.phoneClickCount))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }

        if (value.priceFrequency != null) {
            // Each structured child is handed to its own adapter along with the tag to use, so
            // that adapter opens and closes the element itself.
            config.getTypeAdapter(TkAdPriceFrequency::class.java).toXml(writer, config, value.priceFrequency!!, "ad:price-frequency")
        }
        if (value.address != null) {
            config.getTypeAdapter(TkAdAddress::class.java).toXml(writer, config, value.address!!, "ad:ad-address")
        }

        if (value.userLogos != null) {
            config.getTypeAdapter(TkUserLogos::class.java).toXml(writer, config, value.userLogos!!, "user:user-logos")
        }

        if (value.featuresActive != null) {
            config.getTypeAdapter(TkFeaturesActive::class.java).toXml(writer, config, value.featuresActive!!, "feat:features-active")
        }

        // channel-id is written as a text child only when present.
        if (value.channelId != null) {
            writer.beginElement("ad:ad-channel-id")
            if (value.channelId != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.channelId))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }
        // visible-on-map is written as stored text, so whatever string was read is written back
        // unchanged.
        if (value.visibleOnMap != null) {
            writer.beginElement("ad:visible-on-map")
            if (value.visibleOnMap != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.visibleOnMap))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }

        // poster-contact-email is written after the structured feature children, in this method's
        // fixed order.
        if (value.posterEmail != null) {
            writer.beginElement("ad:poster-contact-email")
            if (value.posterEmail != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.posterEmail))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }


        // source-id is written only when non-null.
        if (value.sourceId != null) {
            writer.beginElement("ad:ad-source-id")
            if (value.sourceId != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.sourceId))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }

        if (value.viewAdCount != null) {
            writer.beginElement("ad:view-ad-count")
            if (value.viewAdCount != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.viewAdCount))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }

        // The modification timestamp is written back as its original text, with no reformatting.
        if (value.modificationDateTime != null) {
            writer.beginElement("ad:modification-date-time")
            if (value.modificationDateTime != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.modificationDateTime))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }

        if (value.rank != null) {
            writer.beginElement("ad:rank")
            if (value.rank != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.rank))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }

        // extended-info and ad-type are each written by their own adapters under the tags the
        // reader maps.
        if (value.extendedInfo != null) {
            config.getTypeAdapter(TkAdExtendedInfo::class.java).toXml(writer, config, value.extendedInfo!!, "ad:extended-info")
        }

        if (value.type != null) {
            config.getTypeAdapter(TkAdType::class.java).toXml(writer, config, value.type!!, "ad:ad-type")
        }

        // map-view-count is written only when set.
        if (value.mapViewCount != null) {
            writer.beginElement("ad:map-view-count")
            if (value.mapViewCount != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.mapViewCount))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }


        if (value.endDateTime != null) {
            writer.beginElement("ad:end-date-time")
            if (value.endDateTime != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.endDateTime))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }
        // The structured price is written by the TkAdPrice adapter under "ad:price".
        if (value.price != null) {
            config.getTypeAdapter(TkAdPrice::class.java).toXml(writer, config, value.price!!, "ad:price")
        }
        if (value.neighborhood != null) {
            writer.beginElement("ad:neighborhood")
            if (value.neighborhood != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.neighborhood))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }


        // The account VAT is written under "ad:account-vat", matching the reader's key.
        if (value.accountVAT != null) {
            writer.beginElement("ad:account-vat")
            if (value.accountVAT != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.accountVAT))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }

        // Links have no wrapper: each entry becomes an "ad:link" element directly under the ad,
        // and a null list writes nothing, which is unlike the four wrapped lists above.
        if (value.links != null) {
            val links = value.links!!
            val size = links.size
            for (index in 0..size - 1) {
                config.getTypeAdapter(TkAdLink::class.java).toXml(writer, config, links[index], "ad:link")
            }
        }
        // The status is written by its adapter under "ad:ad-status".
        if (value.status != null) {
            config.getTypeAdapter(TkAdStatus::class.java).toXml(writer, config, value.status!!, "ad:ad-status")
        }

        // The start timestamp is written here, after the end timestamp and status.
        if (value.startDateTime != null) {
            writer.beginElement("ad:start-date-time")
            if (value.startDateTime != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.startDateTime))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }

        if (value.email != null) {
            writer.beginElement("ad:email")
            if (value.email != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.email))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }

        // contact-methods is written by its adapter only when non-null.
        if (value.contactMethods != null) {
            config.getTypeAdapter(TkAdContactMethods::class.java).toXml(writer, config, value.contactMethods!!, "ad:contact-methods")
        }

        if (value.externalReferenceId != null) {
            writer.beginElement("ad:ad-external-reference-id")
            if (value.externalReferenceId != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.externalReferenceId))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }

        // price-options is written by its adapter only when non-null.
        if (value.priceOptions != null) {
            config.getTypeAdapter(TkAdPriceOptions::class.java).toXml(writer, config, value.priceOptions!!, "ad:price-options")
        }

        // region is the last child written, before the ad element is closed.
        if (value.region != null) {
            writer.beginElement("ad:region")
            if (value.region != null) {
                try {
                    writer.textContent(config.getTypeConverter(String::class.java).write(value.region))
                } catch (e : TypeConverterNotFoundException) {
                    throw e
                } catch (e : Exception) {
                    throw  IOException(e);
                }

            }
            writer.endElement()
        }

        // Closes the ad element opened at the top; every child opened above was already closed, so
        // this endElement balances the first beginElement.
        writer.endElement()
    }

    /**
     * Mutable scratch object that gathers what the binders parse during one fromXml call, before
     * TkAd is built. Each field starts null and stays null unless its attribute or element is
     * read; a repeated single-valued element keeps only its last value.
     */
    class ValueHolder {

        /**
         * Set from the id attribute, not from a child element.
         */
        var id: String? = null

        var locale: String? = null

        var version: String? = null

        var title: String? = null

        var description: String? = null

        var category: TkAdCategory? = null

        /**
         * Filled item by item from loc:location elements inside loc:locations; null until the
         * first item.
         */
        var locations: MutableList<TkAdLocation>? = null

        var type: TkAdType? = null

        var phone: String? = null

        var email: String? = null

        /**
         * Raw text of ad:visible-on-map, with no boolean conversion.
         */
        var visibleOnMap: String? = null

        var posterName: String? = null

        var posterEmail: String? = null

        var address: TkAdAddress? = null

        var price: TkAdPrice? = null

        /**
         * Raw text of ad:highest-price; the structured price lives in the price field.
         */
        var highestPrice: String? = null

        var priceFrequency: TkAdPriceFrequency? = null

        /**
         * Null until the first pic:picture item is read.
         */
        var pictures: MutableList<TkAdPicture>? = null

        var attributes: MutableList<TkAdAttribute>? = null

        var startDateTime: String? = null

        var endDateTime: String? = null

        var modificationDateTime: String? = null

        var rank: String? = null

        /**
         * Counts are held as text, exactly as the String converter returned them.
         */
        var viewAdCount: String? = null

        var mapViewCount: String? = null

        var phoneClickCount: String? = null

        var externalReferenceId: String? = null

        var sourceId: String? = null

        var channelId: String? = null

        var neighborhood: String? = null

        var userId: String? = null

        var accountId: String? = null

        var accountVAT: String? = null

        var replyTemplate: String? = null

        var region: String? = null

        var status: TkAdStatus? = null

        /**
         * Filled from repeated top-level ad:link elements, with no wrapper involved.
         */
        var links: MutableList<TkAdLink>? = null

        var userLogos: TkUserLogos? = null

        var extendedInfo: TkAdExtendedInfo? = null

        var priceOptions: TkAdPriceOptions? = null

        var contactMethods: TkAdContactMethods? = null

        var featuresActive: TkFeaturesActive? = null

        var featuresGroupActive: TkFeatureGroupActive? = null

        /**
         * Filled from ad:adSlot items inside the ad:adSlots wrapper; the last constructor
         * argument.
         */
        var adSlots: MutableList<TkAdSlot>? = null

    }
}
