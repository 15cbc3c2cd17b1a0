package com.pingan.gamecenter.entry;

/**
 * 描述:登录时返回特殊的sessionId的实体
 * 
 */
public class SessionIdEntry {
    
    /** 错误码 */
    private String code;
    
    /** result对应的子json */
    private Result result;
    
    /**
     * Mirrors the "result" sub-object, so the id is read as getResult().getSid().
     */
    public static class Result {
        
        /** sessionId */
        private String sessionId;

        public String getSid() {
            return sessionId;
        }
    }

    public String getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }
}
