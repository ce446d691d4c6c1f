package startscreen;

import com.fenlelix.waterpaint.WaterPaint;

import java.util.concurrent.Callable;

import resources.ResourceUtils;

public class ColorLoader implements Callable<Object> {
    public final Integer colorResId;

    public ColorLoader(int colorResId) {
        this.colorResId = Integer.valueOf(colorResId);
    }

    @Override // java.util.concurrent.Callable
    public Object call() {
        // Loads through WaterPaint's static context, so the loader keeps no context of its own.
        return ResourceUtils.load(WaterPaint.getContext(), colorResId.intValue());
    }
}
