package com.pingan.gamecenter.helper;

/**
 * 验证码按钮倒计时回调
 */
public interface CountdownListener {

    /**
     * @param enabled 按钮是否可点击（倒计时结束时为true）
     * @param text    按钮上显示的文字
     */
    void updateState(boolean enabled, String text);
}
