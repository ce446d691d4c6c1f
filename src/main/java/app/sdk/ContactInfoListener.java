/*
 * Handles the SDK's contact-information lookup: success makes the menu item visible and caches the
 * string in SdkActivity.contactInfo, while failure hides the item and clears that cache to null.
 */
package app.sdk;

import android.view.MenuItem;

import com.apptutti.sdk.ICSPhoneUiListener;

public class ContactInfoListener implements ICSPhoneUiListener {

    public final MenuItem menuItem;

    public ContactInfoListener(SdkActivity activity, MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    @Override
    public void onFailed() {
        menuItem.setVisible(false);
        SdkActivity.contactInfo = null;
    }

    @Override
    public void onSucceed(String s) {
        menuItem.setVisible(true);
        SdkActivity.contactInfo = s;
    }
}
