package com.android.volley;

/** Replaces Volley's VolleyError: a failed request (no connection, non-2xx status, bad reply). */
public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
