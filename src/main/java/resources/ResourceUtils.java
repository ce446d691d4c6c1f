package resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/** Loads the app's drawables by resource id. */
public final class ResourceUtils {
    /** The drawable of a resource (bitmap, vector or colour), through AppCompat so vectors load on every API level. */
    public static Drawable load(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
