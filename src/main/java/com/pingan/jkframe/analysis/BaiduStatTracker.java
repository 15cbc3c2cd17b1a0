/*
 * Adapter that forwards each tracker callback unchanged to the static methods of Baidu Mobile
 * Stats' StatService, handed out as one lazily created instance through getInstance.
 */
package com.pingan.jkframe.analysis;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * 百度统计
 *
 */
public class BaiduStatTracker implements AnalysisTracker {
    
    private static BaiduStatTracker instance = null;

    private BaiduStatTracker(Context context) {
    }

    /**
     * Creates the instance on the first call; later calls return it and ignore their context
     * argument, which the constructor also ignores.
     */
    protected static BaiduStatTracker getInstance(Context context) {
        if (instance == null) {
            instance = new BaiduStatTracker(context);
        }
        return instance;
    }

    @Override
    public void onEvent(Context context, String eventId, String label) {
        StatService.onEvent(context, eventId, label);
    }

    @Override
    public void onPageStart(Activity activity, String pageName) {
        StatService.onPageStart(activity, pageName);
    }

    @Override
    public void onPageEnd(Activity activity, String pageName) {
        StatService.onPageEnd(activity, pageName);
    }
}
