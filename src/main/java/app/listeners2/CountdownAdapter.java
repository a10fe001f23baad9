/*
 * Binds a list of CountdownItem into RecyclerView rows. onCreateViewHolder inflates item_countdown
 * into a CountdownViewHolder, and onBindViewHolder fills in the name and deadline and sets a row
 * click listener that gets the holder, kind 0 and this adapter. The adapter keeps the caller's own
 * list object, and getItemCount reads its size on every call.
 */
package app.listeners2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.retirementday.R;
import com.sydato.retirementday.models.CountdownItem;

import app.listeners.CountdownHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Ref;

/**
 * Rows of the other countdowns: name and deadline; a tap opens the countdown for editing.
 */
public final class CountdownAdapter extends RecyclerView.Adapter<CountdownViewHolder> {
    public final ArrayList<CountdownItem> items;
    public final CountdownHolder listener;

    public CountdownAdapter(ArrayList<CountdownItem> items, CountdownHolder listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final CountdownViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies layout params, and RecyclerView attaches the
        // row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_countdown, parent, false);
        return new CountdownViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(CountdownViewHolder holder, int position) {
        CountdownItem item = items.get(position);
        holder.name.setText(item.getName());
        // The item's time is taken as epoch milliseconds and shown in the device locale as month,
        // day, year and 12-hour time with AM/PM.
        holder.time.setText(new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.getDefault()).format(new Date(item.getTime())));
        // The holder is boxed in a Kotlin Ref.ObjectRef, so ItemClickListener reads it through
        // element.
        Ref.ObjectRef<CountdownViewHolder> holderRef = new Ref.ObjectRef<>();
        holderRef.element = holder;
        holder.itemView.setOnClickListener(new ItemClickListener(holderRef, 0, this));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
