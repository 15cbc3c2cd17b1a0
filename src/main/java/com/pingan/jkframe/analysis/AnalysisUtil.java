/*
 * Fans each analytics call out to every tracker in a static list; register adds the Baidu tracker,
 * and until it runs the track methods do nothing because the list is empty.
 */
package com.pingan.jkframe.analysis;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AnalysisUtil {

    private static List<AnalysisTracker> trackers = new ArrayList<AnalysisTracker>();

    /**
     * Each call appends again while getInstance returns the same object, so calling register twice
     * makes every event reach that tracker twice.
     */
    public static void register(Context context) {
        // 目前只使用百度统计
        trackers.add(BaiduStatTracker.getInstance(context));
    }

    public static void trackEvent(Context context, String eventId, String label) {
        for (AnalysisTracker tracker : trackers) {
            tracker.onEvent(context, eventId, label);
        }
    }

    public static void trackPageStart(Activity activity, String pageName) {
        for (AnalysisTracker tracker : trackers) {
            tracker.onPageStart(activity, pageName);
        }
    }

    public static void trackPageEnd(Activity activity, String pageName) {
        for (AnalysisTracker tracker : trackers) {
            tracker.onPageEnd(activity, pageName);
        }
    }

}
