/*
 * Loads one drawable by resource id through AppCompat using the application context. The color
 * pager runs it on a background thread and passes the result to the card.
 */
package startscreen;

import com.fenlelix.waterpaint.WaterPaint;

import java.util.concurrent.Callable;

import androidx.appcompat.content.res.AppCompatResources;

public class ColorLoader implements Callable<Object> {
    public final Integer colorResId;

    public ColorLoader(int colorResId) {
        this.colorResId = Integer.valueOf(colorResId);
    }

    @Override // java.util.concurrent.Callable
    public Object call() {
        return AppCompatResources.getDrawable(WaterPaint.getContext(), colorResId.intValue());
    }
}
