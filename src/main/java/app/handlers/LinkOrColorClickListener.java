package app.handlers;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import com.fenlelix.waterpaint.MainActivity;
import com.fenlelix.waterpaint.R;
import com.skydoves.colorpickerview.ColorPickerView;

import java.util.Objects;

/** Opens a button's link (copying it to the clipboard if no app can open it) or saves a picked color. */
public final class LinkOrColorClickListener implements View.OnClickListener {public final int type;public final Object owner;public final Object view;public LinkOrColorClickListener(PaintActivity activity,View view,int type) { this.type= type; owner = activity; this.view = view;} @Override public final void onClick(View clicked) {switch (type) {case 0: {PaintActivity activity=(PaintActivity)owner;ImageButton button = (ImageButton) this.view;Objects.requireNonNull(activity);Uri uri = Uri.parse(button.getContentDescription().toString());Intent intent = new Intent("android.intent.action.VIEW", uri);try {activity.startActivity(intent);} catch (ActivityNotFoundException e) {((ClipboardManager) activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(button.getTag().toString(), button.getContentDescription().toString()));activity.showToastById(R.string.link_copied);}break;}default: {MainActivity activity=(MainActivity)owner;ColorPickerView picker=(ColorPickerView) this.view;activity.paintView.prefs.edit().putInt("color",picker.getColor()).apply();activity.stylePopup.dismiss();break;}}}}
