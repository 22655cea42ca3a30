package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Replaces Volley's RequestQueue: runs each added request on a worker thread and hands the reply
 * or the error to its listeners on the main thread.
 */
public class RequestQueue {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Unlike Volley, which dispatches through a cache thread and a fixed set of network threads,
     * this stub runs each request on its own pooled worker and has no response cache.
     */
    private final ExecutorService network = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "volley-network");
            t.setDaemon(true);
            return t;
        }
    });

    public <T> Request<T> add(final Request<T> request) {
        network.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T response = request.perform();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverResponse(response);
                        }
                    });
                } catch (Exception e) {
                    final VolleyError error = e instanceof VolleyError ? (VolleyError) e : new VolleyError(e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverError(error);
                        }
                    });
                }
            }
        });
        return request;
    }
}
