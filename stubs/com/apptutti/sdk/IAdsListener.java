// Stand-in for the Apptutti SDK: listener for a rewarded video ad.
package com.apptutti.sdk;

public interface IAdsListener {
    /** The ad was loaded and is being shown. */
    void onAdsLoaded();

    /** The ad was watched to the end; the reward is due. */
    void onAdsComplete();
}
