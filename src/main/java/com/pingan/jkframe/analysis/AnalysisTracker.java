/*
 * Contract for an analytics backend, receiving labelled custom events and paired page start and
 * end notifications.
 */
package com.pingan.jkframe.analysis;

import android.app.Activity;
import android.content.Context;

/**
 * 统计分析接口
 *
 */
public interface AnalysisTracker {

    void onEvent(Context context, String eventId, String label);

    void onPageStart(Activity activity, String pageName);

    void onPageEnd(Activity activity, String pageName);

}
