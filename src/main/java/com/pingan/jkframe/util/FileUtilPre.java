package com.pingan.jkframe.util;

/**
 * 缓存的设置
 *
 */
public class FileUtilPre {
	//APP 缓存存放名称
	private static String cacheDirName = ".jkframe_cache/";
}
