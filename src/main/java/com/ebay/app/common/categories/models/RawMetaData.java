/*
 * Simple XML maps the metadata document onto these public fields. With strict set to false on each
 * class, elements and attributes that have no field are skipped, and an absent section leaves its
 * field null or at its initial value.
 */
package com.ebay.app.common.categories.models;

import com.ebay.app.common.models.ad.SupportedValue;
import com.ebay.app.common.models.raw.RawAttribute;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The posting rules of a category as the classic API writes them (categories/{id}/metadata/post).
 * Every section is optional; "write" is the server's flag for a field: "required", "optional" or
 * "unsupported".
 */
@Root(name = "category-post-metadata", strict = false)
public class RawMetaData {

    /**
     * Starts as an empty list, which stays when the document has no attributes element.
     */
    @ElementList(name = "attributes", entry = "attribute", required = false)
    public List<RawAttribute> attributes = new ArrayList<>();

    @Element(name = "ad-type", required = false)
    public Values adTypes;

    @Element(name = "address", required = false)
    public Address address;

    @Element(name = "email", required = false)
    public Field email;

    @Element(name = "phone", required = false)
    public Field phone;

    @Element(name = "poster-contact-name", required = false)
    public Field posterContactName;

    @Element(name = "title", required = false)
    public Size title;

    @Element(name = "description", required = false)
    public Size description;

    @Element(name = "price", required = false)
    public Price price;

    @Element(name = "price-frequency", required = false)
    public Values priceFrequency;

    @Element(name = "policy-required", required = false)
    public RawPolicyRequired policyRequired;

    /**
     * The base for every section: it holds only the write flag, read as an XML attribute.
     */
    @Root(strict = false)
    public static class Field {
        /**
         * Null when the element carries no write attribute.
         */
        @Attribute(name = "write", required = false)
        public String write;
    }

    /** A field with the values it accepts. */
    @Root(strict = false)
    public static class Values extends Field {
        /**
         * Inline: the supported-value entries sit straight inside the field's element, with no
         * wrapping list element.
         */
        @ElementList(entry = "supported-value", inline = true, required = false)
        public List<SupportedValue> supportedValues = new ArrayList<>();
    }

    /**
     * The address carries its own write flag and one for each of its parts.
     */
    @Root(strict = false)
    public static class Address extends Field {
        @Element(name = "street", required = false)
        public Field street;

        @Element(name = "zip-code", required = false)
        public Field zipCode;

        @Element(name = "full-address", required = false)
        public Field fullAddress;
    }

    /** A text's length limits; -1 when there is none. */
    @Root(strict = false)
    public static class Size extends Field {
        /**
         * Example: a title element with min-size="5" gives minSize 5 and leaves maxSize at -1.
         */
        @Attribute(name = "min-size", required = false)
        public int minSize = -1;

        @Attribute(name = "max-size", required = false)
        public int maxSize = -1;
    }

    /**
     * Price has no write attribute of its own; its flags are on the price-type and amount elements
     * inside it.
     */
    @Root(strict = false)
    public static class Price {
        @Element(name = "price-type", required = false)
        public Values priceTypes;

        @Element(name = "amount", required = false)
        public Amount amount;
    }

    /** The price amount: the digits allowed before and after the decimal point; -1 when free. */
    @Root(strict = false)
    public static class Amount extends Field {
        @Attribute(name = "digits-integer", required = false)
        public int digitsInteger = -1;

        @Attribute(name = "digits-fraction", required = false)
        public int digitsFraction = -1;
    }
}
