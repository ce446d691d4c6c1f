// Stand-in for the mbridge ad SDK's reward template loader: nothing is fetched or rendered.
package com.mbridge.msdk.reward.adapter;

import android.content.Context;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import org.json.JSONObject;

import java.util.Map;

public class VideoJsonAdapter {
    private static final VideoJsonAdapter INSTANCE = new VideoJsonAdapter();

    /** Told whether a template could be loaded. */
    public interface TemplateListener {
        void onTemplateLoaded(String address);

        void onTemplateFailed(String message);
    }

    public static VideoJsonAdapter getInstance() {
        return INSTANCE;
    }

    /**
     * Reports the template as loaded from its resolved address, or failed when no address is known.
     */
    public void loadTemplate(Context context, String placementId, String unitId, boolean isBidding,
            String campaign, String requestIdNotice, String templateUnitId, String extra,
            String templateUrl, JSONObject rewardUnitSetting, CampaignEx campaignEx,
            Map<String, String> loadParams, String h5ResAddress, String extra2, long loadTimeout,
            TemplateListener listener, boolean isReward) {
        if (h5ResAddress == null || h5ResAddress.isEmpty()) {
            listener.onTemplateFailed("No template address for unit " + unitId);
        } else {
            listener.onTemplateLoaded(h5ResAddress);
        }
    }
}
