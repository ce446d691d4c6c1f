package app.handlers;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Filename-character filter: returns the input without its reserved characters, so they are
 * dropped.
 */
public final class FileNameFilter implements InputFilter {
    /**
     * Characters rejected in the file-name field.
     */
    private static final String INVALID_FILE_NAME_CHARS = "|\\?*<\":>+[]/'";

    /**
     * Stateless, so one shared instance serves every field.
     */
    public static final FileNameFilter instance = new FileNameFilter();

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Each inserted character is checked; the text is replaced only when one is dropped.
        if (source != null) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (INVALID_FILE_NAME_CHARS.indexOf(source.charAt(i)) < 0) {
                    kept.append(source.charAt(i));
                }
            }
            if (kept.length() < end - start) {
                return kept;
            }
        }

        // Returning null keeps the input as typed.
        return null;
    }
}
