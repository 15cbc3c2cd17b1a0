package com.pingan.jkframe.request;

import java.io.Serializable;

/**
 * 请求: 带注解的字段组成请求参数, 接口由类的简单名称在jkframe_api_meta中查到
 */
public abstract class Request implements Serializable {

	/**
	 * 应答内容反序列化的类型
	 */
	public abstract Class<? extends Response> getResponseClass();

	/**
	 * 执行本请求的线程类型, 需有(Handler, Request)的公共构造函数
	 */
	public abstract Class<? extends RequestTask> getRequestThreadClass();
}
