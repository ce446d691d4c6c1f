/*
 * Handles a dialog click by storing the promo URL under "last_showed_promo" in the shared
 * preferences, the same key PromoLinkClickListener writes, but opens nothing.
 */
package app.handlers;

import android.content.DialogInterface;

import com.fenlelix.waterpaint.WaterPaint;

/**
 * Records the promo URL as last shown without opening it.
 */
public final class PromoSaveClickListener implements DialogInterface.OnClickListener {
    public final String promoUrl;

    public PromoSaveClickListener(String promoUrl) {
        this.promoUrl = promoUrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final String promoUrl = this.promoUrl;
        // apply writes asynchronously, and the dialog and button arguments are ignored.
        WaterPaint.sPref.edit().putString("last_showed_promo", promoUrl).apply();
    }
}
