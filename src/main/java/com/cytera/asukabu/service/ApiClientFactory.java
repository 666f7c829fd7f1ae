/*
 * Builds the Retrofit service proxies the app uses to reach its servers. Each factory method pairs
 * a base URL from string resources with RxJava2 call adapters, a converter, and a fresh
 * OkHttpClient from createHttpClient. That client runs addRequestHeaders on every request,
 * attaching the saved auth token plus device and app details before the call proceeds.
 * GsonDateAdapter gives the JSON services one UTC timestamp format for Date fields in both
 * directions.
 */
package com.cytera.asukabu.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.SplashActivity;
import com.cytera.asukabu.util.PrefStore;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * サーバのAPIを利用するためのService種類を返すFactory
 */
public class ApiClientFactory {

    /**
     * Returns the main API proxy on the host resource; JSON bodies go through Gson with
     * GsonDateAdapter for every Date.
     */
    public static AsukabuService createAsukabuService(Context context) {
        int useHttps = PrefStore.getInt(context, PrefStore.PrefKey.USE_HTTPS);
        String hostName = context.getString(R.string.host);

        if (useHttps > 0 && context instanceof SplashActivity) {
        }

        return new Retrofit.Builder()
                .baseUrl(hostName)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                                .registerTypeAdapter(Date.class, new GsonDateAdapter()).create()))
                .client(createHttpClient(context))
                .build()
                .create(AsukabuService.class);
    }

    /**
     * Same setup as the main service but rooted at the vocabulary host.
     */
    public static VocabularyService createVocabularyService(Context context) {
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.host_vocabulary))
                .client(createHttpClient(context))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .registerTypeAdapter(Date.class, new GsonDateAdapter()).create()))
                .build()
                .create(VocabularyService.class);
    }

    /**
     * Same JSON setup, rooted at the school_url resource.
     */
    public static SchoolWebService createSchoolWebService(Context context) {
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.school_url))
                .client(createHttpClient(context))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .registerTypeAdapter(Date.class, new GsonDateAdapter()).create()))
                .build()
                .create(SchoolWebService.class);
    }

    /**
     * Shares the main host but converts with StringConverterFactory instead of Gson, so its
     * methods send and receive raw String bodies.
     */
    public static SurveyCampaignService createSurveyCampaignService(Context context) {

        String hostName = context.getString(R.string.host);
        return new Retrofit.Builder()
                .baseUrl(hostName)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new StringConverterFactory())
                .client(createHttpClient(context))
                .build()
                .create(SurveyCampaignService.class);
    }

    /**
     * Each call builds a separate client whose requests wait up to 15 seconds to connect and 15
     * seconds for each read.
     */
    private static OkHttpClient createHttpClient(final Context context) {

        Interceptor mInterceptor = chain -> addRequestHeaders(context, chain);

        // Application interceptors run in the order added, so Stetho sees each request before
        // mInterceptor adds the headers, and the logging interceptor sees it after.
        return new OkHttpClient().newBuilder()
                .addInterceptor(new StethoInterceptor())
                .addInterceptor(mInterceptor)
                .addInterceptor(new LoggingInterceptor.Builder()
                        .loggable(false)
                        .setLevel(Level.BODY) // Full logging
                        .log(Log.INFO)
                        .request("Request")
                        .response("Response")
                        .build())
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Rebuilds the outgoing request with the app's headers and passes it down the chain, using the
     * Context captured by createHttpClient.
     */
    private static Response addRequestHeaders(Context context, Interceptor.Chain chain) throws IOException {
        Request.Builder rb = chain.request().newBuilder();

        // Get Android ID as device ID
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // App version
        String version="";
        // If the package lookup fails, version stays empty and the app-version header is still
        // sent with that empty value.
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            timber.log.Timber.w("Cannot get app version");
        }

        // Set auth token as header if it exist
        String authToken = PrefStore.getString(context, PrefStore.PrefKey.AUTH_TOKEN);
        // Logs only whether a token exists, not the token itself.
        timber.log.Timber.d("X-Asukabu-Token present: %s", authToken != null);
        // With no saved token the request goes out without the token header.
        if (authToken != null) {
            rb.addHeader("X-Asukabu-Token", authToken);
        }

        // addHeader appends, so a header of the same name already on the request is kept alongside
        // these.
        rb.addHeader("X-Asukabu-Client-OS", "Android");
        rb.addHeader("X-Asukabu-Client-OS-Version", Build.VERSION.RELEASE);
        rb.addHeader("X-Asukabu-Client-Device", android.os.Build.MODEL);
        rb.addHeader("X-Asukabu-Client-App-Version", version);
        rb.addHeader("X-Asukabu-Client-Device-ID", deviceId);

        // request Appflyer-DeviceId
        String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        // TextUtils.isEmpty covers both null and empty, so the header is skipped when no UID is
        // available.
        if(!TextUtils.isEmpty(appsFlyerUID)) {
            rb.addHeader("X-Asukabu-Client-Appflyer-DeviceId", appsFlyerUID);
        }

        rb.addHeader("Accept", "*/*");

        // Hands the rebuilt request to the next interceptor and returns its response unchanged.
        return chain.proceed(rb.build());
    }

    /**
     * Converts Date to and from strings of the form yyyy-MM-dd'T'HH:mm:ss.SSS followed by a
     * literal Z, always read and written in UTC.
     */
    public static class GsonDateAdapter implements JsonSerializer<Date>,
            JsonDeserializer<Date> {
        /**
         * One SimpleDateFormat serves both directions; it is not thread-safe, which is why
         * serialize and deserialize are synchronized.
         */
        private final DateFormat dateFormat;

        public GsonDateAdapter() {
            // Locale.US keeps digits and format stable whatever the device locale. The quoted Z is
            // a literal, so the zone comes only from setTimeZone below, never from the text.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        @Override
        public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
            return new JsonPrimitive(dateFormat.format(date));
        }
        @Override
        public synchronized Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            try {
                // Text that does not match the pattern, such as one missing the milliseconds,
                // raises ParseException. It is rethrown as JsonParseException, so Gson fails the
                // whole conversion.
                return dateFormat.parse(jsonElement.getAsString());
            } catch (ParseException ex) {
                throw new JsonParseException(ex);
            }
        }
    }

}
