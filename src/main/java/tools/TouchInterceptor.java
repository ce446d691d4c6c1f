/*
 * Watches the touches outside a popup. When such a touch falls inside the anchor view's bounds on
 * screen, it sets the activity flag that swallows the anchor's next click.
 */
package tools;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.fenlelix.waterpaint.MainActivity;

/**
 * Touch interceptor of the painting screen's popups. A touch outside the popup closes it (the popup does that
 * itself); when that touch lands on the view that opened the popup, the view's click that follows is swallowed
 * (MainActivity.ignoreTouch), so the popup is not opened again at once.
 */
public class TouchInterceptor implements View.OnTouchListener {
    public final MainActivity activity;
    public final PopupWindow popup;
    public final int anchorId;

    public TouchInterceptor(MainActivity activity, PopupWindow popup, int anchorId) {
        this.activity = activity;
        this.popup = popup;
        this.anchorId = anchorId;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        View anchor = activity.findViewById(anchorId);
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE && popup.isShowing() && anchor != null) {
            // Outside touches come relative to the popup's window.
            int[] popupAt = new int[2];
            int[] anchorAt = new int[2];
            view.getLocationOnScreen(popupAt);
            anchor.getLocationOnScreen(anchorAt);
            // The screen position is the popup's origin plus the event offset, then made relative
            // to the anchor. A popup at (100, 400) with an event at (-60, -300) gives screen point
            // (40, 100), and an anchor at (20, 80) puts that at (20, 20), inside the anchor.
            float x = popupAt[0] + event.getX() - anchorAt[0];
            float y = popupAt[1] + event.getY() - anchorAt[1];
            // The right and bottom edges are exclusive.
            if (x >= 0 && y >= 0 && x < anchor.getWidth() && y < anchor.getHeight()) {
                activity.ignoreTouch = Boolean.TRUE;
            }
        }
        // Returning false leaves the event unconsumed, in every case.
        return false;
    }
}
