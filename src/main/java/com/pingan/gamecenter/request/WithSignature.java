/*
 * Lets a request supply its digest key and algorithm, and receive the computed signature.
 */
package com.pingan.gamecenter.request;

/**
 * 需要签名的请求: 字段按名称排序后拼接, 加上签名密钥做摘要, 结果通过setSignature写回请求
 */
public interface WithSignature {

    enum Type {
        MD5, SHA1
    }

    String getSignKey();

    Type getType();

    void setSignature(String signature);
}
