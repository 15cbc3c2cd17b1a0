/*
 * Its three arguments mirror Activity.onActivityResult's request code, result code and data
 * Intent.
 */
package com.pingan.gamecenter.activity;

import android.content.Intent;

/**
 * 登录页面结果回调，登录页面设置结果时调用一次
 */
public interface LoginResultCallback {

    void onResult(int reqCode, int resultCode, Intent data);
}
