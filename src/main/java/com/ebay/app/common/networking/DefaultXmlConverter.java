package com.ebay.app.common.networking;

import org.simpleframework.xml.core.Persister;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Converts XML bodies with SimpleXML, ignoring elements a model does not declare. A String answer
 * is passed on as the raw body text.
 */
public class DefaultXmlConverter extends Converter.Factory {
    private final Converter.Factory simpleXml = SimpleXmlConverterFactory.createNonStrict(new Persister());

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            return (Converter<ResponseBody, String>) ResponseBody::string;
        }
        return simpleXml.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return simpleXml.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
