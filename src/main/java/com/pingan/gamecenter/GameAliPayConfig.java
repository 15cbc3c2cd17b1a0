/*
 * Supplies the fixed Alipay partner, seller, private key and notify address to AliPayConfig users.
 * Each getter returns a constant, so changing a value means editing its return here.
 */
package com.pingan.gamecenter;

import com.pingan.jkframe.alipay.AliPayConfig;

/**
 * 正式环境（ApiMetaRegistry.getApiType() 为 "prod"）的支付宝配置
 */
public class GameAliPayConfig implements AliPayConfig {

    @Override
    public String getPartner() {
        return "YOUR_ALIPAY_PARTNER";
    }

    @Override
    public String getSeller() {
        return "YOUR_ALIPAY_SELLER";
    }

    @Override
    public String getRsaPrivate() {
        return "YOUR_ALIPAY_RSA_PRIVATE";
    }

    @Override
    public String getNotifyUrl() {
        return "YOUR_ALIPAY_NOTIFY_URL";
    }
}
