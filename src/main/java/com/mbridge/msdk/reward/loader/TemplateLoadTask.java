/*
 * Runs a template load for one campaign by calling the shared VideoJsonAdapter, taking context,
 * ids, bidding flag, unit settings, campaign data and timeout from the handler's loader and
 * fields.
 */
package com.mbridge.msdk.reward.loader;

import com.mbridge.msdk.foundation.download.download.H5DownLoadManager;
import com.mbridge.msdk.reward.adapter.VideoJsonAdapter;

final class TemplateLoadTask implements Runnable {

    /**
     * Handler whose loader, campaignEx and loadParams supply most arguments; they are read when
     * run executes, not when the task is built.
     */
    final CampaignLoadHandler outer;
    final String campaign;
    final String unitId;
    final String extra;

    TemplateLoadTask(CampaignLoadHandler o, String campaign, String unitId, String extra) {
        outer = o;
        this.campaign = campaign;
        this.unitId = unitId;
        this.extra = extra;
    }

    @Override
    public final void run() {
        VideoJsonAdapter videoJsonAdapter = VideoJsonAdapter.getInstance();
        // The template URL goes in both as is and as the H5 resource address the download manager
        // gives for it, and the listener is given this task.
        videoJsonAdapter.loadTemplate(outer.loader.context, outer.loader.placementId, outer.loader.unitId,
                outer.loader.isBidding, campaign, outer.campaignEx.getRequestIdNotice(),
                unitId, extra, outer.campaignEx.getMof_template_url(),
                outer.loader.rewardUnitSetting,
                outer.campaignEx, outer.loadParams,
                H5DownLoadManager.getInstance().getH5ResAddress(
                        outer.campaignEx.getMof_template_url()), extra,
                outer.loader.loadTimeout, new TemplateLoadListener(this), true);
    }
}
