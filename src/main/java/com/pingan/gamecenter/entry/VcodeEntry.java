/*
 * Holds an image-code reply: a token that goes back with later OTP and login requests, and the
 * image itself as a data-URI string.
 */
package com.pingan.gamecenter.entry;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * 描述:获取验证码图片的实体
 * 
 */
public class VcodeEntry {
    
    /** 验证码对应的token */
    private String token;
    
    /** 需要base64解码的图片信息 */
    private String image;

    public String getToken() {
        return token;
    }
    
    public Bitmap getVcodeBitmap() {
        // Strips the prefix by its length only, without checking it, then Base64-decodes the rest;
        // decodeByteArray returns null if the bytes are not a decodable image.
        String gifBase64Str = image.substring("data:image/gif;base64,".length());
        byte[] gifBytes = Base64.decode(gifBase64Str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(gifBytes, 0, gifBytes.length);
    }
}
