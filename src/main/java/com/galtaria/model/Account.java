/*
 * Immutable holder of one account's tid, key_index and key_tid. It is filled from the page's JSON
 * and from AccountStore rows.
 */
package com.galtaria.model;

/**
 * 页面保存的帐号信息
 */
public class Account {

    private final String tid;
    private final String key_index;
    private final String key_tid;

    public Account(String tid, String key_index, String key_tid) {
        this.tid = tid;
        this.key_index = key_index;
        this.key_tid = key_tid;
    }

    public String getTid() {
        return tid;
    }

    public String getKey_index() {
        return key_index;
    }

    public String getKey_tid() {
        return key_tid;
    }
}
