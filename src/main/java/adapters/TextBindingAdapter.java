/*
 * Compares with TextUtils.equals, which compares contents and treats two nulls as equal, and calls
 * setText only when they differ.
 */
package adapters;

import android.text.TextUtils;
import android.widget.TextView;

/** The binding adapter of a bound text: sets it only when it differs, so the view isn't laid out again for nothing. */
public class TextBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        if (!TextUtils.equals(view.getText(), text)) {
            view.setText(text);
        }
    }
}
