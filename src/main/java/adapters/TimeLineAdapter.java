/*
 * Feeds a RecyclerView from a list of TimeLineModel entries. onCreateViewHolder inflates
 * item_timeline, and the ViewHolder looks up its message TextView once. onBindViewHolder then
 * writes each position's message into that cached view.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.retirementday.R;
import com.sydato.retirementday.models.TimeLineModel;

import java.util.ArrayList;

/**
 * One timeline row per planning step, showing the step's message.
 */
public final class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.ViewHolder> {
    public final ArrayList<TimeLineModel> items;

    public TimeLineAdapter(ArrayList<TimeLineModel> items) {
        // Keeps the caller's list itself, so later changes to it appear only after the caller
        // notifies the adapter.
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.message.setText(this.items.get(position).getMessage());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView message;

        public ViewHolder(View itemView) {
            super(itemView);
            this.message = itemView.findViewById(R.id.timeline_message);
        }
    }
}
