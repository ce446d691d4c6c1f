// Stand-in for the Apptutti SDK: listener for the customer-service contact query.
package com.apptutti.sdk;

public interface ICSPhoneUiListener {
    void onSucceed(String contactInfo);

    void onFailed();
}
