package app.countdown2;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that feeds a SwipeGestureListener: a fling to the left calls step(), a fling to
 * the right redraw(), and a confirmed tap goes on to the touched view.
 */
public abstract class GestureHandler implements View.OnTouchListener {
    public final GestureDetector detector;
    public View view;

    public GestureHandler(Context context) {
        detector = new GestureDetector(context, new SwipeGestureListener(this));
    }

    public abstract void redraw();

    public abstract void step();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        view = v;
        return detector.onTouchEvent(event);
    }
}
