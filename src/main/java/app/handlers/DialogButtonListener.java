package app.handlers;

import android.content.DialogInterface;

import com.fenlelix.waterpaint.MainActivity;

/** Dialog click listener whose buttons only read a mode field and otherwise do nothing. */
public final class DialogButtonListener implements DialogInterface.OnClickListener {public static final DialogButtonListener RESET = new DialogButtonListener(0);public static final DialogButtonListener CONFIRM = new DialogButtonListener(1);public final int type;public DialogButtonListener(int type) { this.type = type; } @Override public final void onClick(DialogInterface dialog, int which) { switch (type) { case 0: {int mode = PaintActivity.DEFAULT_MODE;break;} default: {int mode = MainActivity.MODE_NONE;break;}}}}
