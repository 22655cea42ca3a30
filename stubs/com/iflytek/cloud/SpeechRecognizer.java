package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for iFlytek's SpeechRecognizer: no microphone, no cloud. A recognition hears the
 * text last given to hear(String) (the start's `say` command, tests), once; with none given it
 * fails as the service does when nobody speaks (ErrorCode.MSP_ERROR_NO_DATA). Callbacks come on
 * the main thread.
 */
public class SpeechRecognizer {

    private static String heard;

    /** The next recognition, by SpeechRecognizer or RecognizerDialog, hears text. */
    public static synchronized void hear(String text) {
        heard = text;
    }

    /** Takes the text to be heard, null when there is none. */
    private static synchronized String takeHeard() {
        String text = heard;
        heard = null;
        return text;
    }

    /** The iat dictation JSON for text: {"sn":1,"ls":true,"ws":[{"cw":[{"w":text}]}]}. */
    private static RecognizerResult result(String text) {
        try {
            JSONObject w = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(w));
            return new RecognizerResult(new JSONObject().put("sn", 1).put("ls", true)
                    .put("ws", new JSONArray().put(ws)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The engine reports its start (SUCCESS) to listener, when given, on the main thread. */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return new SpeechRecognizer();
    }

    /** Accepts the engine settings (language, end points, audio path); the stand-in needs none. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        final String text = takeHeard();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                if (text == null) {
                    listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA));
                    return;
                }
                // volume 0-30, here from the length of what was said
                listener.onVolumeChanged(Math.min(30, text.length()));
                listener.onResult(result(text), true);
                listener.onEndOfSpeech();
            }
        });
        return ErrorCode.SUCCESS;
    }
}
