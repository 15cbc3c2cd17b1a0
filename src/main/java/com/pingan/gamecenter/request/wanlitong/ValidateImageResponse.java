/*
 * Response that keeps the raw bytes returned for a validation image, together with the cookie
 * string supplied through setResponseCookies and read back by getResponseCookies.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.jkframe.api.CookieResponse;
import com.pingan.jkframe.request.BytesResponse;

public class ValidateImageResponse extends BytesResponse implements CookieResponse {

    private static final long serialVersionUID = 1L;
    
    /**
     * Stays null until setResponseCookies is called.
     */
    private String cookies;

    ValidateImageResponse() {
    }

    public ValidateImageResponse(byte[] content) {
        super(content);
    }

    public String getResponseCookies() {
        return cookies;
    }

    @Override
    public void setResponseCookies(String cookies) {
        this.cookies = cookies;
    }
    
}
