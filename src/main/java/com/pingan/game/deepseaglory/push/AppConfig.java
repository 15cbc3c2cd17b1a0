/*
 * Stores boolean settings in a private preferences file named after this enum, keyed by each
 * constant's name and falling back to its constructor value.
 */
package com.pingan.game.deepseaglory.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.gamecenter.SdkInitializer;

public enum AppConfig {
	/** 推送开关 */
	ENABLE_PUSH(true) ;

	private AppConfig(boolean defaultBooleanValue) {
		this.defaultBooleanValue = defaultBooleanValue;
	}

	private boolean defaultBooleanValue;

	private SharedPreferences getSharedPreferences() {
		return SdkInitializer.getAppContext().getSharedPreferences(AppConfig.class.getName(), Context.MODE_PRIVATE);
	}

	public boolean getValueAsBoolean() {
		return getSharedPreferences().getBoolean(this.name(), this.defaultBooleanValue);
	}

	public void setValue(boolean value) {
		// apply writes in the background, but later reads in this process see the new value at
		// once.
		getSharedPreferences().edit().putBoolean(this.name(), value).apply();
	}
}
