package com.seltelix.core.sptai.network;

import com.seltelix.core.sptai.net.ssl.HttpClientFactory;
import com.seltelix.core.sptai.network.translation.TranslateApi;

import i.u;
import i.z.a.k;

/**
 * Builds a new API client on every call. Both methods return TranslateApi and differ only in base
 * URL.
 */
public final class ApiClient {
    public static final ApiClient INSTANCE = new ApiClient();

    private ApiClient() {
    }

    public final TranslateApi getNaverApi() {
        u retrofit = new u.b()
                .b("https://openapi.naver.com/")
                .f(HttpClientFactory.instance.createClient())
                .a(k.f())
                .d();

        return (TranslateApi) retrofit.b(TranslateApi.class);
    }

    public final TranslateApi getTranslateApi() {
        // Same setup as getNaverApi, with a different host and port.
        u retrofit = new u.b()
                .b("http://api.translator.example:14080/")
                .f(HttpClientFactory.instance.createClient())
                .a(k.f())
                .d();
        return (TranslateApi) retrofit.b(TranslateApi.class);
    }
}
