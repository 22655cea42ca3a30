package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * Stands in for iFlytek's RecognizerDialog: a dialog that, once shown, runs one recognition on
 * the SpeechRecognizer stand-in (which hears the text given to SpeechRecognizer.hear), hands the
 * outcome to its listener and closes.
 */
public class RecognizerDialog extends Dialog {

    private final SpeechRecognizer recognizer;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        setTitle("请说话");
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
    }

    public void setListener(RecognizerDialogListener l) {
        listener = l;
    }

    @Override
    public void show() {
        super.show();
        recognizer.startListening(new RecognizerListener() {
            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                if (isLast) {
                    dismiss();
                }
                listener.onResult(results, isLast);
            }

            @Override
            public void onError(SpeechError error) {
                dismiss();
                listener.onError(error);
            }

            // Volume and the start and end of speech are ignored here, whereas iFlytek's dialog
            // animates its view from them.
            @Override
            public void onVolumeChanged(int volume) {
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
    }
}
