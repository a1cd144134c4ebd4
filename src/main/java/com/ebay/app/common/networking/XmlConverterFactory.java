/*
 * Chooses an XML converter for each type. Delegates are asked in the order they were added and the
 * first non-null converter wins; otherwise the default factory decides. Request and response
 * bodies share one delegate list, so a delegate added once serves both directions.
 */
package com.ebay.app.common.networking;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts XML bodies: each delegate, in the order added, is asked first for a type it knows, and
 * the default converter takes every other type.
 */
public class XmlConverterFactory extends Converter.Factory {
    private final Converter.Factory defaultConverter;
    private final List<Converter.Factory> delegates = new ArrayList<>();

    /**
     * The default factory is called for every type no delegate accepts, so it must not be null.
     */
    public XmlConverterFactory(Converter.Factory defaultConverter) {
        this.defaultConverter = defaultConverter;
    }

    /**
     * Order matters: a delegate that accepts a type hides any later delegate for that type. The
     * list is read only when a converter is looked up.
     */
    public void addDelegate(Converter.Factory delegate) {
        delegates.add(delegate);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        for (Converter.Factory delegate : delegates) {
            Converter<ResponseBody, ?> converter = delegate.responseBodyConverter(type, annotations, retrofit);
            if (converter != null) {
                return converter;
            }
        }
        // The default factory's answer is returned as is. If it also returns null, Retrofit goes
        // on to the next factory it was given.
        return defaultConverter.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        for (Converter.Factory delegate : delegates) {
            Converter<?, RequestBody> converter = delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
            if (converter != null) {
                return converter;
            }
        }
        // Same order as for responses: first the delegates in turn, then the default factory.
        return defaultConverter.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
