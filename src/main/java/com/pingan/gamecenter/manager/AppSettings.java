/*
 * Holds a single process-wide store that other classes use to pass values to each other: a
 * thread-safe map of ints, a set of names, a cancel flag and an APK file path. getInstance creates
 * the one instance on first use. After that, every caller reads and writes the same fields.
 */
package com.pingan.gamecenter.manager;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

/**
 * 存放其他类之间传值
 */
public class AppSettings {

    /**
     * Volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built object.
     */
    private static volatile AppSettings instance;

    private Map<String, Integer> intValues = Maps.newConcurrentMap();

    private Set<String> nameSet = Sets.newHashSet();

    private boolean cancelled = false;

    private String apkFilePath;

    private AppSettings() {

    }

    public static AppSettings getInstance() {
        // The unlocked check skips synchronization once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    public void putInt(String key, int value) {
        intValues.put(key, value);
    }

    public boolean hasKey(String key) {
        return intValues.containsKey(key);
    }

    public int getInt(String key) {
        // A missing key yields -1, so a stored -1 and an absent key look the same. Call hasKey to
        // tell them apart.
        int res = -1;
        if (hasKey(key)) {
            res = intValues.get(key);
        }
        return res;
    }

    public void removeInt(String key) {
        intValues.remove(key);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean hasName(String name) {
        return nameSet.contains(name);
    }

    public void addName(String name) {
        nameSet.add(name);
    }

    public void removeName(String name) {
        nameSet.remove(name);
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public String getApkFilePath() {
        return apkFilePath;
    }

    public void setApkFilePath(String apkFilePath) {
        this.apkFilePath = apkFilePath;
    }

}
