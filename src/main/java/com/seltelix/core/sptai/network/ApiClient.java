/*
 * Builds Retrofit clients for the TranslateApi interface against two base URLs, each of which can
 * be overridden through a JVM system property. Every call to a getter builds a new Retrofit
 * instance and a new HTTP client from the factory. Both use a scalars converter, so request and
 * response bodies are plain strings.
 */
package com.seltelix.core.sptai.network;

import com.seltelix.core.sptai.net.ssl.HttpClientFactory;
import com.seltelix.core.sptai.network.translation.TranslateApi;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class ApiClient {
    public static final ApiClient INSTANCE = new ApiClient();

    private ApiClient() {
    }

    public final TranslateApi getNaverApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("translator.papago.url", "https://openapi.naver.com/"))
                .client(HttpClientFactory.instance.createClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        return retrofit.create(TranslateApi.class);
    }

    public final TranslateApi getTranslateApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("translator.api.url", "http://api.translator.example:14080/"))
                .client(HttpClientFactory.instance.createClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        return retrofit.create(TranslateApi.class);
    }
}
