/*
 * Task that runs a framework Request through the shared API client. Requests that implement
 * WithSignature are signed first; the request is then executed with extra header pairs and the
 * result is posted to the callback. Subclasses reuse signRequest and buildLoginParams and replace
 * execute or getRequest.
 */
package com.pingan.gamecenter.thread;

import android.os.Handler;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.pingan.gamecenter.data.WanLiTongUser;
import com.pingan.gamecenter.http.ApiServiceClientManager;
import com.pingan.gamecenter.login.LoginService;
import com.pingan.gamecenter.login.LoginServiceManager;
import com.pingan.gamecenter.login.WanLiTongLoginService;
import com.pingan.gamecenter.request.WithSignature;
import com.pingan.gamecenter.request.wanlitong.WanLiTongSessionRequest;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.api.FieldEntry;
import com.pingan.jkframe.api.FieldEntryUtil;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestTask;
import com.pingan.jkframe.util.Md5Util;
import com.pingan.jkframe.util.StringUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiRequestThread extends RequestTask {

    public ApiRequestThread(Handler callback, Request request) {
        super(callback, request);
    }

    /**
     * Joins each collected field's name and value in sorted order, appends the sign key when it is
     * not empty, hashes the text with MD5 or else SHA-1, and writes the digest back with
     * setSignature. For example, fields sorted as a=1, b=2 with key k hash the string a1b2k.
     */
    protected static void signRequest(Request request) {
         // Any request that does not implement WithSignature throws IllegalArgumentException here.
         Preconditions.checkArgument(request instanceof WithSignature, "request must implements:" + WithSignature.class);
        try {
            List<FieldEntry> fieldEntries = FieldEntryUtil.collectFieldEntries(request);
            // A fixed field order makes equal field values always produce the same string and
            // therefore the same digest.
            Collections.sort(fieldEntries);

            StringBuilder sb = new StringBuilder();
            for (FieldEntry entry : fieldEntries) {
                sb.append(entry.getName());
                sb.append(entry.getValue());
            }
            WithSignature requestWithSignature = (WithSignature) request;
            if (!StringUtil.isEmpty(requestWithSignature.getSignKey())) {
                sb.append(requestWithSignature.getSignKey());
            }

            String signature;
             // Any type other than MD5 falls through to SHA-1.
             if (WithSignature.Type.MD5 == requestWithSignature.getType()) {
                signature = Md5Util.md5(sb.toString());
            } else  {
                signature = Md5Util.sha1(sb.toString());
            }
            requestWithSignature.setSignature(signature);
        } catch (IOException e) {
        }
    }

    @Override
    protected void execute() throws ApiException, IOException {
        Request request = getRequest();

        // Signing runs before execution, so the value set by setSignature is on the request object
        // when the client sends it.
        if (request instanceof WithSignature) {
            signRequest(request);
        }

        // The client's result is posted to the callback as-is, with no success check at this
        // level.
        postSuccess(ApiServiceClientManager.INSTANCE.getClient().executeWithHeaders(request, buildLoginParams(request)));
    }
    
    /**
     * Adds memberId and loginId pairs only for a WanLiTongSessionRequest, and only when the
     * WAN_LI_TONG login service holds a user. Every other case returns an empty list.
     */
    protected List<NameValuePair> buildLoginParams(Request request) {
        List<NameValuePair> params = Lists.newArrayList();

        if (request instanceof WanLiTongSessionRequest) {
            WanLiTongUser user = ((WanLiTongLoginService) LoginServiceManager.INSTANCE.getLoginServcie(LoginService.Type.WAN_LI_TONG)).getUser();
            if (user != null) {
                params.add(new BasicNameValuePair("memberId", user.getMemberId().getId()));
                params.add(new BasicNameValuePair("loginId", user.getLoginId().getId()));
            }
        } 
        
        return params;
    }

}
