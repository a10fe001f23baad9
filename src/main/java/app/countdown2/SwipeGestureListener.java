/*
 * Turns flings on GestureHandler's view into its redraw and step actions, and forwards confirmed
 * single taps back to that view. onDown returns true so that the detector keeps tracking the
 * gesture and can report flings and taps later.
 */
package app.countdown2;

import android.view.GestureDetector;
import android.view.MotionEvent;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final GestureHandler owner;
    public final int minDistance = 100;
    public final int minVelocity = 100;

    public SwipeGestureListener(GestureHandler owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(e2, "e2");
        try {
            // e1 can be null when the detector missed the down event, and no swipe is reported
            // then.
            if (e1 == null) return false;

            GestureHandler host = this.owner;
            float verticalDistance = e2.getY() - e1.getY();
            float horizontalDistance = e2.getX() - e1.getX();

            // Mostly horizontal movement, far and fast enough
            if (Math.abs(horizontalDistance) > Math.abs(verticalDistance) &&
                    Math.abs(horizontalDistance) > this.minDistance &&
                    Math.abs(velocityX) > this.minVelocity) {

                // Example: moving x from 300 to 150 with y changing by 40 and velocityX at -800
                // gives -150, past both limits of 100, so step() runs.
                if (horizontalDistance > 0) {
                    host.redraw(); // Right swipe
                } else {
                    host.step(); // Left swipe
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Always false, so the fling counts as unconsumed even after a swipe action.
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        this.owner.view.onTouchEvent(e);
        return true;
    }
}
