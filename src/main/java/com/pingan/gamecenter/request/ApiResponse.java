/*
 * Serializable base shared by game center and Wanlitong reply types, built on the framework
 * Response.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.request.Response;

import java.io.Serializable;

/**
 * 游戏中心及万里通接口应答的基类
 */
public abstract class ApiResponse extends Response implements Serializable {

    private static final long serialVersionUID = 1L;

}
