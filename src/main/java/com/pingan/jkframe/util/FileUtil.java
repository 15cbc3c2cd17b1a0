/*
 * Holds cache locations and free external space in static fields that start out null or 0.
 * initCache or initExternalCache must run before getCacheDir or getCacheRoot return a path. The
 * two use different layouts: initExternalCache gives storage root plus cacheDirName, initCache
 * gives storage root plus dataDirName plus package name, or the internal cache dir when no card is
 * mounted. The refresh methods first initialize the cache when cacheDir is still null, then store
 * the free space in KB.
 */
package com.pingan.jkframe.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 文件系统工具类，包括缓存的设置
 *
 */
public class FileUtil {
	//APP 数据存放目录名称
	private static String dataDirName = ".1768";
	//APP 缓存存放名称
	private static String cacheDirName = ".jkframe_cache/";
	//APP 缓存目录
	private static String cacheDir;
	//APP 上级缓存目录
	private static String cacheRoot;
	//外部存储根目录
	private static String storageRoot;
	//外部存储空闲空间 Kb
	private static long availableSize;
	
	/**
	 * 初始化外部缓存路径
	 */
	public static final void initExternalCache() {
		// Without mounted external storage nothing is set, and cacheDir stays as it was.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}
		File sdcardDir = Environment.getExternalStorageDirectory();
		// The storage path is rebuilt from parent plus name and given a trailing separator, so
		// cacheDirName is appended directly.
		storageRoot = sdcardDir.getParent() + File.separator
				+ sdcardDir.getName() + File.separator;
		cacheDir = storageRoot + cacheDirName;
		File cacheFile = new File(cacheDir);
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}
	}
	
	/**
	 * 初始化缓存
	 */
	public static final void initCache(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 设备上有SD卡
			File sdcardDir = Environment.getExternalStorageDirectory();
			// Each app gets its own folder under the shared data directory, which is kept as
			// cacheRoot.
			cacheDir = sdcardDir.getParent() + File.separator
					+ sdcardDir.getName() + File.separator + dataDirName
					+ File.separator + context.getPackageName();
			cacheRoot = sdcardDir.getParent() + File.separator
			+ sdcardDir.getName() + File.separator + dataDirName;
		} else {
			// 设备上没有SD卡,默认存储在内部存储的缓存空间
			cacheRoot = cacheDir = context.getCacheDir().getAbsolutePath();
		}

		// Whether mkdirs succeeds is not checked, so the directory may still be missing
		// afterwards.
		File cacheFile = new File(cacheDir);
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}
	}
	

	/**
	 * 删除文件目录的内的文件
	 */
	static public void deleteRecursively(File fileOrDirectory) {
		// Children are deleted before their directory, because a non-empty directory cannot be
		// deleted. A null from listFiles is treated as no children.
		if (fileOrDirectory.exists()) {
			if (fileOrDirectory.isFile()) {
				fileOrDirectory.delete();
			} else if (fileOrDirectory.isDirectory()) {
				File[] files = fileOrDirectory.listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					deleteRecursively(files[i]);
				}
			}
			// 删除父目录
			fileOrDirectory.delete();
		}
	}
	/**
	 * 设置缓存的目录名,默认为".jkframe_cache/".
	 */
	public static final void setCacheDirName(String dirName)
    {
        // It only takes effect for an initExternalCache call made after it; initCache does not use
        // this name.
        cacheDirName=dirName;
    }
	

	/**
	 * 获取缓存的存放目录
	 */
	public static final String getCacheDir() {
		return cacheDir;
	}

	/**
	 * 获取外部存储空间大小
	 */
	public static final boolean refreshAvailableSizeFor(Context context){
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// On this path initCache sets both cacheDir and cacheRoot, while the no-context
			// variant below leaves cacheRoot unset.
			if(cacheDir==null){
				initCache(context);
			}
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			// Bytes are converted to KB, e.g. 1000 free blocks of 4096 bytes give 4000.
			availableSize = sf.getAvailableBlocks() * blockSize/1024;
			return true;
		}
		// Unmounted storage reports 0 KB and false.
		availableSize=0;
		return false;
	}
	
	/**
	 * 获取APP上级缓存目录
	 */
	public static final String getCacheRoot(){
		return cacheRoot;
	}
	
	/**
	 * 获取外部存储空间大小
	 */
	public static final long getAvailableSize(){
		return availableSize;
	}
	/**
	 * 获取外部存储空间大小[无需context]
	 */
	public static final boolean refreshAvailableSize(){
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// This variant uses initExternalCache, so cacheDir gets the cacheDirName layout and
			// cacheRoot is left unset.
			if(cacheDir==null){
				initExternalCache();
			}
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			availableSize = sf.getAvailableBlocks() * blockSize/1024;
			return true;
		}
		availableSize=0;
		return false;
	}
}
