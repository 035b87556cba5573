package com.evbebex.proximitor.bean;

/**
 * The signed-in user, saved with FastSave under "user" while the session lasts.
 */
public class UserInfo {

    public String userId;
    public String email;

    public UserInfo(String userId, String email) {
        this.userId = userId;
        this.email = email;
    }
}
