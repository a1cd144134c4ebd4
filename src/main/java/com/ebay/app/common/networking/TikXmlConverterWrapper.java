/*
 * Wraps a TikXml converter factory so it is offered only classes that carry the Xml annotation.
 * For every other type it returns null, which lets Retrofit, or an enclosing factory, move on to
 * another converter.
 */
package com.ebay.app.common.networking;

import com.tickaroo.tikxml.annotation.Xml;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Lets TikXml convert only the classes annotated with {@link Xml}; it declines every other type.
 */
public class TikXmlConverterWrapper extends Converter.Factory {
    private final Converter.Factory tikXmlFactory;

    /**
     * The wrapped factory receives every argument unchanged.
     */
    public TikXmlConverterWrapper(Converter.Factory tikXmlFactory) {
        this.tikXmlFactory = tikXmlFactory;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return isTikXmlType(type) ? tikXmlFactory.responseBodyConverter(type, annotations, retrofit) : null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return isTikXmlType(type) ? tikXmlFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit) : null;
    }

    /**
     * A parameterized type such as a List of some class is not a Class, so it is declined even if
     * its element class is annotated.
     */
    private static boolean isTikXmlType(Type type) {
        return type instanceof Class && ((Class<?>) type).isAnnotationPresent(Xml.class);
    }
}
