/*
 * Click handler for a PaintActivity dialog whose action depends on the type given at construction.
 * Type 0 dismisses the dialog. Type 1 opens a chooser to write a mail to the support address, and
 * shows a toast when no app can take it. Any other type dismisses the dialog, then calls the
 * helper's confirm.
 */
package app.handlers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenlelix.waterpaint.R;

import java.util.Objects;

public final class ContactClickListener implements View.OnClickListener {public final int type;public final PaintActivity activity;public ContactClickListener(PaintActivity activity, int type) { this.type = type; this.activity = activity;}@Override public final void onClick(View view){switch (type){case 0:{PaintActivity host=activity;host.dialog.dismiss();Objects.requireNonNull(host.helper);break;}case 1:{PaintActivity host=activity;Objects.requireNonNull(host);Intent intent=new Intent("android.intent.action.SENDTO",Uri.parse("mailto:"+host.getString(R.string.support_email)));try {host.startActivity(Intent.createChooser(intent,"Write message to support"));break;}catch (ActivityNotFoundException e){host.showToastById(R.string.no_mail_app);break;}}default:{PaintActivity host=activity;host.dialog.dismiss();host.helper.confirm();break;}}}}
