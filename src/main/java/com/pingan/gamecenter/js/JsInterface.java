/*
 * Contract for objects exposed to WebView scripts under the name each returns.
 */
package com.pingan.gamecenter.js;

/**
 * 注入WebView的JS接口，页面通过 getInterfaceName() 返回的对象名调用
 */
public interface JsInterface {

    String getInterfaceName();
}
