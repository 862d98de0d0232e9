/*
 * Every call builds a new client with its own single-connection manager. Callers that run requests
 * on several threads therefore need a client each. Only the http scheme has a socket factory, so a
 * request for any other scheme fails for lack of one.
 */
package com.easy.ads.cleaner.net;

import org.apache.http.client.HttpClient;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Hands out the HTTP client for downloads. A thread that sets threadBlocked to true may not send
 * requests through it.
 */
public final class HttpClientProvider {

    /**
     * Has no initial value: a thread that never sets it reads null, not false.
     */
    public static final ThreadLocal<Boolean> threadBlocked = new ThreadLocal<>();

    public static HttpClient getClient() {
        // Plain HTTP only: the platform's own org.apache.http.conn.ssl classes clash with the
        // library's SSL socket factory.
        Registry registry = RegistryBuilder.create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
        // Added first, this interceptor sees each request before any other interceptor does.
        return HttpClientBuilder.create().setConnectionManager(new BasicHttpClientConnectionManager(registry))
                .addInterceptorFirst(new NoHttpInterceptor()).build();
    }
}
