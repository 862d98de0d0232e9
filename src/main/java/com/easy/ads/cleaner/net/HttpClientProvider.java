package com.easy.ads.cleaner.net;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Hands out the HTTP client for downloads. A thread that sets threadBlocked to true may not send
 * requests through it.
 */
public final class HttpClientProvider {

    public static final ThreadLocal threadBlocked = new ThreadLocal();

    public static HttpClient getClient() {
        return HttpClientBuilder.create().addInterceptorFirst(new NoHttpInterceptor()).build();
    }
}
