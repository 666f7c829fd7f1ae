package com.cytera.asukabu.service;

import d.f;
import d.s;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Passes request and response bodies as raw strings; the survey campaign service uses it.
 */
public final class StringConverterFactory extends f.a_2 {

    private static final MediaType TEXT_PLAIN = MediaType.b("text/plain");

    /**
     * Package-private, so only code in this package can create one.
     */
    StringConverterFactory() {

    }

    @Override
    public f<ResponseBody, ?> a(Type type, Annotation[] annotations, s retrofit) {
        if (String.class.equals(type)) {
            return (f<ResponseBody, String>) StringConverterFactory::readString;
        }
        // Any type other than String gets null here.
        return null;
    }

    private static String readString(ResponseBody value) throws IOException {
        // Reads the whole body into memory at once.
        return value.string();
    }

    @Override
    public f<?, RequestBody> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, s retrofit) {
        if (String.class.equals(type)) {
            return (f<String, RequestBody>) StringConverterFactory::toRequestBody;
        }
        return null;
    }

    private static RequestBody toRequestBody(String value) throws IOException {
        // Strings are sent with the TEXT_PLAIN media type.
        return RequestBody.create(TEXT_PLAIN, value);
    }
}
