// Stand-in for the mbridge ad SDK's campaign load handler: keeps the request and the template result.
package com.mbridge.msdk.reward.loader;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.Map;

public class CampaignLoadHandler {
    public CampaignLoader loader;
    public CampaignEx campaignEx;
    public Map<String, String> loadParams;
    /** Address of the last loaded template, or null. */
    public String templateAddress;
    /** Message of the last failed template load, or null. */
    public String templateError;

    public CampaignLoadHandler(CampaignLoader loader, CampaignEx campaignEx, Map<String, String> loadParams) {
        this.loader = loader;
        this.campaignEx = campaignEx;
        this.loadParams = loadParams;
    }
}
