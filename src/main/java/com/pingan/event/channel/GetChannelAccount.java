/*
 * Mutable account holder: getAccount yields null until setAccount stores a value.
 */
package com.pingan.event.channel;

public class GetChannelAccount {
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
