/*
 * Read-only reply of the image-code verification request: a valid flag and an error message,
 * filled by JSON parsing.
 */
package com.pingan.gamecenter.entry;

/**
 * 描述:核实图片验证码的实体
 * 
 */
public class VerifyVcodeEntry {
    
    /** 验证结果，true为成功 ；false为失败*/
    private boolean valid;
    
    /** 错误信息 */
    private String message;

    public boolean isValid() {
        return valid;
    }

    public String getMessage() {
        return message;
    }
}
