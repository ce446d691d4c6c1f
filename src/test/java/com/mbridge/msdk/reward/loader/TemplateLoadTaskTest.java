/*
 * Checks that TemplateLoadTask reads the template address from its CampaignLoadHandler each time
 * it runs and writes the outcome back into that same handler.
 */
package com.mbridge.msdk.reward.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.HashMap;

import org.junit.Test;

public class TemplateLoadTaskTest {
    /** The task reads the handler's fields when it runs; the stand-in SDK loads from the template URL. */
    @Test
    public void handsHandlersFieldsToLoader() {
        CampaignLoadHandler handler = new CampaignLoadHandler(new CampaignLoader(null, "p1", "u1", true, null, 5000L),
                new CampaignEx("r1", null), new HashMap<>());
        TemplateLoadTask task = new TemplateLoadTask(handler, "c1", "u2", "x");
        task.run();
        // With no template URL in the campaign, the error names the loader's unit u1, not the
        // task's u2.
        assertEquals("No template address for unit u1", handler.templateError);
        // Replacing the campaign and rerunning the same task shows the field is read per run: the
        // address is stored and the earlier error is cleared.
        handler.campaignEx = new CampaignEx("r1", "https://t.example/tpl.html");
        task.run();
        assertEquals("https://t.example/tpl.html", handler.templateAddress);
        assertNull(handler.templateError);
    }
}
