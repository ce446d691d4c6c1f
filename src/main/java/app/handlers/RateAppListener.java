/*
 * Dialog button listener that opens a fixed store page through a VIEW intent, and does nothing
 * when no installed app can handle it.
 */
package app.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fenlelix.waterpaint.MainActivity;

public final class RateAppListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public RateAppListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity host = activity;
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.fluidapp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Checking first avoids the exception startActivity throws when no activity matches the
        // intent.
        if (intent.resolveActivity(host.getPackageManager()) != null) {
            host.startActivity(intent);
        }
    }
}
