package com.android.volley;

/** Replaces Volley's Request: one HTTP call, performed off the main thread by a RequestQueue. */
public abstract class Request<T> {

    private final Response.Listener<T> listener;
    private final Response.ErrorListener errorListener;

    protected Request(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /** Runs the call on a worker thread and returns the parsed reply. */
    protected abstract T perform() throws Exception;

    void deliverResponse(T response) {
        listener.onResponse(response);
    }

    void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }
}
