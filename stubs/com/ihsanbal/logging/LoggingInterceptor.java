// Stand-in for ihsanbal LoggingInterceptor (com.github.ihsanbal:LoggingInterceptor, JitPack only): passes the chain
// on; when loggable, writes each request and response line to the Android log at the given priority.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    /**
     * Whatever the level, this writes one line per request and one per response, with no headers
     * or body, whereas the library at Level.BODY also logs headers and bodies.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (builder.loggable) {
            Log.println(builder.priority, builder.requestTag, builder.level + " " + request.method() + " " + request.url());
        }
        Response response = chain.proceed(request);
        if (builder.loggable) {
            Log.println(builder.priority, builder.responseTag, response.code() + " " + request.url());
        }
        return response;
    }

    public static class Builder {
        private boolean loggable;
        private Level level;
        private int priority;
        private String requestTag;
        private String responseTag;

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
