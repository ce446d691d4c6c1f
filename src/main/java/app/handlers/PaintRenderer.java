/*
 * Keeps the painting bitmap, a visible window onto it, and a history of snapshots. The window,
 * viewRect, is held in coordinates centred on the bitmap, with its edges at ±center. scale and
 * translate move it in bounded steps, and clampRect then keeps it inside the bitmap and at least a
 * quarter of each side. getSourceRect maps it back to pixels for drawTo. saveAsync copies the
 * bitmap and pushes it onto history from a worker thread, while processNext, under the same lock,
 * takes the newest snapshot and either replaces the bitmap or draws it back as a patch.
 */
package app.handlers;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Size;

import app.paint.BitmapSnapshot;
import app.paint.BoundedDeque;
import app.paint.EditorConstants;
import app.paint.ImageSaver;

import com.fenlelix.waterpaint.MySurfaceView;
import com.fenlelix.waterpaint.WaterPaint;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class PaintRenderer {

    /**
     * Largest pan per call as a fraction of the window size: a 500-wide window moves at most 50
     * pixels.
     */
    private static final float TRANSLATE_MAX = 0.1f;
    /**
     * Bounds of one scale step; a request of 2 becomes 1.1 and 0.5 becomes 0.9.
     */
    private static final float SCALE_MAX = 1.1f;
    private static final float SCALE_MIN = 0.9f;
    public final float strokeWidth = WaterPaint.dpToPx(3);
    public boolean dirty = false;
    public Bitmap paintBitmap;
    public Canvas canvas;
    /**
     * initialRect is the window as configure fitted it; clampRect falls back to it when the window
     * becomes empty.
     */
    public RectF viewRect, initialRect;
    public PointF center;
    public Paint boundaryPaint, dashPaint, eraserPaint, fillPaint;
    public Bitmap textureBitmap, overlayBitmap;
    public Drawable background;
    public BoundedDeque<BitmapSnapshot> history = new BoundedDeque<>();
    public CountDownLatch loadLatch = new CountDownLatch(0);
    public AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Shared by saveSnapshot and the toolbar clear action to space snapshots at least two seconds
     * apart.
     */
    public long lastSnapshotTime = 0;
    public int colorPageId = android.R.color.transparent;
    /** Whether the colouring page (overlayBitmap) was inverted for a dark background. */
    public boolean inverted;
    /**
     * Uses an identity colour matrix, so saveAsync copies pixels with unchanged colours.
     */
    public final Paint filterPaint;

    /**
     * The eraser's SRC mode makes drawPatch replace pixels, alpha included, instead of blending
     * over them.
     */
    public PaintRenderer() {
        boundaryPaint = new Paint();
        boundaryPaint.setStyle(Paint.Style.STROKE);
        boundaryPaint.setStrokeWidth(strokeWidth);
        boundaryPaint.setColor(Color.BLUE);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(strokeWidth);
        dashPaint.setColor(Color.BLACK);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

        eraserPaint = new Paint();
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        filterPaint = new Paint();
        filterPaint.setDither(true);
        ColorMatrix colorMatrix = new ColorMatrix();
        filterPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * The stored breakpoint index, default 1, must lie within EditorConstants.widthBreakpoints. The
     * other side is that width times the aspect ratio, rounded. Example: 1000 and ratio 1.5 give
     * 1500x1000 in portrait and 1000x1500 in landscape.
     */
    public static Size createCanvasSize(PaintActivity activity) {
        int breakpointIndex = WaterPaint.sPref.getInt("cur_paint_size", 1);
        int ratioIndex = WaterPaint.sPref.getInt("cur_ratio_index", 0);
        int dimension = EditorConstants.widthBreakpoints[breakpointIndex];
        int dimension1 = Math.round(activity.getAspectRatio(ratioIndex) * dimension);

        if (WaterPaint.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            return new Size(dimension1, dimension);
        } else {
            return new Size(dimension, dimension1);
        }
    }

    /**
     * Starts a fully transparent bitmap at the stored size and refits canvas and window; earlier
     * drawing is dropped.
     */
    public void initBitmap(MySurfaceView view) {
        Size size = createCanvasSize(view.activity);
        paintBitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(),
                Bitmap.Config.ARGB_8888);
        configure(view);
    }

    /**
     * paintBitmap must exist first, because a bitmap background is tiled into a texture of the
     * same size. A colour background only sets fillPaint and clears the texture, and any other
     * drawable only updates the field.
     */
    public void setBackground(Drawable background) {
        this.background = background;
        if (background instanceof BitmapDrawable) {
            BitmapDrawable d = (BitmapDrawable) background;
            textureBitmap = Bitmap.createBitmap(paintBitmap.getWidth(), paintBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(d.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            Canvas canvas = new Canvas(textureBitmap);
            canvas.drawRect(canvas.getClipBounds(), paint);
        } else if (background instanceof ColorDrawable) {
            ColorDrawable drawable = (ColorDrawable) background;
            fillPaint.setColor(drawable.getColor());
            textureBitmap = null;
        }
    }

    /**
     * Scales the patch to the window and writes it at the window's pixel position. Example: window
     * -250,-200 to 250,200 with centre 500,400 puts a 500x400 patch at 250,200.
     */
    public void drawPatch(Bitmap patch) {
        int width = Math.round(viewRect.width());
        int height = Math.round(viewRect.height());
        int x = Math.round(viewRect.left + center.x);
        int y = Math.round(viewRect.top + center.y);
        // An empty window draws nothing and is restored by clampRect instead.
        if (width > 0 && height > 0) {
            Bitmap p = Bitmap.createScaledBitmap(patch, width, height, false);
            canvas.drawBitmap(p, x, y, eraserPaint);
        } else {
            viewRect.toShortString();
            paintBitmap.getWidth();
            paintBitmap.getHeight();
            new Exception("PATCH ERROR");
            clampRect();
        }
    }

    /**
     * Zooms about the window centre, then clamps. Example: 1.5 is cut to 1.1, so a 400-wide window
     * becomes 440.
     */
    public void scale(float scale) {
        if (scale <= SCALE_MIN) scale = SCALE_MIN;
        if (scale >= SCALE_MAX) scale = SCALE_MAX;

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale, viewRect.centerX(), viewRect.centerY());
        matrix.mapRect(viewRect);
        clampRect();
    }

    /**
     * Clears the target, then stretches the visible part of paintBitmap over its whole clip area.
     */
    public void drawTo(Canvas canvas) {
        if (canvas == null) return;
        Rect source = getSourceRect(paintBitmap);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(paintBitmap, source, canvas.getClipBounds(), null);
    }

    /**
     * An axis is zeroed when the window already touches the bitmap edge in that direction.
     * Example: x 0.3 on a 600-wide window is cut to 0.1, a shift of 60 pixels.
     */
    public void translate(float x, float y) {
        if (x <= -TRANSLATE_MAX) x = -TRANSLATE_MAX;
        if (x >= TRANSLATE_MAX) x = TRANSLATE_MAX;
        if (y <= -TRANSLATE_MAX) y = -TRANSLATE_MAX;
        if (y >= TRANSLATE_MAX) y = TRANSLATE_MAX;
        if ((x > 0 && viewRect.right >= center.x) || (x < 0 && viewRect.left <= -center.x)) {
            x = 0;
        }
        if ((y > 0 && viewRect.bottom >= center.y) || (y < 0 && viewRect.top <= -center.y)) {
            y = 0;
        }
        x = viewRect.width() * x;
        y = viewRect.height() * y;
        Matrix matrix = new Matrix();
        matrix.setTranslate(x, y);
        matrix.mapRect(viewRect);
        clampRect();
    }

    /**
     * Copies viewRect as the bounds, so later pans leave the stored bounds unchanged and
     * processNext draws the snapshot back at the window where it was taken.
     */
    public void saveSnapshot(Bitmap bitmap) {
        if (System.currentTimeMillis() - lastSnapshotTime > 2_000) {
            lastSnapshotTime = System.currentTimeMillis();
            RectF bounds = new RectF(viewRect);
            saveAsync(bitmap, bounds);
        }
    }

    /**
     * Fits the window to the view's aspect ratio, trimming the longer side equally, and treats a
     * view with no height yet as ratio 1. Example: a 1000x800 bitmap on a 500x500 view gives
     * padding 100 and a window from -400,-400 to 400,400.
     */
    public final void configure(MySurfaceView view) {
        canvas = new Canvas(paintBitmap);
        float viewAspectRatio = view.getHeight() > 0 ? (float) view.getWidth() / view
                .getHeight() : 1.0f;

        center = new PointF(paintBitmap.getWidth() / 2f, paintBitmap.getHeight() / 2f);

        float horizontalPadding = 0f;
        float verticalPadding = 0f;

        // Check if the canvas is wider than the view
        if (paintBitmap.getWidth() > paintBitmap.getHeight() * viewAspectRatio) {
            // Calculate horizontal padding based on the scaled bitmap height
            float scaledHeight = paintBitmap.getHeight() * viewAspectRatio;
            horizontalPadding = (paintBitmap.getWidth() - scaledHeight) / 2;

        }
        // Check if the canvas is taller than the view
        else {
            // Calculate vertical padding based on the scaled bitmap width
            float scaledWidth = paintBitmap.getWidth() / viewAspectRatio;
            verticalPadding = (paintBitmap.getHeight() - scaledWidth) / 2;

        }

        viewRect = new RectF(-center.x + horizontalPadding, -center.y + verticalPadding,
                center.x - horizontalPadding, center.y - verticalPadding);
        initialRect = new RectF(viewRect);

        // When the bitmap size changed, the texture is rebuilt from the saved background and the
        // overlay is rescaled.
        if (textureBitmap != null && (textureBitmap.getWidth() != paintBitmap.getWidth() || textureBitmap.getHeight() != paintBitmap.getHeight())) {
            setBackground(background);
        }
        if (overlayBitmap != null && (overlayBitmap.getWidth() != paintBitmap.getWidth() || overlayBitmap.getHeight() != paintBitmap.getHeight())) {
            overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, paintBitmap.getWidth(), paintBitmap.getHeight(), true);
        }
    }

    /**
     * The order of the steps matters: first recover an empty window, then shrink it to fit the
     * bitmap, then grow it to the minimum, and only then shift it into bounds, because scaling
     * about the centre can push an edge outside. Example: on a 1000-wide bitmap, a 100-wide window
     * grows by 2.5 to 250.
     */
    public void clampRect() {
        // The view rectangle may not become smaller than a quarter of the bitmap.
        int zoomLimit = paintBitmap.getWidth() >>> 2;
        int heightLimit = paintBitmap.getHeight() >>> 2;

        // Reset viewRect to original bounds if it's invalid
        if (viewRect.width() <= 0 || viewRect.height() <= 0) {
            viewRect = new RectF(initialRect);
        }

        // Constrain the scale of the view rectangle
        if (viewRect.width() > 2 * center.x) {
            float scaleFactor = 2 * center.x / viewRect.width();
            scaleRect(scaleFactor);
        }
        if (viewRect.height() > 2 * center.y) {
            float scaleFactor = 2 * center.y / viewRect.height();
            scaleRect(scaleFactor);
        }

        // Constrain the minimum width and height of the view rectangle
        if (viewRect.width() < zoomLimit) {
            float scaleFactor = zoomLimit / viewRect.width();
            scaleRect(scaleFactor);
        }
        if (viewRect.height() < heightLimit) {
            float scaleFactor = heightLimit / viewRect.height();
            scaleRect(scaleFactor);
        }

        // Constrain the position of the view rectangle

        // Keep the view rectangle within the horizontal bounds
        if (viewRect.left < -center.x) {
            viewRect.right = -center.x - viewRect.left + viewRect.right;
            viewRect.left = -center.x;
        }
        if (viewRect.right > center.x) {
            viewRect.left = viewRect.left - (viewRect.right - center.x);
            viewRect.right = center.x;
        }

        // Keep the view rectangle within the vertical bounds
        if (viewRect.top < -center.y) {
            viewRect.bottom = -center.y - viewRect.top + viewRect.bottom;
            viewRect.top = -center.y;
        }
        if (viewRect.bottom > center.y) {
            viewRect.top = viewRect.top - (viewRect.bottom - center.y);
            viewRect.bottom = center.y;
        }
    }



    /**
     * Example: window -400,-400 to 400,400 with centre 500,400 gives pixels 100,0 to 900,800.
     */
    public Rect getSourceRect(Bitmap bitmap) {
        Rect src = new Rect();
        src.left = Math.max(Math.round(viewRect.left + center.x), 0);
        src.top = Math.max(Math.round(viewRect.top + center.y), 0);
        src.right = Math.min(Math.round(viewRect.right + center.x), bitmap.getWidth());
        src.bottom = Math.min(Math.round(viewRect.bottom + center.y), bitmap.getHeight());
        return src;
    }

    /**
     * With an empty history a new bitmap is started. Otherwise the newest snapshot is used,
     * decoded as mutable from its bytes when it holds no bitmap. A snapshot without bounds becomes
     * the whole paintBitmap; one with bounds is drawn at that window, and viewRect keeps those
     * bounds afterwards.
     */
    public synchronized void processNext(MySurfaceView view) {
        int rotation = WaterPaint.getContext().getResources().getConfiguration().orientation;

        // check if texture was rotated, fix it.
        textureBitmap = ImageSaver.rotateBitmap(textureBitmap, rotation);
        overlayBitmap = ImageSaver.rotateBitmap(overlayBitmap, rotation);

        if (history.size() == 0) {
            initBitmap(view);
        } else {
            BitmapSnapshot snapshot = history.getFirst();
            RectF rect = snapshot.bounds;

            Bitmap bitmap = snapshot.bitmap;
            if (bitmap == null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inMutable = true;
                ByteArrayOutputStream arrayOutputStream = snapshot.stream;
                bitmap = BitmapFactory.decodeByteArray(arrayOutputStream.toByteArray(), 0, arrayOutputStream.size(), opts);
            }

            if (bitmap != null) {
                int diff = ImageSaver.getRotationDegrees(bitmap, rotation);

                // Rotating the bounds about the origin turns them about the bitmap centre, so the
                // patch lands on the matching pixels.
                if (diff != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(diff);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    if (rect != null) matrix.mapRect(rect);
                }
            }

            if (rect == null && bitmap != null) {
                paintBitmap = bitmap;
                configure(view);
            } else if (bitmap != null) {
                viewRect = rect;
                drawPatch(bitmap);
            }
            // The snapshot is taken off the history only after it has been applied, or dropped when
            // its bytes do not decode.
            history.removeFirst();
        }
    }

    /**
     * Pushes a mutable copy without bounds, so processNext restores it as the whole bitmap.
     */
    public void pushHistory() {
        if (paintBitmap == null) return;
        history.addFirst(new BitmapSnapshot(paintBitmap.copy(paintBitmap
                .getConfig(), true), null, false));
    }

    /**
     * Has no limits and no clamping; clampRect uses it to reach its size bounds.
     */
    public void scaleRect(float scaleFactor) {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleFactor, scaleFactor, viewRect.centerX(), viewRect.centerY());
        matrix.mapRect(viewRect);
    }

    /**
     * Pixels are copied before the thread starts, so later strokes do not reach the snapshot. Null
     * bounds make it a full-bitmap replacement.
     */
    public void saveAsync(Bitmap bitmap, RectF bounds) {
        Bitmap snapshot = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(snapshot);
        canvas.drawBitmap(bitmap, null, canvas.getClipBounds(), filterPaint);
        pendingCount.incrementAndGet();
        new Thread(() -> {
            // Under the renderer's lock, as processNext takes snapshots off the history.
            synchronized (this) {
                history.addFirst(new BitmapSnapshot(snapshot, bounds, false));
            }
            pendingCount.decrementAndGet();
        }).start();
    }
}
