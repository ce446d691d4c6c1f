/*
 * Handles a dialog click that opens a promo link. The URL is saved as "last_showed_promo", then an
 * ACTION_VIEW intent is started with a "force_fullscreen" extra. When no activity can handle the
 * intent, the link goes to the clipboard and a toast says it was copied.
 */
package app.handlers;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fenlelix.waterpaint.MainActivity;
import com.fenlelix.waterpaint.WaterPaint;
import com.fenlelix.waterpaint.R;

import java.util.Objects;

/**
 * Records the URL as the last-shown promo, then opens it in fullscreen,
 * or copies it to the clipboard when no activity can handle it.
 */
public final class PromoLinkClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String promoUrl;

    public PromoLinkClickListener(MainActivity activity, String promoUrl) {
        this.activity = activity;
        this.promoUrl = promoUrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final MainActivity activity = this.activity;
        final String promoUrl = this.promoUrl;
        Objects.requireNonNull(activity);

        // The URL is recorded before the empty check, so it is stored even when nothing is opened.
        WaterPaint.sPref.edit().putString("last_showed_promo", promoUrl).apply();
        if (promoUrl.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(promoUrl));
        intent.putExtra("force_fullscreen", true);
        // startActivity throws ActivityNotFoundException when no app handles the Uri, and this is
        // the only case that takes the clipboard path.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(
                    Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("Video Link", promoUrl));
            activity.showToastById(R.string.link_copied);
        }
    }
}
