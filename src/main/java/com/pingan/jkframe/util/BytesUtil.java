/*
 * Decodes bytes as UTF-8; malformed sequences become the replacement character rather than an
 * error.
 */
package com.pingan.jkframe.util;

import com.google.common.base.Charsets;

/**
 * 字节工具
 */
public class BytesUtil {
	public static String bytesToString(byte[] bytes) {
		return new String(bytes, Charsets.UTF_8);
	}
}
