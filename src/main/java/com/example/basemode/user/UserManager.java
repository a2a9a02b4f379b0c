/*
 * Singleton that saves the current UserInfo as one JSON string under a fixed preferences key and
 * reads it back, so the login survives restarts.
 */
package com.example.basemode.user;

import com.example.basemode.entity.UserInfo;
import com.google.gson.Gson;
import com.hongbao.mclibrary.utils.PrefsHelper;

/**
 * Keeps the logged-in user across restarts, as JSON in the preferences.
 */
public class UserManager {

    private static final String KEY_USER_INFO = "user_info";
    private static final UserManager INSTANCE = new UserManager();

    private final Gson gson = new Gson();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public void saveUserInfo(UserInfo userInfo) {
        // Each save overwrites the previous user, code included.
        PrefsHelper.putString(KEY_USER_INFO, gson.toJson(userInfo));
    }

    /**
     * The saved user, or null when none was saved.
     */
    public UserInfo getUserInfo() {
        String json = PrefsHelper.getString(KEY_USER_INFO);
        // Each call parses the JSON afresh, so callers get a new object, and their changes are not
        // kept until passed to saveUserInfo.
        return json == null ? null : gson.fromJson(json, UserInfo.class);
    }
}
