package com.ebay.app.common.utils;

import com.tickaroo.tikxml.TypeConverter;

/**
 * TikXml's converter for String values: text is read and written as it stands.
 */
public class StringTypeConverter implements TypeConverter<String> {
    @Override
    public String read(String value) {
        return value;
    }

    @Override
    public String write(String value) {
        return value;
    }
}
