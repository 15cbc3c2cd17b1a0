/*
 * Callbacks a SpeechRecognizer session reports to.
 */
package com.iflytek.cloud;

import android.os.Bundle;

/** Stand-in for the iFlytek speech SDK's recogniser callbacks. */
public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);

    void onEndOfSpeech();

    void onBeginOfSpeech();

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
