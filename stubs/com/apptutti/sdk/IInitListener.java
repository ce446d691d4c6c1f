// Stand-in for the Apptutti SDK: listener for the result of ApptuttiSDK.init.
package com.apptutti.sdk;

public interface IInitListener {
    void onInitialized(UserInfo userInfo);

    void onInitializeFailed(String message);
}
