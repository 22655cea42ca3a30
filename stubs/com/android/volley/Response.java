package com.android.volley;

/** Replaces Volley's Response: the two callbacks a request answers on the main thread. */
public class Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
