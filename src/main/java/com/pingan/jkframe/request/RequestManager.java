/*
 * Runs requests off the main thread and delivers each result to its listener on the main thread.
 * startRequest makes a task for the request, records request and listener under the request class,
 * optionally shows one shared progress dialog, and hands the task to RequestExecutor. The task
 * posts a Bundle to the main-looper handler, which checks that the request is still the pending
 * one for its class, clears both entries, dismisses the dialog and calls the listener method that
 * matches the result kind.
 */
package com.pingan.jkframe.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.util.LogUtil;

import java.io.IOException;
import java.util.Map;

/**
 * 请求管理器: 执行请求, 注册请求侦听器, 异步获取请求结果, 将结果分派给侦听器
 * 
 */
public enum RequestManager {
    INSTANCE;

    /**
     * Both maps are keyed by request class, so at most one request and one listener are pending
     * per class. A second start with a different listener replaces both entries, and the first
     * request's result is then dropped.
     */
    private static final Map<Class<?>, RequestListener> listeners = Maps.newConcurrentMap();
    private static final Map<Class<?>, Request> requests = Maps.newConcurrentMap();
    private static volatile ProgressDialog progressDialog;
    
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message with no Bundle is ignored without touching the maps or the dialog.
            if (msg.obj == null) {
                return;
            }
            Bundle bundle = (Bundle) msg.obj;
            RequestResult result = (RequestResult) bundle.get("bundle.name.RequestResult");
            Class<?> requestType = result.getRequestType();
            // A result of a request that a later start of its class replaced is dropped.
            if (bundle.get("bundle.name.Request") != requests.get(requestType)) {
                return;
            }
            // Both entries are cleared before the listener runs, so a callback can start another
            // request of the same class without being treated as a duplicate.
            Request request = requests.remove(requestType);
            RequestListener listener = listeners.remove(requestType);
            // The dialog is shared, so any accepted result dismisses it, even one from a request
            // started without a helper.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // With no listener the result is still consumed and the entries are cleared. Result
            // kinds other than these three produce no callback.
            if (listener != null) {
                switch (result.getResult()) {
	                case SUCCESS:
	                    listener.onSuccess(request, result.getResponse());
	                    break;
	                case NET_ERROR:
	                    listener.onNetError(request, (IOException) result.getException());
	                    break;
	                case API_ERROR:
	                    listener.onApiError(request, (ApiException) result.getException());
	                    break;
                }
            }
        };
    };

    /**
     * 创建进度对话框
     * 
     * @param helper
     *            进度对话框相关参数
     */
    public ProgressDialog createProgressDialog(RequestHelper helper) {
        Preconditions.checkNotNull(helper);
        Context ctx = helper.getContext();
        ProgressDialog dialog = new ProgressDialog(ctx);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(false);
        dialog.setCancelable(helper.isCancelable());
        dialog.setMessage(helper.getMessage());
        return dialog;
    }

    /**
     * 执行请求
     */
    public synchronized boolean startRequest(RequestListener listener, Request request) {
        return startRequest(listener, request, null);
    }

    /**
     * 执行请求
     * 
     * @param helper
     *            如果为非null,显示进度对话框
     */
    public synchronized boolean startRequest(RequestListener listener, Request request, RequestHelper helper) {
        Class<?> requestClass = request.getClass();
        // A duplicate is the same request class with the very same listener instance. It is
        // refused and the existing dialog is shown again. A different listener falls through and
        // replaces the pending entries.
        if (requests.containsKey(requestClass) && listener == listeners.get(requestClass)) { // 请求已在队列中,抛弃它
            LogUtil.logWarning("request is started:" + requestClass.getSimpleName());
            if (progressDialog != null) {
                progressDialog.show();
            }
            return false;
        }
        
    	RequestTask requestThread = RequestThreadFactory.createRequestThread(handler, request);
        // If the task cannot be created, nothing is recorded and no dialog is shown.
        if (requestThread == null) {
            LogUtil.logError("create thread failed: " + requestClass.getSimpleName());
            return false;
        }

        // Entries are stored before the task is handed to the executor, so a result that arrives
        // quickly already finds its request in the map.
        listeners.put(requestClass, listener);
        requests.put(requestClass, request);
        if (helper != null)
        {
        	// Only one dialog exists at a time; one still showing is dismissed before the new one
        	// replaces it.
        	if(progressDialog != null && progressDialog.isShowing())
        	{
        		progressDialog.dismiss();
        	}
        	progressDialog = createProgressDialog(helper);
        	progressDialog.show();
        }
        RequestExecutor.execute(requestThread);
        return true;
    }

}
