/*
 * Event carrying a single URL to open, fixed at construction.
 */
package com.pingan.gamecenter.event;

/**
 * 用于打开某个网页
 */
public class GoUrlEvent {

    private String url;
    
    public GoUrlEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
