package elevation;

import android.content.Context;

import com.kwad.sdk.R;

import theme.ThemeAttrs;

import color.AttrUtils;

public class ElevationStyle {
   public final boolean elevationOverlayEnabled;
   public final float density;
   public final int elevation;
   public final int surfaceColor;

   /**
    * Every field is resolved once from the theme and display metrics at construction; later theme
    * changes are not picked up.
    */
   public ElevationStyle(Context context) {
      elevationOverlayEnabled = ThemeAttrs.resolveBoolean(context, R.attr.elevationOverlayColor, false);
      elevation = AttrUtils.getColor(context, R.attr.elevation, 0);
      surfaceColor = AttrUtils.getColor(context, R.attr.colorSurface, 0);
      // Pixels per density-independent pixel, e.g. 3.0 on a 480 dpi screen.
      density = context.getResources().getDisplayMetrics().density;
   }
}
