/*
 * Swipe-to-delete for the countdown list in OtherCountdownActivity. Rows swipe left and never
 * drag. While a row slides, a red background with a delete icon is drawn at its right edge. A
 * finished swipe removes the row's item, cancels its two alarms, saves the list as JSON and
 * refreshes the adapter and empty state. The constructor loads the icon and its size once, and
 * onChildDraw reuses them on every frame.
 */
package app.listeners;

import com.sydato.retirementday.R;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.retirementday.activities.OtherCountdownActivity;
import com.sydato.retirementday.activities.CountdownListType;
import com.sydato.retirementday.models.CountdownItem;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Locale;

public final class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
    public final OtherCountdownActivity activity;
    /**
     * One drawable is recolored and given new bounds on each frame instead of being created per
     * draw.
     */
    public final ColorDrawable background;

    public final int backgroundColor;

    /**
     * The CLEAR transfer mode erases pixels. It wipes the strip left behind when a swipe is
     * canceled.
     */
    public final Paint clearPaint;

    public final Drawable deleteIcon;

    /**
     * This is null when the icon drawable could not be loaded.
     */
    public final Integer iconHeight;

    public final Integer iconWidth;

    /**
     * Rows swipe to the left; drag flags of 0 allow no dragging.
     */
    public SwipeToDeleteCallback(OtherCountdownActivity activity) {
        super(0, ItemTouchHelper.LEFT);
        this.activity = activity;
        deleteIcon = ContextCompat.getDrawable(activity, R.drawable.swipe_delete);
        this.iconWidth = deleteIcon != null ? Integer.valueOf(deleteIcon.getIntrinsicWidth()) : null;
        this.iconHeight = deleteIcon != null ? Integer.valueOf(deleteIcon.getIntrinsicHeight()) : null;
        this.background = new ColorDrawable();
        this.backgroundColor = Color.parseColor("#f44336");
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.clearPaint = paint;

    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows of view type 10 get no flags, so they can be neither swiped nor dragged.
        if (viewHolder.getItemViewType() == 10) {
            return 0;
        }
        final int swipeFlags = getSwipeDirs(recyclerView, viewHolder);
        final int dragFlags = getDragDirs(recyclerView, viewHolder);
        // Packs flags into bytes: bits 0–7 hold both for the idle state, bits 8–15 hold swipe, and
        // bits 16–23 hold drag. With LEFT (4) and no drag this gives 4 | 1024 = 1028.
        return (swipeFlags | dragFlags) | (swipeFlags << 8) | (dragFlags << 16);
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final View itemView = viewHolder.itemView;
        final int itemHeight = itemView.getBottom() - itemView.getTop();
        // A dX of 0 with no active touch means the row is back at rest, so the exposed strip is
        // erased instead of painted.
        final boolean isCanceled = dX == 0.0F && !isCurrentlyActive;
        if (isCanceled) {
            canvas.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), this.clearPaint);
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }

        final ColorDrawable background = this.background;
        background.setColor(this.backgroundColor);
        // dX is negative during a left swipe, so the background runs from right + dX to the right
        // edge. With right 1080 and dX -120, it covers 960 to 1080.
        background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        background.draw(canvas);

        int itemTop = itemView.getTop();
        Integer iconHeight = this.iconHeight;

        // The icon is centered vertically and kept as far from the right edge as from the top and
        // bottom. A 200 px row with a 48 px icon gives a margin of 76, so the icon spans 956 to
        // 1004 when right is 1080.
        int iconTop = ((itemHeight - iconHeight.intValue()) / 2) + itemTop;
        int iconMargin = (itemHeight - iconHeight.intValue()) / 2;
        Integer iconWidth = this.iconWidth;
        int iconLeft = (itemView.getRight() - iconMargin) - iconWidth.intValue();

        Drawable drawable = this.deleteIcon;
        if (drawable != null) {
            drawable.setBounds(iconLeft, iconTop, itemView.getRight() - iconMargin, iconTop + iconHeight.intValue());
        }

        if (drawable != null) {
            drawable.draw(canvas);
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        return;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * Removes the swiped countdown, cancels its deadline and reminder alarms and stores the list.
     */
    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter position is used as an index into countdownItems, so the list and the
        // adapter must stay in the same order.
        CountdownItem item = activity.countdownItems.remove(viewHolder.getBindingAdapterPosition());
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // The deadline alarm uses the item id and its reminder uses id + 6000, so item 12 cancels
        // requests 12 and 6012.
        OtherCountdownActivity.cancelAlarm(activity, null, calendar, item.getId());
        OtherCountdownActivity.cancelAlarm(activity, null, calendar, item.getId() + 6000);
        Type type = new CountdownListType().getType();
        // The whole remaining list is written under the sydato_coutdowns key, replacing the stored
        // list.
        activity.preferenceHelper.putString("sydato_coutdowns", activity.gson.toJson(activity.countdownItems, type));
        // Every row is redrawn, since the swiped item has already left the list.
        activity.countdownAdapter.notifyDataSetChanged();
        activity.updateEmptyState();
    }
}
