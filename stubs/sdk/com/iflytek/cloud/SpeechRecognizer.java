/*
 * Unlike iFlytek's recognizer, nothing is recorded or sent: a session's results are what
 * setNextResults queued, taken once by finish, and with none queued the session ends with a
 * no-speech error.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech recogniser: there is no microphone or cloud engine, so what it
 * "hears" is what a test's own call to {@link #setNextResults} gave it (the SDK's iat JSON
 * segments). startListening reports begin; the session ends when stopListening is called
 * or when vad_bos milliseconds have passed (5000 when unset): end of speech, then the set segments
 * as results (the last one final), or, with none set, a "no speech" error. Callbacks arrive on
 * the main thread.
 */
public class SpeechRecognizer {
    private static List<String> nextResults;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    /** For tests: what the next session recognises, as iat JSON segments. */
    public static synchronized void setNextResults(String... jsonSegments) {
        nextResults = new ArrayList<String>(Arrays.asList(jsonSegments));
    }

    /** "params" with a null value clears every parameter, as in the SDK. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener recognizerListener) {
        handler.removeCallbacks(timeout);
        listener = recognizerListener;
        final RecognizerListener started = recognizerListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                started.onBeginOfSpeech();
            }
        });
        String bos = params.get("vad_bos");
        handler.postDelayed(timeout, TextUtils.isEmpty(bos) ? 5000 : Long.parseLong(bos));
        return 0;
    }

    public void stopListening() {
        // Ends the session on the next main-looper turn; if nothing is listening, finish returns
        // at once.
        handler.removeCallbacks(timeout);
        handler.post(timeout);
    }

    private void finish() {
        if (listener == null) {
            return;
        }
        RecognizerListener current = listener;
        listener = null;
        List<String> results;
        synchronized (SpeechRecognizer.class) {
            results = nextResults;
            nextResults = null;
        }
        current.onEndOfSpeech();
        if (results == null || results.isEmpty()) {
            current.onError(new SpeechError(SpeechError.NO_SPEECH, "您好像没有说话哦."));
            return;
        }
        for (int i = 0; i < results.size(); i++) {
            current.onResult(new RecognizerResult(results.get(i)), i == results.size() - 1);
        }
    }
}
