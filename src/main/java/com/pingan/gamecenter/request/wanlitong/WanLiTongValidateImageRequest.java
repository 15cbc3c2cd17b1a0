/*
 * Request for a validation image, identified by a caller-chosen timestamp sent as the timestamp
 * form field. Its reply is read as raw bytes into ValidateImageResponse, and unlike most requests
 * here it extends ApiRequest directly.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.google.common.base.MoreObjects;
import com.pingan.gamecenter.request.ApiRequest;
import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

public class WanLiTongValidateImageRequest extends ApiRequest {

    private static final long serialVersionUID = 1L;

    @FormField(name = "timestamp")
    private long validateImageTimestamp;

    /**
     * Keep this value; WanLiTongLoginRequest takes the same number so the code typed from this
     * image goes out with it.
     */
    public WanLiTongValidateImageRequest(long timestamp) {
        this.validateImageTimestamp = timestamp;
    }
    
    @Override
    public Class<? extends Response> getResponseClass() {
        return ValidateImageResponse.class;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("validateImageTimestamp", validateImageTimestamp)
                .toString();
    }

}
