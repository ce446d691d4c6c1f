// Stand-in for the Apptutti SDK: the user reported when init ends.
package com.apptutti.sdk;

public class UserInfo {
    public UserInfo(String userId, String userName, String token) {
    }
}
