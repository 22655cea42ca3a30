package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

/** Replaces Volley's toolbox.Volley: makes a request queue (no response cache). */
public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
