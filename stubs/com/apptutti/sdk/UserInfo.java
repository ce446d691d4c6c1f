// Stand-in for the Apptutti SDK: the user reported when init ends.
package com.apptutti.sdk;

public class UserInfo {
    public final String userId;
    public final String userName;
    public final String token;

    public UserInfo(String userId, String userName, String token) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
    }
}
