/*
 * Holds an Application; GloryApplication builds it with itself in onCreate, so getApplication
 * returns that same object.
 */
package com.pingan.event.common;

import android.app.Application;

public class ApplicationCreate {  // Application onCreate 事件
    private Application application;

    public ApplicationCreate(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
