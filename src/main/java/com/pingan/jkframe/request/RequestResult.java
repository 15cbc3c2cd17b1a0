/*
 * Value object for a request's outcome: the request class, one of three results, and either the
 * response or the exception. The private constructor forces use of the factories, so a success
 * never holds an exception and an error never holds a response.
 */
package com.pingan.jkframe.request;

import com.pingan.jkframe.api.ApiException;

import java.io.Serializable;

/**
 * 请求结果, 由请求线程交给RequestManager
 */
public class RequestResult implements Serializable {

	public enum Result {
		SUCCESS, NET_ERROR, API_ERROR
	}

	/**
	 * The class of the request, kept so the receiver can tell which request type finished.
	 */
	private final Class<?> requestType;
	private final Result result;
	private final Response response;
	private final Exception exception;

	private RequestResult(Class<?> requestType, Result result, Response response, Exception exception) {
		this.requestType = requestType;
		this.result = result;
		this.response = response;
		this.exception = exception;
	}

	public static RequestResult success(Class<?> requestType, Response response) {
		return new RequestResult(requestType, Result.SUCCESS, response, null);
	}

	public static RequestResult apiError(Class<?> requestType, ApiException e) {
		return new RequestResult(requestType, Result.API_ERROR, null, e);
	}

	/**
	 * Accepts any Exception as the network failure cause.
	 */
	public static RequestResult netError(Class<?> requestType, Exception e) {
		return new RequestResult(requestType, Result.NET_ERROR, null, e);
	}

	public Class<?> getRequestType() {
		return requestType;
	}

	public Result getResult() {
		return result;
	}

	public Response getResponse() {
		return response;
	}

	public Exception getException() {
		return exception;
	}
}
