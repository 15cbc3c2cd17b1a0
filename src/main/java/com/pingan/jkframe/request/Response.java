package com.pingan.jkframe.request;

import java.io.Serializable;

/**
 * 应答: 由应答内容反序列化而来
 */
public abstract class Response implements Serializable {
}
