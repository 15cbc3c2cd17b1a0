/*
 * Response types implementing this receive the reply's joined Set-Cookie header values.
 */
package com.pingan.jkframe.api;

/**
 * 获取返回的Cookie
 * 
 */
public interface CookieResponse {

	void setResponseCookies(String cookie);
	
}
