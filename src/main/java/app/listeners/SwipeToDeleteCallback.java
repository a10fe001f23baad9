package app.listeners;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.retirementday.activities.OtherCountdownActivity;

import s0.l0_2;
import s0.w_2;

import F.a_2;

public final class SwipeToDeleteCallback extends w_2 {
    public final OtherCountdownActivity activity;
    public final ColorDrawable background;

    public final int backgroundColor;

    public final Paint clearPaint;

    public final Drawable deleteIcon;

    public final Integer iconHeight;

    public final Integer iconWidth;

    /**
     * In d(), b serves as the swipe flags and c as the drag flags. A c of 0 allows no dragging.
     */
    public SwipeToDeleteCallback(OtherCountdownActivity activity) {
        this.activity = activity;
        a = -1;
        b = 4;
        c = 0;
        deleteIcon = a_2.b(activity, 2131165397);
        this.iconWidth = deleteIcon != null ? Integer.valueOf(deleteIcon.getIntrinsicWidth()) : null;
        this.iconHeight = deleteIcon != null ? Integer.valueOf(deleteIcon.getIntrinsicHeight()) : null;
        this.background = new ColorDrawable();
        this.backgroundColor = Color.parseColor("#f44336");
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.clearPaint = paint;

    }

    @Override
    public final int d(RecyclerView recyclerView, l0_2 viewHolder) {
        // Items of view type 10 can be neither swiped nor dragged.
        if (viewHolder.c() == 10) {
            return 0;
        }
        final int swipeFlags = this.b;
        final int dragFlags = this.c;
        // Packs flags into bytes: bits 0–7 hold both for the idle state, bits 8–15 hold swipe, and
        // bits 16–23 hold drag. With b=4 and c=0 this gives 4 | 1024 = 1028.
        return (swipeFlags | dragFlags) | (swipeFlags << 8) | (dragFlags << 16);
    }

    @Override
    public final void f(Canvas canvas, RecyclerView recyclerView, l0_2 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final View itemView = viewHolder.a;
        final int itemHeight = itemView.getBottom() - itemView.getTop();
        // A zero offset with no active gesture means the swipe was cancelled. The strip is then
        // wiped with the CLEAR paint instead of painted red.
        final boolean isCanceled = dX == 0.0F && !isCurrentlyActive;
        Paint paint;
        if (isCanceled) {
            paint = this.clearPaint;
            canvas.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), paint);
            super.f(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }

        final ColorDrawable background = this.background;
        final int d = this.backgroundColor;
        background.setColor(d);
        // The red strip runs from the item's right edge back by dX, so only a leftward swipe
        // (negative dX) gives it width.
        background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        background.draw(canvas);

        int intrinsicHeight = itemView.getTop();
        Integer it = this.iconHeight;

        // The icon is centered vertically and inset from the right edge by the same margin. For an
        // item 120 high and an icon 48 high, the margin is 36: the top is itemTop+36 and the right
        // edge is itemRight−36.
        int stepBitWidthAligned = ((itemHeight - it.intValue()) / 2) + intrinsicHeight;
        int intrinsicWidth = (itemHeight - it.intValue()) / 2;
        Integer it2 = this.iconWidth;
        int intrinsicWidth2 = (itemView.getRight() - intrinsicWidth) - it2.intValue();

        Drawable drawable = this.deleteIcon;
        if (drawable != null) {
            drawable.setBounds(intrinsicWidth2, stepBitWidthAligned, itemView.getRight() - intrinsicWidth, stepBitWidthAligned + it.intValue());
        }

        if (drawable != null) {
            drawable.draw(canvas);
        }
        super.f(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        return;
    }
}
