package com.pingan.jkframe.alipay;

/**
 * 支付宝商户配置：合作者身份、收款账号、签名私钥和异步通知地址，供AliPayUtil生成并签名订单
 */
public interface AliPayConfig {

    /** 合作者身份ID（partner） */
    String getPartner();

    /** 收款支付宝账号（seller_id） */
    String getSeller();

    /** 商户私钥，PKCS8格式、Base64编码，用于RSA签名 */
    String getRsaPrivate();

    /** 服务器异步通知页面路径（notify_url） */
    String getNotifyUrl();
}
