/*
 * Holds the player's id and user name as two plain fields with getters and setters and no checks,
 * so either one may be null.
 */
package com.king.studio.trollgame.object;

/**
 * The logged-in player, stored as JSON under KEY_PRE_INFOR_PLAYER.
 */
public class UserObj {
    private String id;
    private String userName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
