/*
 * Declares an empty utility class that has no fields or methods.
 */
package com.pingan.gamecenter.util;

public class H5WeixinPayUtil {

}
