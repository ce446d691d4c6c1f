/*
 * Reads the theme's elevation overlay settings and the screen density once, when built from a
 * Context, into immutable fields that other code can read without going back to the theme.
 */
package elevation;

import android.content.Context;

import com.kwad.sdk.R;

import com.google.android.material.resources.MaterialAttributes;

import com.google.android.material.color.MaterialColors;

public class ElevationStyle {
   public final boolean elevationOverlayEnabled;
   public final float density;
   /** The theme's elevation overlay colour. */
   public final int elevation;
   public final int surfaceColor;

   public ElevationStyle(Context context) {
      // A missing theme attribute falls back to false here and to colour 0 in the two lines below.
      elevationOverlayEnabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
      elevation = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
      surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
      density = context.getResources().getDisplayMetrics().density;
   }
}
