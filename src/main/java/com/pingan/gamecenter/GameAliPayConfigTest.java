/*
 * Implements AliPayConfig with constant test values, returning the same literal on every call.
 * Nothing inside the class checks the environment, so choosing it over GameAliPayConfig is left to
 * whoever constructs it. Partner, seller, key and notify address are independent literals, so
 * changing one leaves the others as they are.
 */
package com.pingan.gamecenter;

import com.pingan.jkframe.alipay.AliPayConfig;

/**
 * 测试环境（非 "prod"）的支付宝配置：测试商户，私钥只用于测试签名
 */
public class GameAliPayConfigTest implements AliPayConfig {

    @Override
    public String getPartner() {
        return "2088000000000001";
    }

    @Override
    public String getSeller() {
        return "test-seller@example.com";
    }

    @Override
    public String getRsaPrivate() {
        // The key text is handed out unchanged; nothing here parses it, so a malformed value only
        // fails where it is used for signing.
        return "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgLXGsXLQXj9k65AEBtguV4vqurmHuhRSXZDO2yl7ohU9SFOCCA/Q3OLKcuR67Q3dS2LfpgG2utSW/n5eBluWu69PBMzJEZIFxuaDLYOEq/ILkHcsczcxJH9viu28+DK4hYCF/Jf9GkR8x/r0kgnDrbXWpF+qOP5nO9GWCwsdq8+UEFQVyVfIaGBMKQGkRJ4LdmVp/QN9X7QhynEGh6AdEXfpK3Jgfa7lFkVh2jZ2+8CNYoRTBuqqMDol2EC169nCKNwDdl8cer6QoBV1QhLOzqN6XefHSgbtSMiopy0ALDpUj8sZGGXC1ufoq30xvWM11iM5bVKsIJVke+MnOAP4xRq+o099OgOIZ9pv6UsiGQVLSEmnjsG3LmZY0C8FL6HSNJmyAc5oHaPkjfXNIEnfL5xIr3HVxdDf3ws1f6JJCJWLHDNzYTXeOjPz5R7jnl3JR4DXEEyF1eIXCZSt2RwYeLThodwLlS1DevfO8I5xe1UgdF6K7k+r+hxcn2x4rK1+7lm72+ZhQ0T3QPqSc1HqV3uqMegOtSCuFsjyocikp0Qoc3wnzApxVSLnhc70MmWu4G5HiKS72DZSC5zSlE4+qzeiNhXijItipMNxutRX/z0FZxurwQKuzADCdfXcd648J32NUy38s/z4+eeJVMXstBf5M8eqbzraDcjSO5xNKK5YnjwKJ4NwPGyX1U8SyVQ2GjDxobePz+I5EFRNWCee7nma1GOhe29eD43cUcLMEBzxu3PK6WuRbIHU+RpFrdSyHOWTSUuP3IoXrp5c9jf5ebuI0tgC5CkgObKiEa=";
    }

    @Override
    public String getNotifyUrl() {
        return "http://127.0.0.1:8765/alipay/notify";
    }
}
