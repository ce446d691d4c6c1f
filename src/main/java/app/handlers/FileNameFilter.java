package app.handlers;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Filename-character filter: returns {@code ""} for input that is one of
 * the reserved characters, so it is dropped.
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
        // The whole inserted text is searched for as one substring; a deletion has empty source,
        // which always matches, and "" then changes nothing.
        if (source != null && INVALID_FILE_NAME_CHARS.contains("" + source)) {
            return "";
        }

        // Returning null keeps the input as typed.
        return null;
    }
}
