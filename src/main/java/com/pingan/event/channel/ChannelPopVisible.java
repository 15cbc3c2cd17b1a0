/*
 * Stores an Activity and a visibility flag, both set once in the constructor, with no getters.
 */
package com.pingan.event.channel;

import android.app.Activity;

public class ChannelPopVisible {  // 渠道窗口显示状态改变
    private Activity activity;
    private boolean visible;

    public ChannelPopVisible(Activity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }
}
