// Stand-in for the Apptutti SDK: init, ads, contact info, privacy policy and exit for the current activity.
package com.apptutti.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Answers like the SDK does: asynchronously, on the main looper. Ads are not shown; each request
 * is counted so tests can read it.
 */
public class ApptuttiSDK {
    private static final ApptuttiSDK instance = new ApptuttiSDK();

    /** Interstitial and banner ads requested so far. */
    public int interstitialRequests;
    public int bannerRequests;
    /** Answer of {@link #CSContactInformationAPI}; null makes the query fail. */
    public String contactInfo = "support@example.com";
    /** Page opened by {@link #PrivacyPolicy}. */
    public String privacyPolicyUrl = "https://example.com/privacy";

    private boolean adsEnabled = true;
    /** The activity last passed to switchActivity (or init); read by the banner timer thread. */
    private volatile Activity activity;

    public static ApptuttiSDK getInstance() {
        return instance;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Reports an anonymous user with a fresh id. */
    public void init(Activity activity, IInitListener listener) {
        this.activity = activity;
        String userId = UUID.randomUUID().toString();
        post(() -> listener.onInitialized(new UserInfo(userId, "guest", "")));
    }

    public void switchActivity(Activity activity, IInitListener listener) {
        this.activity = activity;
    }

    public Activity getContext() {
        return activity;
    }

    public void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    /** "Shows" a rewarded video: it loads, then plays to the end. */
    public void rewardedVideoAd(IAdsListener listener) {
        post(listener::onAdsLoaded);
        post(listener::onAdsComplete);
    }

    public synchronized void interstitialAd() {
        interstitialRequests++;
    }

    public synchronized void bannerAd() {
        bannerRequests++;
    }

    public boolean isSupport(String function) {
        return "exit".equals(function);
    }

    /** Leaves the current activity (the SDK's exit dialog is not shown). */
    public void exit() {
        activity.finish();
    }

    public void CSContactInformationAPI(ICSPhoneUiListener listener) {
        String info = contactInfo;
        post(() -> {
            if (info != null) {
                listener.onSucceed(info);
            } else {
                listener.onFailed();
            }
        });
    }

    public void PrivacyPolicy() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)));
    }

    // Lifecycle pass-throughs: the stand-in keeps no state for them.
    public void onCreate() { }

    public void onStart() { }

    public void onRestart() { }

    public void onResume() { }

    public void onPause() { }

    public void onStop() { }

    public void onDestroy() { }

    public void onNewIntent(Intent intent) { }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    public void onConfigurationChanged(Configuration newConfig) { }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) { }
}
