/*
 * Declares a login provider that fetches a captcha image asynchronously and reports success or
 * failure through CaptchaCallback.
 */
package com.pingan.gamecenter.login;

import android.graphics.Bitmap;

/**
 * 登录服务: 万里通、壹账通各一个, 提供登录验证码
 */
public interface LoginService {

    enum Type {
        WAN_LI_TONG, YI_ZHANG_TONG
    }

    /**
     * 请求验证码图片, 结果回调给callback
     */
    void requestCaptcha(CaptchaCallback callback);

    interface CaptchaCallback {
        /**
         * @param timestamp 请求验证码的时间 (壹账通为0)
         * @param cookies 万里通验证码的cookies
         * @param imageId 壹账通验证码的id
         */
        void onSuccess(Type type, Bitmap bitmap, long timestamp, String cookies, String imageId);

        /**
         * Carries the type, so one callback can serve both providers.
         */
        void onFailed(Type type);
    }
}
