package com.iflytek.cloud;

import android.content.Context;

/** Stands in for iFlytek's SpeechUtility: the stand-in needs no app id or cloud login. */
public class SpeechUtility {

    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
