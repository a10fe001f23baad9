/*
 * Dismisses a PopupWindow on any touch of the view this listener is set on. Every kind value runs
 * the same steps, calling dismiss and returning true, so kind does not change behaviour.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import kotlin.jvm.internal.Intrinsics;

public final class PopupDismissListener implements View.OnTouchListener {

    public final int kind;
    public final PopupWindow popupWindow;

    public PopupDismissListener(PopupWindow popupWindow, int kind) {
        this.kind = kind;
        this.popupWindow = popupWindow;
    }

    /**
     * Returning true marks the touch as consumed, so the view's own touch handling does not run.
     * The first event of a gesture already closes the popup.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(popupWindow, "$popupWindow");
                popupWindow.dismiss();
                handled = true;
                break;
            case 1:
                Intrinsics.checkNotNullParameter(popupWindow, "$popupWindow");
                popupWindow.dismiss();
                handled = true;
                break;
            default:
                Intrinsics.checkNotNullParameter(popupWindow, "$popupWindow");
                popupWindow.dismiss();
                handled = true;
                break;
        }
        return handled;
    }
}
