package com.ixlelor.anjiilp.tools.retrofit;

import com.ixlelor.anjiilp.BuildConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiStores service. The one place that builds the server's URLs: the base URL is the
 * system property "anjiilp.url", or BuildConfig.URL when it is not set.
 */
public class RetrofitClient {

    /**
     * The base URL when this class was first used; the service and constant.Params are built on it,
     * and requests made for it go to the current setting.
     */
    public static final String BASE_URL = getBaseUrl();

    /** The server's base URL now, ending in "/". */
    public static String getBaseUrl() {
        return System.getProperty("anjiilp.url", BuildConfig.URL);
    }

    public ApiStores getApiStores() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The client and Params live as long as the process, while the setting may
                        // move (a restarted server): URLs made for BASE_URL follow the current one.
                        Request request = chain.request();
                        String now = getBaseUrl();
                        if (!now.equals(BASE_URL) && request.url().toString().startsWith(BASE_URL)) {
                            HttpUrl url = HttpUrl.parse(now + request.url().toString().substring(BASE_URL.length()));
                            request = request.newBuilder().url(url).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiStores.class);
    }
}
