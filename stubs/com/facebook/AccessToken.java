/*
 * Stand-in for the Facebook SDK's AccessToken (a sign-in service that can't be had here): the signed-in
 * user's name and friends' names, as the sign-in result carried them, and the current token.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;
    final String userName;
    final String[] friendNames;

    AccessToken(String userName, String[] friendNames) {
        this.userName = userName;
        this.friendNames = friendNames == null ? new String[0] : friendNames;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
