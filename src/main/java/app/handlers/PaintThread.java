/*
 * A frame loop on its own thread. Each pass drains pendingEvents into the native kernel, steps the
 * kernel, copies the image back only when the step reports a change, and then sleeps out the rest
 * of a 16 ms frame. running and stopRequested are volatile flags written from other threads.
 * stopThread clears running and joins the thread, while stopRequested ends the loop and queues, on
 * the UI thread, a canvas refresh followed by a new draw thread.
 */
package app.handlers;

import com.fenlelix.waterpaint.MySurfaceView;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs the watercolour simulation of a MySurfaceView: feeds the queued stroke points into the kernel,
 * steps it, reads the shown image back into the view's bitmap and invalidates the view, about 60 times a second.
 */
public class PaintThread extends Thread {
    private static final long FRAME_MS = 16;

    public final MySurfaceView view;
    /** Stroke points from touches and from replayed primitives, in order. */
    public final ConcurrentLinkedQueue<PaintEvent> pendingEvents = new ConcurrentLinkedQueue<>();
    /** Set before start; cleared by stopThread. */
    public volatile boolean running;
    /** Set to end the loop; when set by an undo (MainActivity.refreshCanvas) the undo runs once the loop ended. */
    public volatile boolean stopRequested;

    public PaintThread(MySurfaceView view) {
        super("PaintThread");
        this.view = view;
    }

    @Override
    public void run() {
        while (running && !stopRequested) {
            long start = System.currentTimeMillis();
            // The kernel address is read once per frame, so all events of one pass go to the same
            // kernel.
            long kernel = view.kernelAddress;
            PaintEvent event;
            while ((event = pendingEvents.poll()) != null) {
                if (event.color != null) {
                    view.setColor(kernel, event.color);
                }
                view.MouseDraw(kernel, event.x, event.y, event.time, event.last);
                // A coloured primitive hands the kernel back to the brush colour when it ends.
                if (event.color != null && event.last) {
                    // The brush colour is read from prefs at this moment, and is 0 when none is
                    // stored.
                    view.setColor(kernel, view.prefs.getInt("color", 0));
                }
            }
            // Nothing wet: the picture did not change.
            if (view.step(kernel) != 0) {
                view.get_image_from_kernel();
                view.postInvalidate();
            }
            // Example: a pass that takes 5 ms sleeps 11 ms, while a pass of 16 ms or more skips
            // sleeping and starts the next frame at once.
            long rest = FRAME_MS - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    // stopThread interrupts a sleeping loop, so the interrupt ends the loop
                    // without waiting out the frame.
                    break;
                }
            }
        }
        if (running && stopRequested) {
            // Stopped by an undo: it is applied on the UI thread, and the simulation goes on from the undone picture.
            view.post(() -> {
                // Runs on the UI thread and waits there for this thread to finish before the
                // canvas is touched.
                joinQuietly();
                // Unless the simulation was stopped for good meanwhile (another tool).
                if (running) {
                    view.activity.refreshCanvas();
                    view.startDrawThread();
                }
            });
        }
    }

    /** Ends the loop and waits for it, so the kernel is no longer used when this returns. */
    public void stopThread() {
        running = false;
        interrupt();
        joinQuietly();
    }

    private void joinQuietly() {
        // A thread that joins itself would wait forever, so a call from this thread returns at
        // once.
        if (Thread.currentThread() == this) {
            return;
        }
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
