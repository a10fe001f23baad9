/*
 * Wraps a countdown row view and finds its name and deadline text views once, so binding a row
 * needs no further lookups.
 */
package app.listeners2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.retirementday.R;

public final class CountdownViewHolder extends RecyclerView.ViewHolder {
    public final TextView name;
    public final TextView time;

    public CountdownViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.countdown_name);
        time = itemView.findViewById(R.id.countdown_time);
    }
}
