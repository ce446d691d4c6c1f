/*
 * Click handler that dismisses the PaintActivity dialog, then opens the store address from
 * resources with a view intent. Both branches of the type switch do the same, so the type does not
 * change the result.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenlelix.waterpaint.R;

public final class StoreLinkClickListener implements View.OnClickListener {public final int type;public final PaintActivity activity;public StoreLinkClickListener(PaintActivity activity, int type) { this.type =type; this.activity =activity;}@Override public final void onClick(View view){switch (this.type){case 0:{PaintActivity host=activity;host.dialog.dismiss();host.startActivity(new Intent("android.intent.action.VIEW",Uri.parse(host.getResources().getString(R.string.store_url))));break;}default:{PaintActivity host=activity;host.dialog.dismiss();host.startActivity(new Intent("android.intent.action.VIEW",Uri.parse(host.getResources().getString(R.string.store_url))));break;}}}}
