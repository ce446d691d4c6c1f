// Stand-in for the mbridge ad SDK's reward campaign loader: holds what a load request needs.
package com.mbridge.msdk.reward.loader;

import android.content.Context;

import org.json.JSONObject;

public class CampaignLoader {
    public Context context;
    public String placementId;
    public String unitId;
    public boolean isBidding;
    public JSONObject rewardUnitSetting;
    public long loadTimeout;

    public CampaignLoader(Context context, String placementId, String unitId, boolean isBidding,
            JSONObject rewardUnitSetting, long loadTimeout) {
        this.context = context;
        this.placementId = placementId;
        this.unitId = unitId;
        this.isBidding = isBidding;
        this.rewardUnitSetting = rewardUnitSetting;
        this.loadTimeout = loadTimeout;
    }
}
