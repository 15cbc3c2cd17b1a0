/*
 * The four request styles an API entry can name.
 */
package com.pingan.jkframe.api;

/**
 * 接口的请求方式, 名称即jkframe_api_meta中method的值
 */
public enum HttpMethod {
	GET, POST_FORM, MULTI_ENTITY, PUT
}
