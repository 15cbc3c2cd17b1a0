/*
 * Callback given the init result code.
 */
package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK's engine-ready callback. */
public interface InitListener {
    void onInit(int code);
}
