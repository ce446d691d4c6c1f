/*
 * Timer task that asks the SDK for a banner ad only when the SDK's current context is this task's
 * activity, that activity is a MainActivity, and ads are enabled; otherwise each run does nothing.
 */
package app.sdk;

import android.app.Activity;

import com.apptutti.sdk.ApptuttiSDK;
import com.fenlelix.waterpaint.MainActivity;

import java.util.TimerTask;

public class BannerAdTask extends TimerTask {
    public final SdkActivity activity;

    public BannerAdTask(SdkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Activity context = ApptuttiSDK.getInstance().getContext();
        if (context == activity) {
            if (activity instanceof MainActivity) {
                if (ApptuttiSDK.getInstance().isAdsEnabled()) {
                    ApptuttiSDK.getInstance().bannerAd();
                }
            }
        }
    }
}
