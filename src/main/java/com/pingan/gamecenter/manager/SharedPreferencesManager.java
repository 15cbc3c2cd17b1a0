/*
 * Stores typed values in one private SharedPreferences file, each under the name of a
 * SharedPreferencesObject constant. Every constant fixes the one class its value may have.
 * saveObject and getObject compare against that class and throw IllegalArgumentException on a
 * mismatch. Strings are written as they are, other types as Gson JSON, and reads go through Gson
 * for every type. The file is opened through SdkInitializer.getAppContext(), so that context must
 * be available before any call.
 */
package com.pingan.gamecenter.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.pingan.gamecenter.SdkInitializer;
import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.data.WanLiTongUser;
import com.pingan.gamecenter.data.WhiteList;
import com.pingan.jkframe.gson.GsonFactory;

/**
 * 保存需要的对象
 */
public enum SharedPreferencesManager {

    INSTANCE;

    public static final String PREFERENCES_FILE_NAME = "pag_sharedpreferences.pref";

    public enum SharedPreferencesObject {

        // define all types of class
        GAME_USER(GameUser.class),
        WANLITONG_USER(WanLiTongUser.class),
        USER_TOKEN(String.class),
        LOGLOGIN_ID(String.class),
        WHITE_LIST(WhiteList.class),
        WELCOME_VERSION(String.class),
        WELCOME_SHOWED(Boolean.class),
        ;

        /**
         * Compared with an exact class match, so a subclass of the configured type is rejected.
         */
        private Class<?> classOfT;

        SharedPreferencesObject(Class<?> classOfT) {
            this.classOfT = classOfT;
        }
    }

    private Gson gson;

    {
        GsonFactory factory = new GsonFactory();
        gson = factory.createGson();
    }

    private static void checkClassType(Object o, Class<?> classOfT) {
        // Needs a non-null object. saveObject returns before this for null values.
        Class<?> c = o.getClass();
        Preconditions.checkArgument(o.getClass() == classOfT,
                "invalid class type, expect:" + classOfT + ", infact:" + c);
    }

    public void clear() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Removes every key in the file, not only the configured ones.
        editor.clear();
        editor.commit();
    }

    public void clear(SharedPreferencesObject obj, SharedPreferencesObject... objs) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // On Android, putString with a null value removes the key, so getString then returns null.
        editor.putString(obj.name(), null);
        // objs is null only when a caller passes an explicit null. Omitting the varargs gives an
        // empty array.
        if (objs != null) {
            for (SharedPreferencesObject o : objs) {
                editor.putString(o.name(), null);
            }
        }
        // commit writes to disk synchronously, so the clear is visible as soon as it returns.
        editor.commit();
    }

    /**
     * 获取缓存值，返回为配置时的类型
     */
    public <T> T getObject(SharedPreferencesObject obj, Class<T> classOfT) {
        // The requested class must equal the configured one. For example, getObject(LOGLOGIN_ID,
        // Integer.class) throws.
        Preconditions.checkArgument(classOfT == obj.classOfT,
                "invalid class type, expect:" + obj.classOfT + ", infact:" + classOfT);
        // A missing key gives a null string, and Gson returns null for it.
        return gson.fromJson(getString(obj), classOfT);
    }

    public SharedPreferences getSharedPreferences() {
        return SdkInitializer.getAppContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取key对应String值
     */
    public String getString(SharedPreferencesObject obj) {
        return getSharedPreferences().getString(obj.name(), null);
    }

    /**
     * 保存对象，如果没有配置过该对象的类型，无法设置
     */
    public boolean saveObject(SharedPreferencesObject obj, Object value) {
        // Returns false without touching the stored value. Call clear to remove an entry.
        if (value == null) {
            return false;
        }
        checkClassType(value, obj.classOfT);
        Class<?> c = value.getClass();
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // A String value is stored as it is, while any other type is stored as a Gson JSON string.
        if (c == String.class) {
            editor.putString(obj.name(), (String) value);
        } else {
            editor.putString(obj.name(), gson.toJson(value));
        }
        // Returns whether the write to storage succeeded.
        return editor.commit();
    }
}
