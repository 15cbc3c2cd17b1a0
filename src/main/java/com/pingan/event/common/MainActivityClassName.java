/*
 * Holds a fully qualified class name string; GloryApplication fills it with MainActivity's name.
 */
package com.pingan.event.common;

public class MainActivityClassName {  // 主活动的完整类名
    private String className;

    public MainActivityClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
