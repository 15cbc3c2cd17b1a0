/*
 * Builds broadcast action strings under one shared prefix; for example, APP_EXIT_ACTION becomes
 * com.pingan.jinke.frame.intent.broadcast.BROADCAST_APP_EXIT.
 */
package com.pingan.jkframe;

/**
 * 广播action管理
 */
public abstract class BroadcastActions {

	private static final String PACKAGE = "com.pingan.jinke.frame";
	private static final String TYPE = PACKAGE + ".intent.broadcast";
	
	/** 应用退出广播 */
	public static final String APP_EXIT_ACTION = buildBroadcastAction("BROADCAST_APP_EXIT");
	
	/**
	 * 构造带统一前缀的广播action
	 * 
	 * @param action action字串
	 * @return 完整的action
	 */
	protected static String buildBroadcastAction(String action) {
		// Subclasses can call this to define further actions that share the same prefix.
		return TYPE + "." + action;
	}
}
