// Stand-in for the mbridge ad SDK's campaign entity: only the request id and template URL.
package com.mbridge.msdk.foundation.entity;

public class CampaignEx {
    public String requestIdNotice;
    public String mofTemplateUrl;

    public CampaignEx(String requestIdNotice, String mofTemplateUrl) {
        this.requestIdNotice = requestIdNotice;
        this.mofTemplateUrl = mofTemplateUrl;
    }

    public String getRequestIdNotice() {
        return requestIdNotice;
    }

    public String getMof_template_url() {
        return mofTemplateUrl;
    }
}
