package com.norvabex.sspsdk.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import app.common.Logger;
import http.HttpRequest;

/**
 * Runs the SSP SDK's http requests on a small pool of worker threads, in the order they are
 * enqueued (per thread). Callbacks are called on the worker thread.
 */
public class RequestDispatcher {
    public static final int THREADS = 3;

    private static final RequestDispatcher INSTANCE = new RequestDispatcher();

    private final ExecutorService executor = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ssp-request-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    public void enqueue(final HttpRequest request) {
        if (request == null || request.getUrl() == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request.execute();
                } catch (Throwable t) {
                    Logger.d("ssp_sdk", "request failed: " + request.getUrl(), t);
                }
            }
        });
    }
}
