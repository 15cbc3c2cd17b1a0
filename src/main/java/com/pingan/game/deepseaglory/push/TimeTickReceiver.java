/*
 * Runs on each time-tick broadcast, scans the running services for PushService's class name, and
 * starts PushService only when no match is found.
 */
package com.pingan.game.deepseaglory.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 每分钟的时间广播：推送服务不在运行时重新启动它
 */
public class TimeTickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (!Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            return;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list, so PushService is not missed because the
        // result was cut short.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (PushService.class.getName().equals(service.service.getClassName())) {
                return;
            }
        }
        context.startService(new Intent(context, PushService.class));
    }
}
