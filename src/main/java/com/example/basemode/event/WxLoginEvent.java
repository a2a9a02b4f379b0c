/*
 * EventBus message that WXEntryActivity posts for subscribed screens; code is null unless type is
 * 1.
 */
package com.example.basemode.event;

/**
 * WeChat's answer to a login request: type 1 success (with its code), 2 cancelled, 3 denied.
 */
public class WxLoginEvent {

    public int type;

    public String code;

    public WxLoginEvent(int type, String code) {
        this.type = type;
        this.code = code;
    }
}
