/*
 * Only returns the JSON it was built with.
 */
package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK's result: the recognised text as the SDK's JSON. */
public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
