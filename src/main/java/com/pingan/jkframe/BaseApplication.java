/*
 * Runs the framework's startup in a fixed order when the process starts: view utilities first,
 * then the API registry, then the cache folder name, and last the subclass hook onAppStart.
 * Because onAppStart comes last, subclass code can rely on all three. onCreate is final, so
 * subclasses shape startup only through the two abstract methods.
 */
package com.pingan.jkframe;

import android.app.Application;

import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.util.FileUtil;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.StringUtil;
import com.pingan.jkframe.util.ViewUtil;

/**
 * 应用程序基类
 * 
 * 将各种初始化放在此处实现.
 *
 */
public abstract class BaseApplication extends Application{
	
	/**
	 * 应用程序启动时调用
	 */
	protected abstract void onAppStart();
	
	/**
	 * 应用缓存目录地址
	 * @return 缓存目录名, 为空时使用默认值 ".jkframe_cache/"
	 */
	protected abstract String getCacheFolder();

	@Override
	public final void onCreate() {
		super.onCreate();
		
		//view工具初始化
		ViewUtil.init(this);
		
		//初始化API
		ApiMetaRegistry.initialize(this);
		
		//初始化缓存文件根目录名
		final String cacheFolder = getCacheFolder();
		if (StringUtil.isEmpty(cacheFolder)) {
			LogUtil.logWarning("application cache folder is empty. use default value '.jkframe_cache/' instead.");
		} else {
			// A trailing slash is added when missing: "game_cache" becomes "game_cache/", while
			// "game_cache/" passes unchanged. An empty name leaves FileUtil's setting untouched.
			FileUtil.setCacheDirName(cacheFolder.endsWith("/") ? cacheFolder : (cacheFolder+"/"));
		}
		
		onAppStart();
	}
}
