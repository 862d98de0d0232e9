/*
 * Request interceptor that throws a RuntimeException for any HTTP request made while
 * HttpClientProvider.threadBlocked.get() yields true; a null value lets the request through.
 */
package com.easy.ads.cleaner.net;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class NoHttpInterceptor implements HttpRequestInterceptor {
    public final void process(HttpRequest request, HttpContext context) {
        if (HttpClientProvider.threadBlocked.get() != null && HttpClientProvider.threadBlocked.get()) {
            throw new RuntimeException("This thread forbids HTTP requests");
        }
    }
}
