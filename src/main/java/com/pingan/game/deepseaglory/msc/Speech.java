/*
 * Wraps an iFlytek SpeechRecognizer for Mandarin dictation and reports each stage as a broadcast
 * sent from a stored activity. init must run first to keep the activity and create the recognizer.
 * start then clears earlier text, sets parameters and begins listening, and stop ends recording.
 * Each broadcast's action and its "function" extra share one name: mscBegin, mscEnd, mscResult or
 * mscError. Partial results build up in an ordered map, and only the final callback broadcasts the
 * joined text.
 */
package com.pingan.game.deepseaglory.msc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Speech {
    private SpeechRecognizer recognizer;
    private Activity activity;
    private String engineType = "cloud";
    /**
     * LinkedHashMap keeps insertion order, so the joined text follows the order segments arrived
     * in, and a repeated sn replaces its text in place.
     */
    private HashMap<String, String> results = new LinkedHashMap<String, String>();

    public String tag = Speech.class.getSimpleName();

    /**
     * Stores this segment's text under its sn and returns every stored segment joined in order.
     * For example, sn 1 "ab" then sn 2 "cd" returns "abcd". If the JSON fails to parse, sn stays
     * null and the text is stored under a null key.
     */
    private String parseResult(RecognizerResult result) {
        String text = JsonParser.parseResult(result.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(result.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        results.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : results.keySet()) {
            resultBuffer.append(results.get(key));
        }
        return resultBuffer.toString();
    }

    private void setParams() {
        recognizer.setParameter("params", null);
        recognizer.setParameter("engine_type", engineType);
        // 设置返回结果格式
        recognizer.setParameter("result_type", "json");
        // 设置识别的语言
        recognizer.setParameter("domain", "iat");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");

        // These values are in milliseconds, so each limit is five seconds.
        recognizer.setParameter("vad_bos", "5000");
        // 设置语音后端点检测
        recognizer.setParameter("vad_eos", "5000");
        recognizer.setParameter("speech_timeout", "5000");
    }

    private RecognizerListener listener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // parseResult returns the whole text gathered so far, so the final broadcast carries
            // every segment and not only the last one.
            String result = parseResult(recognizerResult);

           result = "\"" + result + "\"";

            // Only the final callback (isLast true) is broadcast. Earlier partials only accumulate in
            // results.
            if (isLast) {
                Intent intent = new Intent();
                intent.setAction("mscResult");
                intent.putExtra("function", "mscResult");
                intent.putExtra("result", result);
                activity.sendBroadcast(intent);
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            // The broadcast carries the error's text description under "errorCode", not a number,
            // wrapped in double quotes like the result so the page gets a string argument.
            String error = "\"" + speechError.getPlainDescription(true) + "\"";

            Intent intent = new Intent();
            intent.setAction("mscError");
            intent.putExtra("function", "mscError");
            intent.putExtra("errorCode", error);
            activity.sendBroadcast(intent);

            Log.e(tag, "onEndOfSpeech");
        }

        @Override
        public void onEndOfSpeech() {
            // The begin and end broadcasts carry only the action and the function extra, with no
            // data.
            Intent intent = new Intent();
            intent.setAction("mscEnd");
            intent.putExtra("function", "mscEnd");
            activity.sendBroadcast(intent);

            Log.e(tag, "onEndOfSpeech");
        }

        @Override
        public void onBeginOfSpeech() {
            Intent intent = new Intent();
            intent.setAction("mscBegin");
            intent.putExtra("function", "mscBegin");
            activity.sendBroadcast(intent);

            Log.e(tag, "onBeginOfSpeech");
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 20001: session id event
            if (20001 == eventType) {
                // The session id is only logged and is not broadcast.
                String sid = obj.getString("session_id");
                Log.e(tag, "onEvent session id =" + sid);
            }
        }
    };


    public void stop() {
        // Calling this before init fails, because recognizer stays null until init runs.
        recognizer.stopListening();
        Log.e(tag, "stopSpeech");
    }

    public void init(Activity activity) {
        this.activity = activity;
        // No init listener is passed, and the stored activity sends every later broadcast.
        recognizer = SpeechRecognizer.createRecognizer(activity, null);
    }

    /**
     * The activity argument is not used, because broadcasts go through the one stored by init.
     * Clearing results keeps text from an earlier session out of this one, and engineType is reset
     * before setParams reads it.
     */
    public void start(Activity activity) {
        results.clear();
        engineType = "cloud";

        setParams();
        recognizer.startListening(listener);
        Log.e(tag, "startSpeech");
    }
}
