/*
 * Checks through Robolectric's application context that a string id given as a fixed number
 * resolves like the library's named string, reading Cancel, and that a library drawable loads.
 */
package com.fenlelix.waterpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The linked resources reach the app: a pinned numeric id and a library resource through com.kwad.sdk.R. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void pinnedIdAndMergedLibraryResourceResolve() {
        Context context = RuntimeEnvironment.getApplication();
        // Equal texts show the fixed number and the named field reach one resource.
        assertEquals(context.getString(com.kwad.sdk.R.string.cancel), context.getString(0x7f11002b));
        assertEquals("Cancel", context.getString(0x7f11002b));
        assertNotNull(context.getDrawable(com.kwad.sdk.R.drawable.btn_radio_off_mtrl));
    }
}
