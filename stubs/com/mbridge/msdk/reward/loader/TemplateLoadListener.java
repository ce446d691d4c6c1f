// Stand-in for the mbridge ad SDK's template load callback: stores the result on the task's handler.
package com.mbridge.msdk.reward.loader;

import com.mbridge.msdk.reward.adapter.VideoJsonAdapter;

final class TemplateLoadListener implements VideoJsonAdapter.TemplateListener {
    final TemplateLoadTask task;

    TemplateLoadListener(TemplateLoadTask task) {
        this.task = task;
    }

    @Override
    public void onTemplateLoaded(String address) {
        task.outer.templateAddress = address;
        task.outer.templateError = null;
    }

    @Override
    public void onTemplateFailed(String message) {
        task.outer.templateAddress = null;
        task.outer.templateError = message;
    }
}
