package com.easy.ads.cleaner.net;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class NoHttpInterceptor implements HttpRequestInterceptor {
    NoHttpInterceptor() {
    }

    public final void process(HttpRequest request, HttpContext context) {
        if ((HttpClientProvider.threadBlocked.get() != null && ((Boolean)HttpClientProvider.threadBlocked.get()).booleanValue())) {
            throw new RuntimeException("This thread forbids HTTP requests");
        }
    }
}
