/*
 * Couples a native fluid-paint simulation, reached through a long "kernel" address, to an
 * on-screen grid bitmap and to touch input. setScale sizes the grid from the view and the chosen
 * quality, recreates the kernel and the bitmap, and replays every stored preference into the
 * kernel through prefListener. Pixels move between pixelBitmap and kernel memory through one
 * direct ByteBuffer whose private address is pointed at native memory by reflection. onTouchEvent
 * sends each touch to a handler picked by touchState.restart: sketching a stroke, queuing events
 * for PaintThread, picking a color, panning and zooming, or erasing. onDraw stacks the fill,
 * texture, grid bitmap and overlay, and can add a minimap or a stroke preview. The kernel is
 * created in surfaceCreated (through setScale) and freed in surfaceDestroyed, and startDrawThread
 * must run after it exists.
 */
package com.fenlelix.waterpaint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.kwad.sdk.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Timer;

import app.handlers.PaintEvent;
import app.handlers.PaintRenderer;
import app.handlers.PaintThread;
import app.handlers.ProfilePreferences;

import app.paint.EditorConstants;
import app.paint.PaintStateController;

import org.xmlpull.v1.XmlPullParserException;

import modes.TouchModes;

import app.config.ConfigData;

import stroke.WaterStroke;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    static {
        // The native methods declared below bind to this library, which is loaded once when the
        // class is initialized.
        System.loadLibrary("native-lib");
    }

    /**
     * Inverts the gesture factor, so spreading the fingers (a factor of 1.25) gives 0.8. Any value
     * below 1 records the tool in history before the painter is rescaled and redrawn into the grid
     * canvas.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = 1/detector.getScaleFactor();
            if(scale < 1){
                activity.toolHistory.record(getId());
            }
            painter.scale(scale);
            painter.drawTo(pixelCanvas);
            invalidate();
            return true;
        }
    }

    /**
     * Fills the minimap's background rectangle in onDraw.
     */
    public Paint fillPaint = new Paint();
    /**
     * Transparent colour with SRC transfer mode, so anything drawn with it writes transparent
     * pixels; the eraser uses this to cut holes in pixelBitmap.
     */
    public Paint circlePaint = new Paint();
    /**
     * Static, so every instance of this view shares one renderer and its bitmaps.
     */
    public static PaintRenderer painter = new PaintRenderer();
    public MainActivity activity;
    public ScaleGestureDetector scaleDetector;
    public PaintStateController touchState;
    /**
     * Runs the vectorField task every 16 ms while a sketched stroke plays back; it is null when
     * nothing plays.
     */
    public Timer drawTimer;
    public boolean drawing = false;

    public ConstraintLayout rootLayout;

    /**
     * While true, onTouchEvent consumes touches without acting on them.
     */
    public boolean inputLocked = false;

    /**
     * Every native call takes the kernel address that createKernel returned as its first argument.
     */
    public native int step(long address);

    public native void smoothMass(long address, float radius, float iters);

    public native void setVFFunction(long address, int funIndex);

    public native void setCCFunction(long address, int funIndex);

    public native void setColor(long address, int color);

    public native void setProperty(long address, String property, float value);

    public native void MouseDraw(long address, int kx, int ky, long meta, boolean eraser);

    /**
     * Returns the address of one of the kernel's two image slots; the boolean picks the second
     * slot.
     */
    public native long GetImageAddress(long address, boolean secondSlot);

    public native void clearPath(long address);

    public native void resetVectorField(long address);

    public SharedPreferences prefs;
    /**
     * Casts the context to MainActivity, so the view can only be inflated inside that activity. On
     * the first run (no "app_version" key) it seeds defaults: a profile from the style at index 0,
     * a quality index, and a starting colour and brush size read from remote config.
     */
    public MySurfaceView(Context c, AttributeSet a){
        super(c, a);
        ConfigData style = null;
        fillPaint.setColor(getContext().getColor(R.color.mbridge_nativex_cta_txt_pre));
        circlePaint.setColor(Color.TRANSPARENT);
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        activity = (MainActivity)getContext();
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        touchState = new PaintStateController(activity);

        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);

        if(!prefs.contains("app_version")){
            // Quality index 1 is used on devices older than API 28 that are not tablets, and 2
            // everywhere else.
            int index = Build.VERSION.SDK_INT<28 && !WaterPaint.isTablet() ? 1 : 2;
            try {
                style = activity.loadStyleByIndex(0);
            } catch (XmlPullParserException | IOException e) {
                // If the style fails to load, style stays null and that null is what
                // saveCurrentProfile receives.
                e.printStackTrace();
            }
            ProfilePreferences.saveCurrentProfile(prefs, style);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("app_version", 141);
            editor.putInt("quality_index", index);
            editor.putInt("color", (int)WaterPaint.mFirebaseRemoteConfig.getLong("first_color"));
            // The remote value is truncated to an int before it is stored as a float, so 3 is
            // stored as 3.0f.
            editor.putFloat("brush_radius", (int)WaterPaint.mFirebaseRemoteConfig.getLong("first_brush_size"));
            editor.apply();
        }

        // The listener is kept in a field because SharedPreferences holds registered listeners
        // only weakly.
        prefs.registerOnSharedPreferenceChangeListener(prefListener);

        // A 32-bit RGBA surface, matching the ARGB_8888 bitmaps that are drawn onto it.
        getHolder().setFormat(PixelFormat.RGBA_8888);
        getHolder().addCallback(this);
        // SurfaceView skips onDraw by default; the painting is drawn there.
        setWillNotDraw(false);
        setFocusable(true);
    }

    /**
     * The midpoint is used by two-finger panning and the last grid point by the eraser; null means
     * there is no previous sample yet.
     */
    public Float lastMidX = null,  lastMidY = null;
    public Integer lastTouchX = null,  lastTouchY = null;
    /**
     * Runs only while a sketched stroke plays back. It cancels the timer, drops the draw thread's
     * queued events, clears the kernel path and sends the stored colour back to the kernel.
     * onTouchEvent calls it first, so any touch interrupts playback.
     */
    public void stopDrawing(){
        if(drawTimer != null && drawing) {
            drawing = false;
            drawTimer.cancel();
            drawTimer.purge();
            drawTimer = null;
            if (drawThread != null) {
                drawThread.pendingEvents.clear();
            }
            if (activity.paintView.kernelAddress != 0) {
                clearPath(kernelAddress);
                setColor(kernelAddress, prefs.getInt("color", 0));
            }
        }
    }

    /**
     * Grid-sized image (gridWidth × gridHeight) that holds the painting the kernel works on.
     */
    public Bitmap pixelBitmap = null;

    public Canvas pixelCanvas = null;
    public Rect viewRect = new Rect();
    /**
     * Direct buffer whose capacity and address are rewritten by reflection so that it views native
     * kernel memory.
     */
    public ByteBuffer pixelBuffer = null;
    /**
     * Copies pixelBitmap into both kernel image slots, then resets the kernel's vector field. For
     * each slot it points pixelBuffer at the slot's memory and rewinds it before the copy. It
     * needs pixelBuffer and pixelBitmap to have been sized by setScale for the same grid.
     */
    public void uploadKernelImage(){
        if(kernelAddress == 0)
            return;
        for(int slot = 0; slot<=1; slot++) {
            // Slot 0 is passed as false and slot 1 as true, so both slots receive the same image.
            long addressToPixelData = GetImageAddress(kernelAddress, slot != 0);// chose first slot first
            try {
                Field f = Buffer.class.getDeclaredField("address");
                f.setAccessible(true);
                f.setLong(pixelBuffer, addressToPixelData);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }

            pixelBuffer.rewind();
            pixelBitmap.copyPixelsToBuffer(pixelBuffer);
        }

        resetVectorField(kernelAddress);
    }

    /**
     * Starts a thread only when none is alive. The kernel is loaded from the bitmap first, so the
     * thread steps the current picture.
     */
    public void startDrawThread(){
        if(drawThread == null || !drawThread.isAlive()){
            uploadKernelImage();
            drawThread = new PaintThread(this);
            drawThread.running = true;
            drawThread.start();
        }
    }

    public PaintThread drawThread;
    @Override
    public void surfaceCreated(SurfaceHolder holder){
        // quality_index selects an entry of EditorConstants.scaleFactors, and true makes the
        // painter load its next painting.
        int qualityIndex = prefs.getInt("quality_index", 0);
        setScale(EditorConstants.scaleFactors[qualityIndex], true);
        touchState.pause();
    }
    /**
     * Grid size in cells; setScale always makes both values odd.
     */
    public int gridWidth = 0, gridHeight = 0;
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
    }
    @SuppressLint("SoonBlockedPrivateApi")
    public void setScale(float factor, boolean loadNext){
        // With a live kernel, an unchanged factor or one below 1 is ignored. With no kernel, any
        // factor rebuilds everything.
        if(kernelAddress != 0 && (factor == pixelScale || factor<1)) // scale can't be updated
            return;
        touchState.reset();
        pixelScale = factor;
        Point wh = getWH();
        // Each side is divided by the scale and rounded, and even results are reduced by one: with
        // getWH at 800×1422 and a scale of 2, 400 becomes 399 and 711 stays 711.
        gridWidth = Math.round(wh.x / pixelScale);
        if(gridWidth % 2 == 0) gridWidth--;
        gridHeight = Math.round(wh.y / pixelScale);
        if(gridHeight % 2 == 0) gridHeight-=1;

        // Makes a zero-length direct buffer and overwrites its capacity with the grid's byte count
        // (4 bytes per pixel), so it owns no memory and can be re-aimed at kernel memory. If
        // reflection fails, a buffer of the real size is allocated instead.
        pixelBuffer  = ByteBuffer.allocateDirect(0);
        try {
            Field f = Buffer.class.getDeclaredField("capacity");
            f.setAccessible(true);
            f.setInt(pixelBuffer, gridWidth*gridHeight*4);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            pixelBuffer  = ByteBuffer.allocateDirect(gridWidth*gridHeight*4);
        }

        // clear() resets the limit to the capacity; the limit left by allocateDirect(0) would be 0
        // and would block the copies.
        pixelBuffer.clear();

        // The old kernel is freed before its replacement is created, and deleteKernel's return
        // value replaces the address.
        kernelAddress = deleteKernel(kernelAddress);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The native side gets the grid size and the display's horizontal dpi per grid cell.
        kernelAddress = createKernel(gridWidth, gridHeight, dm.xdpi / pixelScale);
        if(loadNext)
            painter.processNext(this);
        // The colour-page extra is removed once read, so later rebuilds do not draw the page
        // again.
        if(activity.getIntent().hasExtra("color_page")){

            int rid = activity.getIntent().getIntExtra("color_page", android.R.color.transparent);
            boolean invert= activity.getIntent().getBooleanExtra("is_invert", false);
            activity.getIntent().removeExtra("color_page");
            if(painter.paintBitmap != null ){
                painter.colorPageId = rid;
                painter.inverted = invert;
                Drawable page = AppCompatResources.getDrawable(WaterPaint.getContext(), rid);
                // Only vector and bitmap drawables are drawn as a page; any other kind clears the
                // overlay.
                if(!(page instanceof VectorDrawable) && !(page instanceof BitmapDrawable)){
                    painter.overlayBitmap = null;
                }else{
                    int pageWidth = page.getMinimumWidth();
                    int pageHeight = page.getMinimumHeight();
                    painter.overlayBitmap = Bitmap.createBitmap(painter.paintBitmap.getWidth(), painter.paintBitmap.getHeight(), painter.paintBitmap.getConfig());
                    Canvas pageCanvas = new Canvas(painter.overlayBitmap);
                    // rotate the page to match the orientation of the painting
                    if(pageWidth > pageHeight && painter.paintBitmap.getWidth() < painter.paintBitmap.getHeight())
                        pageCanvas.rotate(90, 0, 0);
                    else if(pageWidth < pageHeight && painter.paintBitmap.getWidth() > painter.paintBitmap.getHeight())
                        pageCanvas.rotate(-90, 0, 0);

                    // fit the page into the canvas keeping its aspect ratio
                    Rect bounds = pageCanvas.getClipBounds();
                    // Letterboxes the page inside the clip bounds. With bounds of 1000×800 (aspect
                    // 1.25) and a square page (aspect 1), the inset is (1000 − 800)/2 = 100, so
                    // the page spans x 100 to 900.
                    double pageAspect = (double)pageWidth / pageHeight;
                    int right = bounds.right;
                    int left = bounds.left;
                    double boundsWidth = right - left;
                    int bottom = bounds.bottom;
                    int top = bounds.top;
                    double boundsHeight = bottom - top;
                    double boundsAspect = boundsWidth / boundsHeight;
                    if(boundsAspect > pageAspect){
                        double inset = (boundsWidth - boundsHeight * pageAspect) / 2.0;
                        bounds.left = (int)(left + inset);
                        bounds.right = (int)(right - inset);
                    }else if(boundsAspect < pageAspect){
                        double inset = (boundsHeight - boundsWidth / pageAspect) / 2.0;
                        bounds.top = (int)(top + inset);
                        bounds.bottom = (int)(bottom - inset);
                    }
                    page.setBounds(bounds);
                    page.draw(pageCanvas);
                    // preConcat applies the grayscale first and the inversion second, and the
                    // result replaces the overlay.
                    if(invert){
                        Bitmap source = painter.overlayBitmap;
                        Bitmap invertedPage = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas invertCanvas = new Canvas(invertedPage);
                        Paint invertPaint = new Paint();
                        ColorMatrix grayscale = new ColorMatrix();
                        grayscale.setSaturation(0);
                        ColorMatrix invertMatrix = new ColorMatrix();
                        invertMatrix.set(EditorConstants.invertColorMatrix);
                        invertMatrix.preConcat(grayscale);
                        invertPaint.setColorFilter(new ColorMatrixColorFilter(invertMatrix));
                        invertCanvas.drawBitmap(source, 0, 0, invertPaint);
                        painter.overlayBitmap = invertedPage;
                    }
                }
            }
        }

        // A fresh grid-sized bitmap receives the painter's current painting.
        pixelBitmap = Bitmap.createBitmap(gridWidth, gridHeight, Bitmap.Config.ARGB_8888);
        pixelCanvas = new Canvas(pixelBitmap);
        painter.drawTo(pixelCanvas);

        // The background extra is also used once and removed; 0 means none was given.
        int bid = activity.getIntent().getIntExtra("background", 0);
        activity.getIntent().removeExtra("background");
        if(bid != 0)painter.setBackground(AppCompatResources.getDrawable(getContext(), bid));
        // Replays every stored preference through the listener so the new kernel gets all current
        // settings.
        for(Map.Entry<String, ?> entry : prefs.getAll().entrySet())
        {
            prefListener.onSharedPreferenceChanged(prefs, entry.getKey());

        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder){
        // The thread is stopped before the kernel is freed, then the grid image is saved into the
        // painter and pushed to history.
        if(drawThread != null)drawThread.stopThread();

        painter.drawPatch(pixelBitmap);
        painter.pushHistory();

        kernelAddress = deleteKernel(kernelAddress);
        touchState.reset();
    }
    public native int deleteKernel(long address);

    /**
     * Screen pixels per grid cell; it stays 0 until the first setScale.
     */
    public float pixelScale = 0;
    public Bitmap getSurfaceBitmap(){
        return pixelBitmap;
    }

    public native long createKernel(int w, int h, float scale);

    /**
     * Forwards preference changes to the kernel and the UI. A "color" change updates the indicator
     * and the kernel and returns at once. The brush and quality keys refresh their icons and then
     * continue. After that, any key whose stored value is a Float is sent to setProperty under its
     * own name, brush_radius included.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            // Missing function indices reach the kernel as -1.
            if(key.equals("vf_fun"))
                setVFFunction(kernelAddress, prefs.getInt(key, -1));
            if(key.equals("cc_fun"))
                setCCFunction(kernelAddress, prefs.getInt(key, -1));

            if(key.equals("color")){
                int color = prefs.getInt("color", 0);
                activity.setColorIndicator(color);
                setColor(kernelAddress, color);
                return;
            }
            if(key.equals("brush_radius")){
                activity.updateBrushIcon();
            }
            if(key.equals("quality_index")){
                activity.updateQualityIcon();
            }
            if(!(prefs.getAll().get(key) instanceof Float))
                return;
            float value = prefs.getFloat(key, 0);
            setProperty(kernelAddress, key, value);
        }
    };
    /**
     * 0 means no kernel exists; several methods return early on that value.
     */
    public long kernelAddress = 0;

    /**
     * Converts the stored brush radius in millimetres (default 2) into screen pixels with the
     * device's display metrics.
     */
    public float get_brush_radius_mm(){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, activity.paintView.prefs.getFloat("brush_radius", 2), getResources().getDisplayMetrics());
    }
    /**
     * Scales the view size so that its shorter side equals the remote "viewport_min_dim" while
     * keeping the aspect ratio. A 1080×2160 view with a value of 540 gives k = 0.5 and 540×1080.
     */
    public Point getWH(){
        int width = getWidth();
        int height = getHeight();
        float minDim = (int) WaterPaint.mFirebaseRemoteConfig.getLong("viewport_min_dim");
        float k = minDim / Math.min(width, height);
        return new Point(Math.round(width *k), Math.round(height*k));
    }
    public WaterStroke vectorField;

    /**
     * The reverse of uploadKernelImage: copies the kernel's second image slot back into
     * pixelBitmap through the same re-aimed buffer.
     */
    public void get_image_from_kernel(){
        if(0 == kernelAddress)
            return;
        long addressToPixelData = GetImageAddress(kernelAddress, true);
        try {
            Field f = Buffer.class.getDeclaredField("address");
            f.setAccessible(true);
            f.setLong(pixelBuffer, addressToPixelData);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        pixelBuffer.rewind();

        pixelBitmap.copyPixelsFromBuffer(pixelBuffer);
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if(0 == kernelAddress)return;
        canvas.getClipBounds(viewRect);

        canvas.drawPaint(painter.fillPaint);
        if(painter.textureBitmap != null){
            Rect sourceRect = painter.getSourceRect(painter.textureBitmap);
            canvas.drawBitmap(painter.textureBitmap, sourceRect, viewRect, null);
        }
        if(pixelBitmap != null)
        canvas.drawBitmap(pixelBitmap, null, viewRect, null);
        if(painter.overlayBitmap != null){
            Rect sourceRect = painter.getSourceRect(painter.overlayBitmap);
            canvas.drawBitmap(painter.overlayBitmap, sourceRect, viewRect, null);
        }
        // Minimap at a quarter of the fit scale. A 1000×2000 view over a 4000×4000 painting gives
        // min(0.25, 0.5) × 0.25 = 0.0625, so the thumbnail is 250×250.
        if(touchState.restart == 5){
            // minimap of the whole painting with the visible region framed
            float scaleX = (float)viewRect.width()/painter.paintBitmap.getWidth();
            float scaleY = (float)viewRect.height()/painter.paintBitmap.getHeight();
            float roiScale = Math.min(scaleX, scaleY)*0.25f;

            Bitmap viewPixel = Bitmap.createScaledBitmap(painter.paintBitmap, Math.round(painter.paintBitmap.getWidth() * roiScale),
                    Math.round(painter.paintBitmap.getHeight() * roiScale), true);
            Canvas viewCanvas = new Canvas(viewPixel);
            // The visible region comes from the painter's view rectangle shifted by its centre,
            // then scaled into thumbnail coordinates.
            RectF roi = new RectF((painter.viewRect.left + painter.center.x) * roiScale, (painter.viewRect.top + painter.center.y) * roiScale,
                    (painter.viewRect.right + painter.center.x) * roiScale, (painter.viewRect.bottom + painter.center.y) * roiScale);
            viewCanvas.drawBitmap(pixelBitmap, null, roi, painter.eraserPaint);
            // Both frames are inset by half the stroke width so their strokes stay inside the
            // rectangles.
            float roiInset = painter.strokeWidth / 2;
            viewCanvas.drawRect(new RectF(roi.left + roiInset, roi.top + roiInset, roi.right - roiInset, roi.bottom - roiInset), painter.dashPaint);
            Rect frame = viewCanvas.getClipBounds();
            float frameInset = painter.strokeWidth / 2;
            viewCanvas.drawRect(new RectF(frame.left + frameInset, frame.top + frameInset, frame.right - frameInset,
                    frame.bottom - frameInset), painter.boundaryPaint);
            // Reuses viewRect to place the thumbnail in the top-right corner; the next onDraw
            // resets it from the clip bounds.
            viewRect.bottom = viewRect.top + viewPixel.getHeight();
            viewRect.left = viewRect.right - viewPixel.getWidth();
            canvas.drawRect(viewRect, fillPaint);
            if(painter.overlayBitmap != null)
                canvas.drawBitmap(painter.overlayBitmap, null, viewRect, null);
            canvas.drawBitmap(viewPixel, null, viewRect, null);
        }

        if(touchState.restart == 6){


            // The radius in grid cells times the sum of the two screen-per-cell ratios gives about
            // twice the radius on screen. A 20 px radius at scale 2 is 10 cells, and ratios near 2
            // give a width of 40 px.
            float radiusInPx = get_brush_radius_mm() /pixelScale;
            float sizeBalance = (float)getWidth()/pixelBitmap.getWidth();
            float sizeBalance1 = (float)getHeight()/pixelBitmap.getHeight();
            float averageRadius = (sizeBalance + sizeBalance1) * radiusInPx;

            // Samples are scaled by half the rectangle's extents and shifted by its centre, so a
            // sample value of 1 lands on the right or bottom edge.
            float centerX = (vectorField.dirtyRect.right + vectorField.dirtyRect.left)/2;
            float width = (vectorField.dirtyRect.right - vectorField.dirtyRect.left)/2;
            float centerY = (vectorField.dirtyRect.bottom + vectorField.dirtyRect.top)/2;
            float height = (vectorField.dirtyRect.bottom - vectorField.dirtyRect.top)/2;

            // A rectangle with no extent is not previewed.
            if(width != 0 || height != 0){
                //draw a curve
                Paint curvePaint = new Paint();
                curvePaint.setStrokeWidth(averageRadius);
                curvePaint.setStrokeCap(Paint.Cap.ROUND);
                if(vectorField.colors == null)curvePaint.setColor(vectorField.activity.paintView.prefs.getInt("color", 0));

                float [] points = new float[vectorField.pointCount*2];
                for(int i = 0; i<vectorField.pointCount; i++){
                    points[2*i] = (float)(vectorField.samples[i][0] * width + centerX);
                    points[2*i+1] = (float)(vectorField.samples[i][1] * height + centerY);
                }
                // drawLines joins the points in separate pairs (0–1, 2–3, …); the loop below then
                // draws every consecutive segment, using per-point colours when present.
                canvas.drawLines(points, vectorField.paint);


                for(int i = 0; i<vectorField.pointCount - 1; i++){
                    int[] colors = vectorField.colors;
                    if(colors != null)curvePaint.setColor(colors[i]);
                    canvas.drawLine(points[2*i], points[2*i+1], points[2*i+2], points[2*i+3], curvePaint);
                }
                // A closed stroke also draws a segment joining its last point to its first.
                if(vectorField.closed) {
                    int[] colors = vectorField.colors;
                    if (colors != null) curvePaint.setColor(colors[vectorField.pointCount - 1]);
                    canvas.drawLine(points[0], points[1], points[2 * vectorField.pointCount - 2], points[2 * vectorField.pointCount - 1], curvePaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        stopDrawing();
        //0  : Touch Down
        //1 : Touch Release
        //2: Surface Move

        if(inputLocked || pixelBitmap == null || drawThread == null)
            return true;
        if(event.getAction() == MotionEvent.ACTION_DOWN)((MainActivity) getContext()).brushSizeBar.setVisibility(INVISIBLE);

        long nowW = System.currentTimeMillis();

        // Maps view coordinates to grid cells. Points outside the grid are clamped to its edge and
        // marked as out of bounds. With a view 1080 px wide and a 539-cell grid, x = 540 maps to
        // round(269.5) = 270.
        int mx = Math.round(event.getX() * gridWidth / getWidth()), my = Math.round(event.getY() * gridHeight / getHeight());
        boolean inBounds = true;
        if(mx<0 || my<0 ||mx>=gridWidth || my>= gridHeight) {
            mx = Math.min(Math.max(mx, 0), gridWidth - 1);
            my = Math.min(Math.max(my, 0), gridHeight - 1);
            inBounds = false;
        }

        // Forgetting the midpoint on a new gesture, or when more than two pointers are down, keeps
        // the pan from jumping.
        if(event.getAction() == MotionEvent.ACTION_DOWN || event.getPointerCount() > 2) {
            lastMidX = null; lastMidY = null;
        }

        if(event.getPointerCount() > 1)
            touchState.complete();

        if(event.getPointerCount() <= 1 && touchState.restart == 5 && event.getAction() == MotionEvent.ACTION_DOWN){
            touchState.pause();
        }
        switch(TouchModes.ordinal(touchState.restart)){
            case 5: // sketching a stroke
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                        // DOWN anchors both rectangles at the touch point (dirtyRect in view
                        // pixels, clipRect in grid cells). MOVE drags their opposite corner, and
                        // UP turns the box into a stroke.
                        vectorField.dirtyRect.left = vectorField.dirtyRect.right = event.getX();
                        vectorField.dirtyRect.top = vectorField.dirtyRect.bottom = event.getY();
                        vectorField.clipRect.left = vectorField.clipRect.right = mx;
                        vectorField.clipRect.top = vectorField.clipRect.bottom = my;
                }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                    vectorField.dirtyRect.right = event.getX();
                    vectorField.dirtyRect.bottom = event.getY();
                    vectorField.clipRect.right = mx;
                    vectorField.clipRect.bottom = my;
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    touchState.pause();
                    // Fractions of the view's width and height covered by the sketched box.
                    float ratioX = Math.abs(vectorField.dirtyRect.right - vectorField.dirtyRect.left) / getWidth();
                    float ratioY = Math.abs(vectorField.dirtyRect.bottom - vectorField.dirtyRect.top) / getHeight();

                    double ratio = vectorField.measure(ratioX, ratioY);

                    float dirtyWidth = vectorField.clipRect.right - vectorField.clipRect.left;
                    float dirtyHeight = vectorField.clipRect.bottom - vectorField.clipRect.top;
                    float dirtyCenterX = (vectorField.clipRect.right + vectorField.clipRect.left)/2;
                    float dirtyCenterY = (vectorField.clipRect.bottom + vectorField.clipRect.top)/2;

                    float halfWidth = dirtyWidth / 2.0f;
                    float halfHeight = dirtyHeight/2.0f;

                    // resample the stroke to grid coordinates
                    int maxSize = (int)(vectorField.pointCount * ratio / vectorField.scale);
                    if(maxSize < 10)maxSize = 10;
                    vectorField.coords=new int[maxSize][2];
                    double anchor = (vectorField.pointCount - 1) / (double)(maxSize - 1);
                    for(int i =0; i< maxSize; i++){
                        double x = anchor * i;
                        int index_begin = (int)Math.floor(x);
                        if(index_begin < 0) index_begin = 0;
                        else if(index_begin > vectorField.pointCount - 1) index_begin = vectorField.pointCount - 1;

                        int index_end = (int)Math.ceil(x);
                        if(index_end < 0) index_end = 0;
                        else if(index_end > vectorField.pointCount - 1) index_end = vectorField.pointCount - 1;

                        double dy = index_end - x;
                        vectorField.coords[i][0] = (int)Math.round((dirtyCenterX + halfWidth * (dy * vectorField.samples[index_begin][0] + (1 - dy) * vectorField.samples[index_end][0])));
                        vectorField.coords[i][1] = (int)Math.round((dirtyCenterY + halfHeight * (dy * vectorField.samples[index_begin][1] + (1 - dy) * vectorField.samples[index_end][1])));
                    }
                    // Starts playback once: snapshots the grid for undo, clears the kernel path,
                    // then runs vectorField at once and every 16 ms after.
                    if(!drawing) {
                        painter.saveSnapshot(pixelBitmap);
                        drawing = true;
                        clearPath(kernelAddress);
                        drawTimer = new Timer();
                        drawTimer.scheduleAtFixedRate(vectorField, 0, 16);
                    }
                }
                invalidate();
                break;

            case 1: // drawing

                // A new stroke clears the kernel path and takes an undo snapshot before its first
                // event is queued.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    clearPath(kernelAddress);
                    painter.saveSnapshot(pixelBitmap);
                }

                // Release or leaving the grid queues an event flagged true; DOWN and MOVE queue
                // unflagged events for the draw thread.
                if(event.getAction() == MotionEvent.ACTION_UP || !inBounds)
                    drawThread.pendingEvents.add(new PaintEvent(mx, my, nowW, true));
                else if(event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN)
                    drawThread.pendingEvents.add(new PaintEvent(mx, my, nowW, false));

                return true;
            case 2: // color picker
                if(event.getAction() == MotionEvent.ACTION_UP){
                    touchState.pause();
                }else{
                    // Reads the grid pixel under the finger. Writing it to "color" fires
                    // prefListener, which updates the indicator and the kernel.
                    int color = pixelBitmap.getPixel(mx, my);
                    prefs.edit().putInt("color", color).apply();
                }
                break;
            case 4: // pan and zoom
                // The two-finger midpoint's movement, as a fraction of the view size, pans the
                // painting. Every event in this mode also goes to the scale detector.
                if(event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2){
                    float x = (event.getX(0) + event.getX(1))/2.f;
                    float y = (event.getY(0) + event.getY(1))/2.f;

                    if(lastMidX != null && lastMidY != null) {
                        float dx = (lastMidX - x) / getWidth();
                        float dy = (lastMidY - y) / getHeight();
                        painter.translate(dx, dy);
                        painter.drawTo(pixelCanvas);
                        invalidate();
                    }
                    lastMidX = x;
                    lastMidY = y;
                }
                scaleDetector.onTouchEvent(event);

                break;

            // Erases a transparent circle at each point. A quadrilateral as wide as the brush
            // joins it to the previous point so quick moves leave no gaps.
            case 3: // erasing
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    painter.saveSnapshot(pixelBitmap);
                    lastTouchX = mx;
                    lastTouchY = my;

                }
                float radiusInPx = get_brush_radius_mm() /pixelScale;
                Canvas brushCanvas = new Canvas(pixelBitmap);
                brushCanvas.drawCircle(mx, my, radiusInPx, circlePaint);
                if(lastTouchX != null && lastTouchY != null){
                    //compute line between

                    int dx = mx - lastTouchX;
                    int dy = my - lastTouchY;
                    // The unit normal is (dy, −dx)/length: for a move of (3, 4) the length is 5
                    // and the normal is (0.8, −0.6). A zero move draws only the circle.
                    double sqr = dx * dx + dy * dy;
                    if(sqr > 0){
                        float normalX = dy/(float)Math.sqrt(sqr);
                        float normalY = -dx/(float)Math.sqrt(sqr);
                        Path fill = new Path();
                        fill.moveTo(mx + normalX * radiusInPx, my + normalY * radiusInPx);
                        fill.lineTo(mx - normalX * radiusInPx, my - normalY * radiusInPx);
                        fill.lineTo(lastTouchX - normalX * radiusInPx, lastTouchY - normalY * radiusInPx);
                        fill.lineTo(lastTouchX + normalX * radiusInPx, lastTouchY + normalY * radiusInPx);
                        fill.lineTo(mx + normalX * radiusInPx, my + normalY * radiusInPx);
                        brushCanvas.drawPath(fill, circlePaint);
                    }
                }
                invalidate();
                lastTouchX = mx;
                lastTouchY = my;
                break;
        }

        return true;
    }
}
