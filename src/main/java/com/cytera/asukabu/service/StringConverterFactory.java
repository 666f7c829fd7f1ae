/*
 * Retrofit converter factory that maps String bodies directly: responses are read as text and
 * String parameters are sent as text/plain; any other type is declined.
 */
package com.cytera.asukabu.service;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class StringConverterFactory extends Converter.Factory {

    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain");

    /**
     * Package-private, so only code in this package can create it.
     */
    StringConverterFactory() {

    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return (Converter<ResponseBody, String>) StringConverterFactory::readString;
        }
        // Returning null tells Retrofit this factory does not handle the type, so it looks to the
        // next registered factory.
        return null;
    }

    private static String readString(ResponseBody value) throws IOException {
        // Reads the whole body into memory as one string and closes it.
        return value.string();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return (Converter<String, RequestBody>) StringConverterFactory::toRequestBody;
        }
        return null;
    }

    private static RequestBody toRequestBody(String value) throws IOException {
        // TEXT_PLAIN carries no charset, so OkHttp encodes the string as UTF-8.
        return RequestBody.create(TEXT_PLAIN, value);
    }
}
