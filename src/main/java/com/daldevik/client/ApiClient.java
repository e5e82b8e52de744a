/*
 * Sets up the Retrofit stack that the service interfaces are created from: a Gson with Joda date
 * adapters, an OkHttp builder with a logging interceptor, and a Retrofit builder fixed to the base
 * URL. The constructor runs createDefaultAdapter, so both builders exist before createService is
 * called. createGson builds the same Gson configuration separately, for code that parses JSON
 * outside Retrofit.
 */
package com.daldevik.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Utility class that handles communication with the server.
 * */
public class ApiClient {



    public static String TEST_BASE_URL = "https://dev-server.example/client_test_api/api";
    public static String PRODUCTION_BASE_URL = "https://203.0.113.10/client_api/api";
    public static String PRODUCTION_FINAL_BASE_URL = "https://www.news-portal.example/client_api/api";

    // The settings newzgram.base_url and newzgram.socket_url (Java system properties) point the
    // client at another server, such as the replacement on this machine.
    private String BASE_URL = System.getProperty("newzgram.base_url", PRODUCTION_FINAL_BASE_URL);
    /**
     * Static, so the system property is read once when the class loads and must be set before
     * that; BASE_URL is read for each new instance.
     */
    public static String SOCKET_URL = System.getProperty("newzgram.socket_url", "wss://chat.example/news_api/cable");
    private OkHttpClient.Builder okBuilder;
    private Retrofit.Builder adapterBuilder;

    private Map<String, Interceptor> apiAuthorizations;


    /**
     * setDateFormat governs only java.util.Date fields; Joda DateTime and LocalDate fields go
     * through the registered adapters.
     */
    public static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter());
        gsonBuilder.registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter());
        return gsonBuilder.create();
    }

    public ApiClient() {
        apiAuthorizations = new LinkedHashMap<String, Interceptor>();

        createDefaultAdapter();
    }

    public void createDefaultAdapter() {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter())
                .registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter())
                .create();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

        // Only request lines and status codes; bodies and headers carry passwords and session tokens
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        okBuilder = new OkHttpClient.Builder();
        okBuilder.addInterceptor(loggingInterceptor);

        // Retrofit rejects a base URL without a trailing slash, so one is added. A base ending in
        // /api becomes /api/, and relative paths such as auth/signin then resolve beneath it.
        String baseUrl = BASE_URL;
        if(!baseUrl.endsWith("/"))
            baseUrl = baseUrl + "/";

        // Converters are tried in the order they were added, so String and primitive bodies reach
        // the scalars converter before the Gson-based factory.
        adapterBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonCustomConverterFactory.create(gson));

    }

    /**
     * Each call builds a new OkHttpClient from the shared builder. Calling createDefaultAdapter
     * again replaces both builders, but only for services created afterwards.
     */
    public <S> S createService(Class<S> serviceClass) {
        return adapterBuilder.client(okBuilder.build()).build().create(serviceClass);
    }


}
