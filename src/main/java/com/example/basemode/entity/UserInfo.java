/*
 * Gson-filled holder for the logged-in user. openid and usersecret come from the server's answer;
 * code is set locally and is saved along with them by UserManager.
 */
package com.example.basemode.entity;

/**
 * The logged-in user as the game server gives it, with the WeChat code it was logged in with.
 */
public class UserInfo {

    private String openid;
    private String usersecret;
    private String code;

    public String getOpenid() {
        return openid;
    }

    public String getUsersecret() {
        return usersecret;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
