/*
 * Holds the host list as given. The getter returns the stored list itself, and null when the field
 * was never filled.
 */
package com.pingan.gamecenter.data;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器下发的域名白名单 {"host_list":[..]}
 */
public class WhiteList implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> host_list;

    public List<String> getHost_list() {
        return host_list;
    }
}
