/*
 * Runs at application start: it keeps a static reference to itself, builds signal and device info
 * from the application, initializes FileUtil's cache and switches on StatService.
 */
package com.pingan.gamecenter.manager;

import android.app.Application;

import com.baidu.mobstat.StatService;
import com.pingan.gamecenter.bean.DeviceInfo;
import com.pingan.gamecenter.bean.SignalInfo;
import com.pingan.jkframe.util.FileUtil;

public class IdleApplication extends Application {

	private SignalInfo signalInfo;
	private DeviceInfo deviceInfo;

	private static IdleApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned in onCreate, so the reference is null before the application has been created.
		instance = this;
		signalInfo = new SignalInfo(this);
		deviceInfo = new DeviceInfo(this);
		FileUtil.initCache(this);

		StatService.setOn(this, 1);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
