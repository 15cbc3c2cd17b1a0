/*
 * Carries an account string fixed at construction; getAccount returns it unchanged, null included.
 */
package com.pingan.event.channel;

public class ChannelLoginSucceed {  // 渠道登录成功
    private String account;

    public ChannelLoginSucceed(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
